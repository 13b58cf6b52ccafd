// Stand-in for the Play Games sample helpers: resolves a failed connection through its screen,
// or shows the message given when it has none.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils
{
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String errorMessage)
    {
        if (result.hasResolution())
        {
            result.startResolutionForResult(activity, requestCode);
            return true;
        }
        new AlertDialog.Builder(activity).setMessage(errorMessage).setPositiveButton(android.R.string.ok, null).show();
        return false;
    }
}

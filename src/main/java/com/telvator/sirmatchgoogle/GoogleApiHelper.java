/*
 * Manages one Google Play Games client for one activity. The constructor builds the client and
 * registers this object for its callbacks, and the activity must forward onStart, onStop and
 * activity results here. Two saved preferences control automatic connection in onStart. A failed
 * sign-in result sets AUTO_CONNECT_KEY to "disabled", and signOut sets USER_LOGOUT to "true". A
 * connection failure starts a resolution through BaseGameUtils under REQUEST_SIGN_IN, and
 * handleActivityResult reconnects when that returns RESULT_OK. Login changes are reported through
 * Callback.onGooglePlayLoggedStateChanged.
 */
package com.telvator.sirmatchgoogle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;

public class GoogleApiHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    private final static String   TAG                    = "GoogleApiHelper";
    /**
     * handleActivityResult matches the sign-in resolution result by this request code.
     */
    private final static int      REQUEST_SIGN_IN        = 9001;
    /**
     * An empty value allows auto-connect. It becomes "disabled" after a failed sign-in result, and
     * onConnected clears it.
     */
    private final static String   AUTO_CONNECT_KEY       = "googleAutoConnectDisabled";
    /**
     * An empty value means no explicit logout. signOut stores "true" and signIn clears it.
     */
    private final static String   USER_LOGOUT            = "user_logout";

    private GoogleApiClient       apiClient              = null;

    private Activity              activity               = null;

    private boolean               isActive               = false;
    /**
     * Allows only one resolution at a time. It is cleared when resolution cannot start or when the
     * sign-in result arrives.
     */
    private boolean               isResolvingConnectionFailure = false;

    GoogleApiHelper(Activity parentActivity)
    {
        activity  = parentActivity;

        apiClient = new GoogleApiClient.Builder(parentActivity)
                                       .addConnectionCallbacks(this)
                                       .addOnConnectionFailedListener(this)
                                       .addApi(Games.API)
                                       .addScope(Games.SCOPE_GAMES)
                                       .build();
    }

    // Connection callbacks: ---------------------------------------------------------------------------------------------------
    public void onConnected(@Nullable Bundle bundle)
    {
        Log.d(TAG, "Connected");
        isActive = true;

        // Any successful connection clears the disabled marker, so later onStart calls may
        // auto-connect again.
        MainActivity.savePreferences(AUTO_CONNECT_KEY, "");
        Callback.onGooglePlayLoggedStateChanged(true);

        if (bundle != null)
            Log.d(TAG, "Connected bundle:" + bundle.toString());
    }

    public void onConnectionSuspended(int i)
    {
        Log.d(TAG, "Connection suspended...");
    }

    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        Log.d(TAG, "Connection failed");

        // A further failure while a resolution is pending is only logged, which avoids stacking
        // sign-in prompts.
        if (isResolvingConnectionFailure)
        {
            Log.d(TAG, "Connection failed: already resolving");
        }
        else
        {
            isResolvingConnectionFailure = true;
            Log.d(TAG, "Connection failed: resolving");

            String errorMsg = activity.getString(R.string.signin_other_error);

            boolean resolved = BaseGameUtils.resolveConnectionFailure ( activity, apiClient, connectionResult, REQUEST_SIGN_IN, errorMsg);

            // When no resolution could be started, the flag is reset here, because no activity
            // result will arrive to reset it.
            if (!resolved)
            {
                isActive = false;
                isResolvingConnectionFailure = false;
                Log.d(TAG, "Connection failed: cant resolve");
            }
        }
    }

    void incrementAchievement(String achievementId, int count)
    {
        Log.d(TAG, "incrementAchievement: " + achievementId + ", " + count);

        // A count of zero or less sends nothing.
        if (apiClient.isConnected() && count > 0)
        {
            Games.Achievements.increment(apiClient, achievementId, count);
        }
    }

    void unlockAchievement(String achievementId)
    {
        Log.d(TAG, "unlockAchievement: " + achievementId);

        if (apiClient.isConnected() )
        {
            Games.Achievements.unlock(apiClient, achievementId);
        }
    }

    void showAchievements()
    {
        Log.d(TAG, "showAchievements");

        if (apiClient.isConnected())
        {
            // Request code 1001 is not REQUEST_SIGN_IN, so handleActivityResult ignores the result
            // of this screen.
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 1001);
        }
    }

    boolean isConnected()
    {
        Log.d(TAG, "isConnected: " + apiClient.isConnected());
        return apiClient.isConnected();
    }

    String getPlayerName()
    {
        Log.d(TAG, "getPlayerName");
        // Returns an empty string rather than null while disconnected.
        return  apiClient.isConnected() ? Games.Players.getCurrentPlayer(apiClient).getDisplayName() : "";
    }

    void signIn()
    {
        Log.d(TAG, "signIn");

        // Skips connect while a connection is already open or in progress.
        if (!apiClient.isConnected() && !apiClient.isConnecting() )
        {
            apiClient.connect();
            Log.d(TAG, "signIn: OK");
        }

        // Clears the logout marker even when no new connection was started, so the next onStart
        // may connect.
        MainActivity.savePreferences(USER_LOGOUT, "");
    }

    void signOut()
    {
        Log.d(TAG, "signOut");

        if (apiClient.isConnected())
        {
            Games.signOut(apiClient);
            apiClient.disconnect();
            isActive = false;
            Log.d(TAG, "signOut: OK");

            Callback.onGooglePlayLoggedStateChanged(false);
        }

        // Stored even when no connection was open, which keeps onStart from auto-connecting
        // afterward.
        MainActivity.savePreferences(USER_LOGOUT, "true");
    }

    // Lifecycle callbacks: ----------------------------------------------------------------------------------------------------
    void onStart()
    {
        // Both values are true only when their preference is empty.
        boolean bAutoConnectEnabled = MainActivity.readPreferences(AUTO_CONNECT_KEY).isEmpty();
        boolean bNoLogout = MainActivity.readPreferences(USER_LOGOUT).isEmpty();

        // Both preferences must be empty. For example, after signOut, USER_LOGOUT is "true", so
        // bNoLogout is false and no connection is made.
        if (!apiClient.isConnected() && bAutoConnectEnabled && bNoLogout)
        {
            Log.d(TAG, "onStart: connect");
            apiClient.connect();
        }
    }

    void onStop()
    {
        if (apiClient.isConnected())
        {
            Log.d(TAG, "onStop: disconnect");
            apiClient.disconnect();
            // Stopping reports a logout. onStart reconnects later if both preferences still allow
            // it.
            Callback.onGooglePlayLoggedStateChanged(false);
        }
    }

    void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_SIGN_IN) // Play Game login result
        {
            // The flag is cleared on success and failure alike, so a later failure can start a new
            // resolution.
            isResolvingConnectionFailure = false;

            if (resultCode == Activity.RESULT_OK)
            {
                Log.d(TAG, "handleActivityResult: OK");
                apiClient.connect();
            }
            else
            {
                Log.d(TAG, "handleActivityResult: FAIL");
                isActive = false;
                // Turns off auto-connect until a later successful connection clears the key.
                MainActivity.savePreferences(AUTO_CONNECT_KEY, "disabled");
            }
        }
    }

}

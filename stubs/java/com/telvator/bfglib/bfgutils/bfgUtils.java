// Stand-in for the publisher SDK (bfglib): the device id, the SHA-1 hex of ANDROID_ID.
package com.telvator.bfglib.bfgutils;

import android.app.Activity;
import android.provider.Settings;

import com.telvator.bfglib.bfgManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class bfgUtils
{
    private static final String NO_ID = "0000000000000000000000000000000000000000";

    public static String bfgUDID()
    {
        Activity activity = bfgManager.getParentViewController();
        String androidId = activity == null ? null
                : Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty())
            return NO_ID;
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(androidId.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            return NO_ID;
        }
    }
}

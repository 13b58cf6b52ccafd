/*
 * Passes web-page, privacy, terms and support requests to the shared bfgManager, and placements,
 * custom events and rewarded-video views to the shared bfgGameReporting. Each method makes one
 * call on one of these singletons, and none depends on an earlier call.
 */
package com.telvator.sirmatchgoogle;

import android.content.Context;
import android.util.Log;

import com.telvator.bfglib.bfgManager;
import com.telvator.bfglib.bfgSettings;
import com.telvator.bfglib.bfgreporting.bfgGameReporting;

import java.util.Hashtable;

public class ExternalTools
{
    private final static String TAG = "ExternalTools";

    Context mContext;

    public ExternalTools(Context context)
    {
        mContext = context;
    }

    public void openURL(String sURL)
    {
        Log.d(TAG, "sURL" + sURL);
        bfgManager.sharedInstance().showWebBrowser(sURL);
    }

    public void showPrivacy()
    {
        bfgManager.sharedInstance().showPrivacy();
    }

    public void showTerms()
    {
        bfgManager.sharedInstance().showTerms();
    }

    public void showSupport()
    {
        bfgManager.sharedInstance().showSupport();
    }

    public void playhavenPlacement(String placementName)
    {
        Log.d(TAG, "placement - " + placementName);
        bfgGameReporting.sharedInstance().logCustomPlacement(placementName);
    }

    // static version
    public static void logCustomEvent(String name, Integer value, Integer level, String details1, String details2, String details3, String data)
    {
        // details3 is forwarded only when it differs from details2, so equal values are reported
        // once. For example, details2 "win" and details3 "win" send null as the third detail,
        // while "win" and "loss" send "loss".
        String detailstemp = null;
        if(!details2.equals(details3))
            detailstemp = details3;

        // The data string is parsed as JSON into a map, which is the final argument of the
        // reporting call.
        Hashtable<String, Object> map = bfgSettings.readFromJSON(data, null);
        Log.d(TAG, "name - " + name);
        Log.d(TAG, "value - " + value);
        Log.d(TAG, "level - " + level);
        Log.d(TAG, "details1 - " + details1);
        Log.d(TAG, "details2 - " + details2);
        Log.d(TAG, "detailstemp - " + detailstemp);
        Log.d(TAG, "data - " + data);
        Log.d(TAG, "map - " + map);

        bfgGameReporting.sharedInstance().logCustomEvent(name, value, level, details1, details2, detailstemp, map);
    }

    public static void logRewardedVideoSeen(String from)
    {
        Log.d(TAG, "logRewardedVideoSeen " + from);
        // The provider name is always the fixed string "vungle", and only the origin varies.
        bfgGameReporting.sharedInstance().logRewardedVideoSeenWithProvider("vungle", from);
    }
}

// Stand-in for the publisher SDK (bfglib): game events, reported through bfgReporting's log.
package com.telvator.bfglib.bfgreporting;

import java.util.Hashtable;

public class bfgGameReporting
{
    private static final String TAG = "bfgGameReporting";
    private static bfgGameReporting gameReporting;

    public static synchronized bfgGameReporting sharedInstance()
    {
        if (gameReporting == null)
            gameReporting = new bfgGameReporting();
        return gameReporting;
    }

    public void logCustomPlacement(String placement)
    {
        bfgReporting.sharedInstance().log(TAG, "placement name=" + placement);
    }

    public void logCustomEvent(String name, int value, int level, String details1, String details2, String details3, Hashtable<String, Object> data)
    {
        bfgReporting.sharedInstance().log(TAG, "event name=" + name + " value=" + value + " level=" + level
                + " details1=" + details1 + " details2=" + details2 + " details3=" + details3 + " data=" + data);
    }

    public void logRewardedVideoSeenWithProvider(String provider, String placement)
    {
        bfgReporting.sharedInstance().log(TAG, "rewardedVideo provider=" + provider + " placement=" + placement);
    }
}

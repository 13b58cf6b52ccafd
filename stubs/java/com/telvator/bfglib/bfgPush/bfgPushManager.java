// Stand-in for the publisher SDK (bfglib): reports the push that opened the app to the log.
package com.telvator.bfglib.bfgPush;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class bfgPushManager
{
    public static void reportPush(Context context, Bundle push)
    {
        if (push == null || push.isEmpty())
            return;
        StringBuilder line = new StringBuilder("reportPush");
        for (String key : push.keySet())
            line.append(' ').append(key).append('=').append(push.get(key));
        Log.i("bfgPushManager", line.toString());
    }
}

// Stand-in for the publisher SDK (bfglib): writes screen on and off to the log.
package com.telvator.bfglib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class bfgScreenReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i("bfgScreenReceiver", intent.getAction());
    }
}

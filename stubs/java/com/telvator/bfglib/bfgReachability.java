// Stand-in for the publisher SDK (bfglib): watches connectivity and writes its changes to the log.
package com.telvator.bfglib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

public class bfgReachability extends BroadcastReceiver
{
    public static bfgReachability startMonitoringConnectivity(Context context)
    {
        bfgReachability receiver = new bfgReachability();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean offline = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        Log.i("bfgReachability", offline ? "offline" : "online");
    }
}

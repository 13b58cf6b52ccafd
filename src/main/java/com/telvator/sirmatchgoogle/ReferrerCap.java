/*
 * Receives the broadcasts delivered to it and takes no action on them.
 */
package com.telvator.sirmatchgoogle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerCap extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Do nothing.
    }
}

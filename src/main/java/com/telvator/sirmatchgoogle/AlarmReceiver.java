/*
 * Turns an alarm broadcast into a posted notification: the intent's title, text and id extras
 * become the notification, and the id also keys the tap action and the slot the notification
 * replaces.
 */
package com.telvator.sirmatchgoogle;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the local notification that MainActivity.setLocalNotification scheduled.
 */
public class AlarmReceiver extends BroadcastReceiver
{
    /**
     * One channel for every local notification; on Android O and later a notification posted to a
     * channel that doesn't exist is not shown, hence the creation below.
     */
    private final static String CHANNEL_ID = "local";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");
        // A missing id extra gives 0, so all such alarms share one notification slot.
        int id = intent.getIntExtra("id", 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists updates its name, so this runs on each
            // broadcast and the channel keeps the last title.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Tapping opens the game as the launcher does.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The id as request code keeps one PendingIntent per notification; FLAG_UPDATE_CURRENT
        // lets a later alarm with that id replace the stored intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify(id, builder.build());
    }
}

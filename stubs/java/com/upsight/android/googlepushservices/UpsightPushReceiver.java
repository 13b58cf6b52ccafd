// Stand-in for the Upsight SDK (a push service): its push receiver. A push arrives as a
// com.google.android.c2dm.intent.RECEIVE broadcast with string extras title, message and
// imageUrl; it is shown as the notification that the factory named in the manifest's meta-data
// builds, and tapping it opens the game as the launcher does, with the push's extras.
package com.upsight.android.googlepushservices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.upsight.android.UpsightContext;

import java.util.concurrent.atomic.AtomicInteger;

public class UpsightPushReceiver extends BroadcastReceiver
{
    private static final String CHANNEL_ID = "upsight";
    private static final AtomicInteger ids = new AtomicInteger();

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            public void run() {
                try
                {
                    show(context, intent);
                }
                catch (Exception e)
                {
                    Log.e("Upsight", "Push not shown", e);
                }
                finally
                {
                    result.finish();
                }
            }
        }).start();
    }

    private static void show(Context context, Intent intent) throws Exception
    {
        String factoryName = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString(UpsightPushNotificationBuilderFactory.class.getName());
        UpsightPushNotificationBuilderFactory factory = (UpsightPushNotificationBuilderFactory) Class.forName(factoryName).newInstance();
        String title = intent.getStringExtra("title");
        NotificationCompat.Builder builder = factory.getNotificationBuilder(new UpsightContext(context), title,
                intent.getStringExtra("message"), intent.getStringExtra("imageUrl"));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        int id = ids.incrementAndGet();
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtras(intent);
        builder.setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT)).setAutoCancel(true);
        notificationManager.notify(CHANNEL_ID, id, builder.build());
    }
}

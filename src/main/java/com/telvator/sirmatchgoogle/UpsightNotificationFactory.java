/*
 * Builds the notification shown for an Upsight push message. It always sets the app icon as the
 * large icon and tries to fetch an optional picture from imageUrl using the inherited
 * isImageUrlValid and getImageObservable helpers. Whether that picture arrives decides between a
 * big-picture and a big-text style, and the platform version then decides the small icon and
 * whether any style is applied at all.
 */
package com.telvator.sirmatchgoogle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.upsight.android.UpsightContext;
import com.upsight.android.googlepushservices.UpsightPushNotificationBuilderFactory;

public class UpsightNotificationFactory extends UpsightPushNotificationBuilderFactory.Default
{
    @Override
    public NotificationCompat.Builder getNotificationBuilder(UpsightContext upsight, String title, String message, String imageUrl)
    {
        Context context = upsight.getApplicationContext();
        Bitmap appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

        Bitmap image = null;
        // A picture is fetched only for a non-empty URL that passes isImageUrlValid; a rejected
        // URL or a failed download is logged, and the notification is still built without it.
        if (!TextUtils.isEmpty(imageUrl))
        {
            if (isImageUrlValid(imageUrl))
            {
                try
                {
                    // toBlocking().first() makes the calling thread wait for the first bitmap the
                    // observable emits.
                    image = getImageObservable(imageUrl).toBlocking().first();
                }
                catch (Throwable throwable)
                {
                    upsight.getLogger().e("Upsight", "Failed to download notification picture, displaying notification without", throwable);
                }
            }
            else
            {
                upsight.getLogger().e("Upsight", "Malformed notification picture URL, displaying notification without");
            }
        }

        NotificationCompat.Style style;
        // With a picture, the message becomes the summary under it; without one, BigTextStyle lets
        // the full message expand.
        if (image != null)
        {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            style = bigPictureStyle.bigPicture(image).setSummaryText(message);
        }
        else
        {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            style = bigTextStyle.bigText(message);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setLargeIcon(appIcon);

        // From Lollipop on, a separate transparent drawable is used as the small icon; older
        // versions reuse the full app icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.icon_transparent);
        } else {
            builder.setSmallIcon(R.drawable.icon);
        }

        // Below Jelly Bean the chosen style is never applied, so only the title, text and icons
        // are shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setStyle(style);
        }

        return builder;
    }
}

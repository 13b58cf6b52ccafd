// Stand-in for the Upsight SDK (a push service): builds a push's notification. Default checks an
// image URL and reads the image it names.
package com.upsight.android.googlepushservices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.upsight.android.UpsightContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;

public interface UpsightPushNotificationBuilderFactory
{
    NotificationCompat.Builder getNotificationBuilder(UpsightContext upsight, String title, String message, String imageUrl);

    class Default implements UpsightPushNotificationBuilderFactory
    {
        @Override
        public NotificationCompat.Builder getNotificationBuilder(UpsightContext upsight, String title, String message, String imageUrl)
        {
            return new NotificationCompat.Builder(upsight.getApplicationContext()).setContentTitle(title).setContentText(message);
        }

        public boolean isImageUrlValid(String imageUrl)
        {
            try
            {
                new URL(imageUrl);
                return true;
            }
            catch (MalformedURLException e)
            {
                return false;
            }
        }

        public Observable<Bitmap> getImageObservable(final String imageUrl)
        {
            return Observable.fromCallable(new Callable<Bitmap>() {
                public Bitmap call() throws IOException {
                    try (InputStream in = new URL(imageUrl).openStream())
                    {
                        Bitmap image = BitmapFactory.decodeStream(in);
                        if (image == null)
                            throw new IOException("Not an image: " + imageUrl);
                        return image;
                    }
                }
            });
        }
    }
}

// Stand-in for the publisher SDK (bfglib): hands each posted notification to the observers of its
// name, calling each observer's public method of the registered name with the NSNotification.
package com.telvator.bfglib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NSNotificationCenter
{
    private static final String TAG = "NSNotificationCenter";
    private static NSNotificationCenter center;

    private final List<Object[]> entries = new ArrayList<Object[]>();

    public static synchronized NSNotificationCenter defaultCenter()
    {
        if (center == null)
            center = new NSNotificationCenter();
        return center;
    }

    public synchronized void addObserver(Object observer, String methodName, String notificationName, Object object)
    {
        entries.add(new Object[] { observer, methodName, notificationName });
    }

    public synchronized void removeObserver(Object observer)
    {
        for (int i = entries.size() - 1; i >= 0; i--)
            if (entries.get(i)[0] == observer)
                entries.remove(i);
    }

    public void postNotification(String notificationName, Object object)
    {
        List<Object[]> receivers = new ArrayList<Object[]>();
        synchronized (this)
        {
            for (Object[] entry : entries)
                if (entry[2].equals(notificationName))
                    receivers.add(entry);
        }
        NSNotification notification = new NSNotification(object);
        for (Object[] entry : receivers)
        {
            try
            {
                entry[0].getClass().getMethod((String) entry[1], NSNotification.class).invoke(entry[0], notification);
            }
            catch (ReflectiveOperationException e)
            {
                Log.e(TAG, notificationName + " -> " + entry[1] + ": " + e);
            }
        }
    }

    /**
     * Posts on the main looper, as the SDK's parts do for their answers.
     */
    public void postOnMainLooper(final String notificationName, final Object object)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                postNotification(notificationName, object);
            }
        });
    }
}

// Stand-in for the Upsight SDK (a push service): the app's context and a logger that writes to the log.
package com.upsight.android;

import android.content.Context;
import android.util.Log;

public class UpsightContext
{
    public static class Logger
    {
        public void e(String tag, String message)
        {
            Log.e(tag, message);
        }

        public void e(String tag, String message, Throwable error)
        {
            Log.e(tag, message, error);
        }
    }

    private final Context context;
    private final Logger logger = new Logger();

    public UpsightContext(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public Context getApplicationContext()
    {
        return context;
    }

    public Logger getLogger()
    {
        return logger;
    }
}

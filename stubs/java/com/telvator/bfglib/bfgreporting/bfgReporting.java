// Stand-in for the publisher SDK (bfglib): the publisher's analytics. Each event is one log line
// with its fields, the rave id from the registered bfgRaveReporting and the user id.
package com.telvator.bfglib.bfgreporting;

import android.util.Log;

public class bfgReporting
{
    public interface bfgRaveReporting
    {
        String raveId();
    }

    private static bfgReporting reporting;

    private bfgRaveReporting raveReporter;
    private long userId;

    public static synchronized bfgReporting sharedInstance()
    {
        if (reporting == null)
            reporting = new bfgReporting();
        return reporting;
    }

    public void setRaveReporter(bfgRaveReporting reporter)
    {
        raveReporter = reporter;
    }

    public void setUserId(long id)
    {
        userId = id;
    }

    void log(String tag, String event)
    {
        String raveId = raveReporter == null ? "" : raveReporter.raveId();
        Log.i(tag, event + " raveId=" + raveId + " userId=" + userId);
    }
}

// Stand-in for the publisher SDK (bfglib): a notification posted through NSNotificationCenter.
package com.telvator.bfglib;

public class NSNotification
{
    private final Object object;

    public NSNotification()
    {
        this(null);
    }

    public NSNotification(Object object)
    {
        this.object = object;
    }

    public Object getObject()
    {
        return object;
    }
}

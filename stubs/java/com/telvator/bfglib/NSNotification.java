// Stand-in for the publisher SDK (bfglib): a notification posted through NSNotificationCenter.
package com.telvator.bfglib;

public class NSNotification
{
    private final String name;
    private final Object object;

    public NSNotification()
    {
        this(null, null);
    }

    public NSNotification(String name, Object object)
    {
        this.name = name;
        this.object = object;
    }

    public String getName()
    {
        return name;
    }

    public Object getObject()
    {
        return object;
    }
}

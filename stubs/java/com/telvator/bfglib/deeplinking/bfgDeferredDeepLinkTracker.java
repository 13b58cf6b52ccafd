// Stand-in for the publisher SDK (bfglib): keeps the listener for deferred deep links; with no
// attribution service behind it, none arrives.
package com.telvator.bfglib.deeplinking;

public class bfgDeferredDeepLinkTracker
{
    private static bfgDeferredDeepLinkTracker tracker;

    private bfgDeferredDeepLinkListener listener;

    public static synchronized bfgDeferredDeepLinkTracker getInstance()
    {
        if (tracker == null)
            tracker = new bfgDeferredDeepLinkTracker();
        return tracker;
    }

    public void setDeferredDeepLinkListener(bfgDeferredDeepLinkListener listener)
    {
        this.listener = listener;
    }
}

// Stand-in for the publisher SDK (bfglib): install-tracking events, reported through bfgReporting's log.
package com.telvator.bfglib.bfgreporting;

public class bfgHasOffers
{
    private static bfgHasOffers hasOffers;

    public static synchronized bfgHasOffers sharedInstance()
    {
        if (hasOffers == null)
            hasOffers = new bfgHasOffers();
        return hasOffers;
    }

    public void logMobileAppTrackingCustomEvent(String eventName)
    {
        bfgReporting.sharedInstance().log("bfgHasOffers", "event name=" + eventName);
    }
}

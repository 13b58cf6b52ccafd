// Stand-in for the publisher SDK (bfglib): hears a deferred deep link.
package com.telvator.bfglib.deeplinking;

public interface bfgDeferredDeepLinkListener
{
    void didReceiveDeferredDeepLink(String url, String applicationName, int code, long time);
}

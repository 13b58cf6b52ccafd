// Stand-in for the Vungle SDK (an ad service): an ad is playable once init had an app id; a played
// ad starts and ends as a successful view, with no call to action.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub
{
    private static VunglePub vunglePub;

    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private final AdConfig globalAdConfig = new AdConfig();
    private String appId;

    public static synchronized VunglePub getInstance()
    {
        if (vunglePub == null)
            vunglePub = new VunglePub();
        return vunglePub;
    }

    public void init(Context context, String appId)
    {
        this.appId = appId;
    }

    public void setEventListeners(EventListener... eventListeners)
    {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners()
    {
        listeners.clear();
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    public AdConfig getGlobalAdConfig()
    {
        return globalAdConfig;
    }

    public boolean isAdPlayable()
    {
        return appId != null && !appId.isEmpty();
    }

    public void playAd()
    {
        for (EventListener listener : new ArrayList<EventListener>(listeners))
        {
            if (!isAdPlayable())
            {
                listener.onAdUnavailable("No app id");
                continue;
            }
            listener.onAdStart();
            listener.onAdEnd(true, false);
        }
    }
}

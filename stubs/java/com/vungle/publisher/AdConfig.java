// Stand-in for the Vungle SDK: how ads are played.
package com.vungle.publisher;

public class AdConfig
{
    private boolean immersiveMode;

    public void setImmersiveMode(boolean immersiveMode)
    {
        this.immersiveMode = immersiveMode;
    }
}

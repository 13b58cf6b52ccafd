/*
 * Supplies the reporting library with the current Rave ID. initialize creates and registers one
 * shared instance only on its first call. raveId returns an empty string when the SDK is
 * uninitialized or has no current user.
 */
package com.telvator.sirmatchgoogle;

import co.midalor.sdk.MidaLor;

import com.telvator.bfglib.bfgreporting.bfgReporting;

public class RaveReporter implements bfgReporting.bfgRaveReporting{

    private static bfgReporting.bfgRaveReporting z_sharedInstance = null;

    public static void initialize()
    {
        if(z_sharedInstance == null)
        {
            z_sharedInstance = new RaveReporter();
            bfgReporting.sharedInstance().setRaveReporter(z_sharedInstance);
        }
    }

    public RaveReporter(){}

    @Override
    public String raveId()
    {
        return (MidaLor.isInitialized() && MidaLor.getCurrentUser() != null) ? MidaLor.getCurrentUser().getRaveId() : "";
    }

}

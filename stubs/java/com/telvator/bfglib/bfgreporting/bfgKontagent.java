// Stand-in for the publisher SDK (bfglib): the analytics session, opened through bfgReporting's log.
package com.telvator.bfglib.bfgreporting;

public class bfgKontagent
{
    public static void initialize()
    {
        bfgReporting.sharedInstance().log("bfgKontagent", "session start");
    }
}

// Stand-in for the Facebook SDK (served only as AARs that need Android's Gradle build): keeps the
// choice to limit event and data use.
package com.facebook;

import android.content.Context;

public class FacebookSdk
{
    private static boolean limitEventAndDataUsage;

    public static void setLimitEventAndDataUsage(Context context, boolean limit)
    {
        limitEventAndDataUsage = limit;
    }

    public static boolean getLimitEventAndDataUsage(Context context)
    {
        return limitEventAndDataUsage;
    }
}

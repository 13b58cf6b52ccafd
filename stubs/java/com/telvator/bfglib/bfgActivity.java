// Stand-in for the publisher SDK (bfglib): the SDK's base activity.
package com.telvator.bfglib;

import android.app.Activity;

public class bfgActivity extends Activity
{
}

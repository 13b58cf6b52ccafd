package android.support.v4.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the game's window full screen, the set-up that MainActivity's immersive mode expects.
 */
public class initUI
{
    public initUI(Activity activity)
    {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

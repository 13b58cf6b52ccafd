/*
 * Keeps one grey view over the activity's content and moves it to a pixel rectangle or hides it.
 * Initialize stores the activity in shared static state and creates the view on the UI thread;
 * Show and Hide do nothing until then.
 */
package com.telvator.sirmatchgoogle;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An overlay panel over the game's window, shown at a rectangle in pixels.
 */
public class CCSHelper
{
    private static Activity activity = null;
    private static View overlay = null;

    public static void Initialize(final Activity parent)
    {
        activity = parent;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                overlay = new View(activity);
                overlay.setBackgroundColor(Color.rgb(0xD0, 0xD0, 0xD0));
                overlay.setVisibility(View.GONE);
                // Added last, so it draws above the content; zero size and GONE keep it invisible
                // until Show.
                activity.addContentView(overlay, new FrameLayout.LayoutParams(0, 0));
            }
        });
    }

    public static void onPause()
    {
        Hide();
    }

    public static void Show(final float x, final float y, final float w, final float h)
    {
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Casting truncates: an x of 10.9 gives a 10-pixel margin.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w, (int) h);
                params.leftMargin = (int) x;
                params.topMargin = (int) y;
                overlay.setLayoutParams(params);
                overlay.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void Hide()
    {
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                overlay.setVisibility(View.GONE);
            }
        });
    }
}

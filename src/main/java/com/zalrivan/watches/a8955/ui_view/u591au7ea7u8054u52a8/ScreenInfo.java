/*
 * Reads the display height in pixels once, at construction, from the activity's default display.
 * Later rotation or resizing does not change what getHeight returns.
 */
package com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size of an activity's display, in px.
 */
public class ScreenInfo {
    private int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}

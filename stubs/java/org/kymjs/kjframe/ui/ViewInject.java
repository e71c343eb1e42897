/*
 * Stand-in for KJFrameForAndroid's ViewInject (org.kymjs.kjframe.ui): toasts on the top activity.
 */
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts via the top tracked activity, else does nothing.
 */
public class ViewInject {

    public static void toast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void longToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        Activity top = KJActivityStack.create().topActivity();
        if (top != null) {
            Toast.makeText(top.getApplicationContext(), msg, duration).show();
        }
    }
}

package com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a caller's view in a PopupWindow, over the activity or under an anchor.
 */
public class LoongPopupWindow {

    /**
     * Shows content over the activity at gravity and returns the popup. focusable: the popup takes focus
     * (so Back dismisses it) and a touch outside it dismisses it; with false, touches outside and keys go
     * on to the activity.
     */
    public static PopupWindow showPopAsLocation(View content, int width, int height, Activity activity,
                                                int gravity, boolean focusable) {
        PopupWindow pop = create(content, width, height, focusable);
        pop.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
        return pop;
    }

    /** Like showPopAsLocation, but shown as a drop-down under anchor. */
    public static PopupWindow showPopAsDropDowp(View content, int width, int height, boolean focusable,
                                                View anchor, Activity activity) {
        PopupWindow pop = create(content, width, height, focusable);
        pop.showAsDropDown(anchor);
        return pop;
    }

    private static PopupWindow create(View content, int width, int height, boolean focusable) {
        PopupWindow pop = new PopupWindow(content, width, height, focusable);
        // A background lets the popup handle outside touches and Back; the dim shades what it covers.
        pop.setBackgroundDrawable(new ColorDrawable(0x66000000));
        pop.setOutsideTouchable(focusable);
        return pop;
    }
}

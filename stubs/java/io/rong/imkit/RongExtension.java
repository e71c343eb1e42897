/*
 * Stand-in for RongCloud IMKit's RongExtension (the input bar under a conversation): a plain
 * LinearLayout.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A NumberPicker chosen by scrolling only: its text field never takes focus, so no keyboard opens.
 */
public class LoongNumberPicker extends NumberPicker {

    public LoongNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}

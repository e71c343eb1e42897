package com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's dialogs: a loading dialog and a dialog around a caller's view.
 */
public class LoongDialog {

    /**
     * A loading dialog: a spinner and msg (hidden when empty). It is not shown here; callers show() and
     * dismiss() it.
     */
    public static Dialog gifLoadingForDialog(Context context, String msg) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(bg);

        layout.addView(new ProgressBar(context));
        TextView msgTV = new TextView(context);
        msgTV.setTextColor(Color.WHITE);
        msgTV.setPadding(0, padding / 2, 0, 0);
        msgTV.setText(msg);
        msgTV.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
        layout.addView(msgTV);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows content in an AlertDialog and returns it. The view must have no parent; callers remove it
     * from the dialog before cancel() so it can be shown again.
     */
    public static AlertDialog showDialog(Context context, View content) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(content).create();
        dialog.show();
        return dialog;
    }
}

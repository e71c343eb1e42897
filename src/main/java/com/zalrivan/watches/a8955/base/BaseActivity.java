/*
 * Base screen on KJActivity: onCreate prepares a shared loading dialog, locks portrait, registers
 * crash reporting and creates a Gson for subclasses. Its toast helpers call
 * LoongSystemTools.exitLogin when a message contains the "验证失败" text, then still show the toast.
 */
package com.zalrivan.watches.a8955.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zalrivan.watches.a8955.project_tools.LoongSystemTools;
import com.zalrivan.watches.a8955.ui_view.u5bf9u8bddu6846.LoongDialog;
import com.google.gson.Gson;
import com.pgyersdk.crash.PgyCrashManager;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.ViewInject;

public class BaseActivity extends KJActivity {
    public Dialog loadingDialog;
    public Gson gson;

    @Override
    public void setRootView() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = LoongDialog.gifLoadingForDialog(this, "加载中...");
        //让activity竖屏显示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PgyCrashManager.register(this);
        gson = new Gson();
    }

    public void showToast(String msg) {
        // The marker counts wherever it appears in the message, and a null message throws here
        // before any toast.
        if (msg.trim().contains("验证失败")) {
            LoongSystemTools.exitLogin(this);
        }
        ViewInject.toast(msg);
    }

    public void showToastLong(String msg) {
        if (msg.trim().contains("验证失败")) {
            LoongSystemTools.exitLogin(this);
        }
        ViewInject.longToast(msg);
    }

    public void startToActivity(Class<?> act) {
        Intent intent = new Intent(this, act);
        startActivity(intent);
    }


    /**
     * Keeps the caller's extras and flags and only sets the target class.
     */
    public void startToActivity(Class<?> act, Intent intent) {
        intent.setClass(this, act);
        startActivity(intent);
    }
}

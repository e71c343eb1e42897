/*
 * Application subclass that, outside the LeakCanary analyzer process, records itself in mInstance,
 * installs the leak watcher and starts crash reporting, JPush, the Baidu map SDK, Fresco and
 * RongIM once per process. Its static fields are global state shared across screens: the device
 * list, the current device whose id the fragments send with their requests, and that device's last
 * uploaded status. In the analyzer process none of this runs, so mInstance and the watcher stay
 * null there.
 */
package com.zalrivan.watches.a8955.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.zalrivan.watches.a8955.bean.main.GetDeviceListBean;
import com.zalrivan.watches.a8955.bean.main.GetDeviceStatus;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.pgyersdk.crash.PgyCrashManager;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class LoongApplication extends MultiDexApplication {
    public static LoongApplication mInstance;
    private RefWatcher refWatcher;
    //设备列表
    public static List<GetDeviceListBean.DataBean.DevicesBean> devicesList = new ArrayList<>();
    //当前设备
    public static GetDeviceListBean.DataBean.DevicesBean nowDevice;
    //当前设备上传的status 状态值
    public static GetDeviceStatus.DataBean.DeviceInfosBean nowDeviceStatus;

    public static WebView webView;
    public static String success;
    public static String fail;

    /**
     * Goes through getApplicationContext, so any Context of this app works; the result is null in
     * the analyzer process, where install never ran.
     */
    public static RefWatcher getRefWatcher(Context context) {
        LoongApplication application = (LoongApplication) context
                .getApplicationContext();
        return application.refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            // The LeakCanary analyzer process must not run the app init.
            mInstance = this;
            refWatcher = LeakCanary.install(this);

            PgyCrashManager.register(this);
            // 关闭日志
            JPushInterface.setDebugMode(false);
            // 初始化 JPush
            JPushInterface.init(this);
            //初始化百度地图
            SDKInitializer.initialize(this);
            //初始化fresco
            Fresco.initialize(this);
            //初始化RCloud
            RongIM.init(this);
        }
    }

    /**
     * Returns the same instance as getInstance, which is null until onCreate has run in the main
     * process.
     */
    public static synchronized LoongApplication context() {
        return mInstance;
    }

    public static LoongApplication getInstance() {
        return mInstance;
    }
}

/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer): records the
 * application context. There is no map engine to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}

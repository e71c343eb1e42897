/*
 * Stand-in for Pgyer's crash reporting (com.pgyersdk.crash.PgyCrashManager): records the
 * registration, reports nothing.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    private static Context registered;

    public static void register(Context context) {
        registered = context;
    }

    /** The context last registered, or null. */
    public static Context getRegistered() {
        return registered;
    }
}

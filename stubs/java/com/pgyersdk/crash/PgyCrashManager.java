/*
 * Stand-in for Pgyer's crash reporting (com.pgyersdk.crash.PgyCrashManager): takes the
 * registration, reports nothing.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}

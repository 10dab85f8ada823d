package com.pgyersdk.crash;

import android.content.Context;

/** Stand-in for Pgyer's crash reporting: nothing is reported. */
public class PgyCrashManager {
    public static void register(Context context) {
    }
}

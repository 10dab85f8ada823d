// Stand-in for xUtils 2's LogUtils, written for this app: logs through android.util.Log, tagged
// with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void e(String content) {
        Log.e(callerTag(), content);
    }

    private static String callerTag() {
        StackTraceElement[] st = new Throwable().getStackTrace();
        if (st.length < 3) {
            return "LogUtils";
        }
        String cls = st[2].getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1);
    }
}

// Stand-in for Pgyer's update check: there is no release service, so no update is ever available.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for Pgyer's update check: there is no release service, so no update is ever available. */
public class PgyUpdateManager {
    public static void register(Activity activity, final UpdateManagerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoUpdateAvailable();
            }
        });
    }
}

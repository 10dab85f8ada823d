/*
 * Broadcasts ACTION_NOTIFICATION naming the calling activity, but only while the flag says the
 * push service is running.
 */
package com.veldetra.shikesweet.service;

import android.app.Activity;
import android.content.Intent;

import com.veldetra.global.Constant;

public class NotificationBarService {
    public static void sendBroadcast(Activity context) {
        if (Constant.serviceIsRunning) {
            Intent intent = new Intent();
            intent.setAction("ACTION_NOTIFICATION");
            intent.putExtra("SEND_TYPE_TAG", "APP_NOTIFICATION");
            // Receivers get the caller's full class name.
            intent.putExtra("ACTIVITY_NAME_TAG", context.getClass().getName());
            context.sendBroadcast(intent);
        }
    }
}

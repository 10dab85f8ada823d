/*
 * Saves and loads a gesture-lock configuration in the gesture_params preferences, keyed per
 * account and per server host and port, and opens the lock screen when a locked gesture exists.
 * setKey and getKey build the storage key the same way and must stay in step, or data written by
 * one cannot be found by the other. The gesture key is encrypted before it is stored as JSON and
 * decrypted on load.
 */
package com.veldetra.utils;

import android.content.Context;
import android.content.Intent;

import com.veldetra.shikesweet.activity.wallet.CheckoutGesturesLockActivity;
import com.veldetra.shikesweet.model.GestureConfig;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.service.SPService;

public class LockPatternUtils {
    private static final String GESTURE_KEY = "gestureKey_";


    /**
     * Encrypts the config's key in place before serialising, so the caller's object holds the
     * encrypted value afterwards; a null config stores "", which getKey reads as no gesture.
     */
    public static void setKey(Context context, GestureConfig config) {
        String key = GESTURE_KEY;
        String jsonGesture = "";
        if (config != null) {
            config.setKey(EncryptionUtil.encrypt(config.getKey()));
            jsonGesture = QrJsonUtil.toJson(config);
        }

        UserInfo userInfo = SPService.getUserInfo(context);

        if (userInfo != null) {
            String userName = userInfo.getAccount();
            if (userName != null && !userName.trim().isEmpty()) {
                key = GESTURE_KEY + userName;
            }
        }

        String ip = (String) SPUtil.getParam(context, "host_config", "hostAddress", "");
        String port = (String) SPUtil.getParam(context, "host_config", "hostPort", "");

        // E.g. account u1, host h, port 80 gives gestureKey_u1_h_80; with no account it becomes
        // gestureKey__h_80.
        key = key + "_" + ip + "_" + port;

        SPUtil.setParam(context, "gesture_params", key, jsonGesture.trim());

    }

    public static GestureConfig getKey(Context context) {
        GestureConfig gestureConfig = null;
        String jsonGesture = GESTURE_KEY;

        UserInfo userInfo = SPService.getUserInfo(context);
        if (userInfo != null) {
            String userName = userInfo.getAccount();
            if (userName != null && !userName.trim().isEmpty()) {
                jsonGesture = GESTURE_KEY + userName;
            }
        }

        String ip = (String) SPUtil.getParam(context, "host_config", "hostAddress", "");
        String port = (String) SPUtil.getParam(context, "host_config", "hostPort", "");
        jsonGesture = jsonGesture + "_" + ip + "_" + port;

        // The variable now switches from storage key to stored JSON; an empty value means nothing
        // was saved and null is returned.
        jsonGesture = (String) SPUtil.getParam(context, "gesture_params", jsonGesture, "");

        if (jsonGesture != null && !jsonGesture.trim().isEmpty()) {
            gestureConfig = (GestureConfig) QrJsonUtil.fromJson(jsonGesture, GestureConfig.class);
            gestureConfig.setKey(EncryptionUtil.decrypt(gestureConfig.getKey()));
        }

        return gestureConfig;
    }

    // 进入解锁界面
    public static void toPasswordInputUI(Context context) {
        GestureConfig gestureConfig = LockPatternUtils.getKey(context);
        if (gestureConfig == null) {
            return;
        }
        String gesturePwd = gestureConfig.getKey();

        if (gesturePwd != null && !gesturePwd.trim().isEmpty()) {
            // Only a non-blank gesture whose isUnlock flag is false leads to the unlock screen;
            // SINGLE_TOP avoids stacking a second copy when it is already on top.
            if (!gestureConfig.isUnlock()) {
                Intent intent = new Intent(context, CheckoutGesturesLockActivity.class);
                intent.putExtra("ENTER_GESTURE_KEY", "GESTURE_NARMAL");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        }
    }

}

/*
 * Wraps SPUtil reads and writes of app state and groups the keys into named preference files:
 * constant_params for most values, config_params for first-use data, guide_params for one-time
 * hints, setting_params for door options, and video_duration_cache for per-key durations. Each
 * setter pairs with a getter on the same file and key. A getter returns a fixed default when
 * nothing was stored. UserInfo, DeviceVo and DeviceAddInfo are turned into JSON text with
 * QrJsonUtil before they are stored. Parse and encryption failures are swallowed, so a read yields
 * null instead of throwing.
 */
package com.veldetra.shikesweet.service;

import android.app.Activity;
import android.content.Context;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.model.DeviceAddInfo;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.utils.EncryptionUtil;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrJsonUtil;
import com.veldetra.utils.SPUtil;

/**
 * SharedPreferences 存取数据操作
 *
 */
public class SPService {
    // 存取UserInfo对象
    public static void setUserInfo(Context context, UserInfo userInfo) {
        // Starts empty, so a null user or any failure in encryption or JSON conversion stores an
        // empty string and clears the saved user.
        String value = "";
        try {
            if (userInfo != null) {
                // Encrypts in place on the caller's object, so after this call the passed UserInfo
                // holds the encrypted account and password.
                userInfo.setAccount(EncryptionUtil.encrypt(userInfo.getAccount()));
                userInfo.setPassword(EncryptionUtil.encrypt(userInfo.getPassword()));
                value = QrJsonUtil.toJson(userInfo);
            }
        } catch (Exception ex) {
        }
        SPUtil.setParam(context, "constant_params", "userInfo", value.trim());
    }

    public static UserInfo getUserInfo(Context context) {
        UserInfo user = null;
        try {
            String userInfo = (String) SPUtil.getParam(context, "constant_params", "userInfo", "");
            // An empty or blank stored value means no user was saved, and the result stays null.
            if (userInfo != null && !userInfo.trim().isEmpty()) {
                user = (UserInfo) QrJsonUtil.fromJson(userInfo, UserInfo.class);
                // Reverses the encryption done in setUserInfo. If parsing yields null or
                // decryption throws, the catch below turns the result into null.
                user.setAccount(EncryptionUtil.decrypt(user.getAccount()));
                user.setPassword(EncryptionUtil.decrypt(user.getPassword()));
            }
        } catch (Exception ex) {
            user = null;
        }

        return user;
    }

    // 存取访问token
    public static void setAccessToken(Context context, String accessToken) {
        // A null token is stored as empty text, which clears any earlier token.
        if (accessToken == null) {
            accessToken = "";
        }
        SPUtil.setParam(context, "constant_params", "accessToken", accessToken.trim());
    }

    public static String getAccessToken(Context context) {
        return (String) SPUtil.getParam(context, "constant_params", "accessToken", "");
    }

    // 存取登录是否成功
    public static void setLoginSuccess(Context context, boolean isLoginSuccess) {
        SPUtil.setParam(context, "constant_params", "isLoginSuccess", isLoginSuccess);
    }

    public static boolean isLoginSuccess(Context context) {
        // Defaults to false when the flag was never written.
        return (boolean) SPUtil.getParam(context, "constant_params", "isLoginSuccess", false);
    }

    // 存取appKey对象
    public static void setAppKey(Context context, String appKey) {
        if (appKey == null) {
            appKey = "";
        }
        SPUtil.setParam(context, "constant_params", "appKey", appKey);
    }

    public static String getAppKey(Context context) {
        return (String) SPUtil.getParam(context, "constant_params", "appKey", "");
    }

    // 存取当前告警设备序列号
    public static void setCurrentAlarmDeviceSn(Context context, String deviceSn) {
        if (deviceSn == null) {
            deviceSn = "";
        }
        SPUtil.setParam(context, "constant_params", "currentAlarmDeviceSN", deviceSn);
    }

    public static String getCurrentAlarmDeviceSn(Context context) {
        return (String) SPUtil.getParam(context, "constant_params", "currentAlarmDeviceSN", "");
    }

    // 存取应用第一次使用日期
    public static void setFirstInstallDate(Context context, String date) {
        SPUtil.setParam(context, "config_params", "firstUseDate", date);
    }

    public static String getFirstInstallDate(Context context) {
        return (String) SPUtil.getParam(context, "config_params", "firstUseDate", "");
    }

    // 存取应用第一次使用年份
    public static void setFirstInstallYear(Context context, int year) {
        SPUtil.setParam(context, "config_params", "firstYear", year);
    }

    public static int getFirstInstallYear(Context context) {
        // Returns 0 when no year has been stored yet.
        return (int) SPUtil.getParam(context, "config_params", "firstYear", 0);
    }

    // 存取是否显示引导页
    public static void setGuideTag(Context context, boolean isShowGuide) {
        SPUtil.setParam(context, "guide_params", "isShowGuide", isShowGuide);
    }

    public static boolean getGuideTag(Context context) {
        // Defaults to true, so the guide counts as pending until setGuideTag(false) is called.
        return (boolean) SPUtil.getParam(context, "guide_params", "isShowGuide", true);
    }

    // 存取当前选择设备
    public static void setSelectedDevice(Context context, DeviceVo selectedDevice) {
        // Stays empty if the device is null or conversion fails, and an empty value clears the
        // stored selection.
        String deviceStr = "";
        try {
            if (selectedDevice != null) {
                // Builds a fresh DeviceVo from only the listed fields and turns a null alias,
                // camera serial, type or serial into an empty string. Any DeviceVo field not
                // copied here is not stored.
                DeviceVo deviceVo = new DeviceVo();
                deviceVo.setAcStatus(selectedDevice.getAcStatus());
                deviceVo.setAlias(selectedDevice.getAlias() != null ? selectedDevice.getAlias() : "");
                deviceVo.setArmStatus(selectedDevice.getArmStatus());
                deviceVo.setCameraSn(selectedDevice.getCameraSn() != null ? selectedDevice.getCameraSn() : "");
                deviceVo.setDeviceType(selectedDevice.getDeviceType() != null ? selectedDevice.getDeviceType() : "");
                deviceVo.setNetSignalStatus(selectedDevice.getNetSignalStatus());
                deviceVo.setOnline(selectedDevice.isOnline());
                deviceVo.setOwnership(selectedDevice.getOwnership());
                deviceVo.setSn(selectedDevice.getSn() != null ? selectedDevice.getSn() : "");
                deviceVo.setVersion(selectedDevice.getVersion());
                deviceVo.setVersionName(selectedDevice.getVersionName());
                deviceVo.setTypeCode(selectedDevice.getTypeCode());
                deviceVo.setManaged(selectedDevice.isManaged());
                deviceVo.setAlarming(selectedDevice.isAlarming());
                deviceVo.setSubDev9120s(selectedDevice.getSubDev9120s());
                deviceVo.setPosition(selectedDevice.getPosition());
                deviceStr = QrJsonUtil.toJson(deviceVo);
            }
        } catch (Exception ex) {
        }
        SPUtil.setParam(context, "constant_params", "selectedDevice", deviceStr.trim());
    }

    public static DeviceVo getSelectedDevice(Context context) {
        DeviceVo deviceVo = null;
        String deviceStr = (String) SPUtil.getParam(context, "constant_params", "selectedDevice", "");
        // A blank stored value means nothing is selected. A parse failure is swallowed and also
        // yields null.
        if (!deviceStr.trim().isEmpty()) {
            try {
                deviceVo = (DeviceVo) QrJsonUtil.fromJson(deviceStr, DeviceVo.class);
            } catch (Exception ex) {
            }
        }
        return deviceVo;
    }

    // 存取状态栏高度
    public static void setStatusBarHeigth(Context context, int statusBarHeigth) {
        // Zero or negative heights are ignored and leave the earlier value in place, so the getter
        // returns 0 only while no positive height has been stored.
        if (statusBarHeigth > 0) {
            SPUtil.setParam(context, "constant_params", "statusBarHeigth", statusBarHeigth);
        }
    }

    public static int getStatusBarHeigth(Context context) {
        return (int) SPUtil.getParam(context, "constant_params", "statusBarHeigth", 0);
    }

    // 存取浮动按钮显示所在位置
    public static void setFloatButtonShowX(Context context, int x) {
        SPUtil.setParam(context, "constant_params", "floatButtonX", x);
    }

    public static int getFloatButtonShowX(Context context) {
        // Both coordinates default to 0 when they were never saved.
        return (int) SPUtil.getParam(context, "constant_params", "floatButtonX", 0);
    }

    public static void setFloatButtonShowY(Context context, int y) {
        SPUtil.setParam(context, "constant_params", "floatButtonY", y);
    }

    public static int getFloatButtonShowY(Context context) {
        return (int) SPUtil.getParam(context, "constant_params", "floatButtonY", 0);
    }

    // 存取公告Id信息
    public static void setNoticeId(Context context, String noticeId) {
        // A null id is ignored and keeps the previous id, whereas setAccessToken clears its value
        // on null.
        if (noticeId != null) {
            SPUtil.setParam(context, "constant_params", "noticeIdKey", noticeId.trim());
        }
    }

    public static String getNoticeId(Context context) {
        String noticeIdKey = (String) SPUtil.getParam(context, "constant_params", "noticeIdKey", "");
        // Trimmed on read as well. An unset id comes back as an empty string.
        return noticeIdKey.trim();
    }

    // 存取开启门号门时间
    public static void setDoorNo(Context context, int doorNo) {
        SPUtil.setParam(context, "setting_params", "doorNoKey", doorNo);
    }

    public static int getDoorNo(Context context) {
        // Returns door 1 when nothing has been stored.
        return (int) SPUtil.getParam(context, "setting_params", "doorNoKey", 1);
    }

    public static void setDoorTime(Context context, int doorTime) {
        SPUtil.setParam(context, "setting_params", "doorTimeKey", doorTime);
    }

    public static int getDoorTime(Context context) {
        // Returns 155 when no time has been stored.
        return (int) SPUtil.getParam(context, "setting_params", "doorTimeKey", 155);
    }

    // 存取当前国际化语言
    public static void setCurrentLanguage(Context context) {
        // Saves the app_name string as resolved from the context's resources, so the stored text
        // follows the locale those resources use at call time. No argument chooses the value.
        SPUtil.setParam(context, "constant_params", "currentSystemLanguage", GlobalUtil.getString(context, R.string.app_name));
    }

    public static String getCurrentLanguage(Context context) {
        return (String) SPUtil.getParam(context, "constant_params", "currentSystemLanguage", "");
    }

    //存取WIFI设置权限申请提示
    public static boolean isShowWifiPermissionHint(Context context) {
        // Defaults to true, so the hint shows until setWifiPermissionHint stores false.
        return (boolean) SPUtil.getParam(context, "guide_params", "isShowWifiPermissionHintKey", true);
    }

    public static void setWifiPermissionHint(Activity context, boolean isShowWifiPermissionHint) {
        SPUtil.setParam(context, "guide_params", "isShowWifiPermissionHintKey", isShowWifiPermissionHint);
    }

    // 存取视频时长信息
    public static void saveVideoDuration(Context context, String key, String vedioDuration) {
        // Uses its own preference file in which the caller supplies the key, so each key holds one
        // duration string.
        SPUtil.setParam(context, "video_duration_cache", key, vedioDuration);
    }

    public static String getVideoDuration(Context context, String key) {
        // An empty string means no duration is cached for that key.
        return (String) SPUtil.getParam(context, "video_duration_cache", key, "");
    }

    // 存取设备添加的临时数据
    public static void setDeviceTmpsInfo(Context context, DeviceAddInfo info) {
        // Null info or a conversion failure stores an empty string, which clears earlier temporary
        // data.
        String value = "";
        try {
            if (info != null) {
                value = QrJsonUtil.toJson(info);
            }
        } catch (Exception ex) {
        }
        SPUtil.setParam(context, "constant_params", "deviceAddInfo", value.trim());
    }

    public static DeviceAddInfo getDeviceTmpsInfo(Context context) {
        DeviceAddInfo deviceAddInfo = null;
        try {
            String deviceInfo = (String) SPUtil.getParam(context, "constant_params", "deviceAddInfo", "");
            // Blank stored text or a parse failure leaves the result null.
            if (deviceInfo != null && !deviceInfo.trim().isEmpty()) {
                deviceAddInfo = (DeviceAddInfo) QrJsonUtil.fromJson(deviceInfo, DeviceAddInfo.class);
            }
        } catch (Exception ex) {
        }

        return deviceAddInfo;
    }
}

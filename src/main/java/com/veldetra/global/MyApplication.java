/*
 * Sets up shared services when the process starts: two crash reporters, the city database path,
 * and server addresses built into Constant from saved host settings. It also stores a device
 * description string through SPService. A one-second timer posts to a main-thread handler that,
 * while the user is logged in, detects switches between foreground and background and reports each
 * one through HttpUtils.runStatus. A static list of live activities is filled and emptied by
 * lifecycle callbacks, and static helpers read it as a stack whose last entry is the most recently
 * created activity. JNI notifications are passed on to whichever notifier was set last.
 */
package com.veldetra.global;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.dratelor.base.IHandlerLikeNotify;
import com.lidroid.xutils.util.LogUtils;
import com.pgyersdk.crash.PgyCrashManager;
import com.veldetra.db.service.DBService;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.model.GestureConfig;
import com.veldetra.shikesweet.service.NotificationBarService;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.LockPatternUtils;
import com.veldetra.utils.QrAppUtil;
import com.veldetra.utils.SPUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends MultiDexApplication implements IHandlerLikeNotify {
    /**
     * Set at the start of init and read by the static helpers and the timer handler, so it is null
     * only before onCreate runs.
     */
    private static Context context;
    private static WindowManager windowManager;
    private static final String cityDBName = "city_name.db";
    /**
     * Static copy of the city database location, handed out through getCityDBPath after init has
     * built it.
     */
    private static String dbPath;
    private String dbSavePath;
    private String packageName;

    @Override
    public void onCreate() {
        init();
    }

    /**
     * 初始化配置
     */
    private void init() {
        context = getApplicationContext();
        registerActivityListener();
        HandleUtil.getInstance(this);
        DBService.getInstance(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        PgyCrashManager.register(context);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        packageName = context.getPackageName();
        // Joins a leading "data" segment with the data directory and the package name; with the
        // data directory at /data and package com.veldetra, the result is /data/data/com.veldetra.
        dbSavePath = File.separator + "data" + Environment.getDataDirectory().getAbsolutePath() + File.separator + packageName;
        // Continuing the example, the city database path is /data/data/com.veldetra/city_name.db.
        dbPath = dbSavePath + File.separator + cityDBName;
        GlobalUtil.initCityListDB(context, dbPath);

        //动态修改网络地址
        String ip = (String) SPUtil.getParam(context, "host_config", "hostAddress", "");
        // Both values come from the host_config preferences and default to an empty string when
        // nothing has been saved.
        String port = (String) SPUtil.getParam(context, "host_config", "hostPort", "");
        Constant.HTTP_IP_ADDRESS = ip;
        Constant.HTTP_PORT = port;

        Constant.PUSH_ADDRESS = Constant.HTTP_IP_ADDRESS;
        Constant.IP_ADDRESS_COMMON = Constant.HTTP_IP_ADDRESS;
        Constant.HEADER_DOWNLOAD_ADDRESS = Constant.HTTP_KEY + Constant.HTTP_IP_ADDRESS + ":" + Constant.HTTP_PORT;
        Constant.HTTP_PROTOCOL_ADDRESS = Constant.HTTP_KEY + Constant.HTTP_IP_ADDRESS + ":" + Constant.HTTP_PORT
                + Constant.HTTP_SHIKE_SKSYS;

        //获取手机信息
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Each device field goes through GlobalUtil.getValidString with its own fallback text, so
        // the key below always has all of its parts.
        String name = GlobalUtil.getValidString(Build.MANUFACTURER, "未获取到android.os.Build.MANUFACTURER", false);
        String model = GlobalUtil.getValidString(Build.MODEL, "未获取到android.os.Build.MODEL", false);
        String sdk = GlobalUtil.getValidString(Build.VERSION.SDK, "未获取到android.os.Build.VERSION.SDK", false);
        String sysVersion = GlobalUtil.getValidString(Build.VERSION.RELEASE, "未获取到android.os.Build.VERSION.RELEASE", false);
        String versionName = "未获取到versionName";

        // The package info is fetched a second time inside the branch; this check makes sure that
        // second call is made only after a non-null result.
        if (QrAppUtil.getPackageInfo(context) != null) {
            versionName = GlobalUtil.getValidString(QrAppUtil.getPackageInfo(context).versionName,
                    "未获取到versionName", false);
        }
        String deviceId = "未获取到deviceId";
        // The telephony service can be absent, in which case the deviceId fallback text is kept.
        if (tm != null) {
            deviceId = GlobalUtil.getValidString(tm.getDeviceId(), "未获取到deviceId", false);
        }
        // The parts are laid out as
        // 【Android】-【manufacturer-model-sdk-release】-【versionName】-【deviceId】.
        String AppKey = "【Android】-【" + name + "-" + model + "-" + sdk + "-" + sysVersion + "】-【" + versionName + "】-【" + deviceId + "】";
        SPService.setAppKey(context, AppKey);

        //启动判断是否切换到后台的定时任务
        backgroundChangedTask();
    }

    /**
     * Receives every onJniNotify call; it is replaced, not added to, by each call to
     * setCurrentNotifyer.
     */
    private IHandlerLikeNotify currentNotifyer;

    public void setCurrentNotifyer(IHandlerLikeNotify tmp) {
        currentNotifyer = tmp;
    }

    /**
     * Synchronized on the application, so concurrent notifications reach the notifier one at a
     * time. With no notifier set, the event is only logged.
     */
    public synchronized void onJniNotify(int what, int uchType, int channel, Object object) {
        if (currentNotifyer != null) {
            currentNotifyer.onNotify(what, uchType, channel, object);
        } else {
            Log.e("TAG", "currentNotifyer is null!");
        }
    }

    @Override
    public void onNotify(int what, int uchType, int channel, Object obj) {

    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    /** Each overlay (alarm, joystick, forced dialog) gets its own parameters. */
    public WindowManager.LayoutParams getLayoutParams() {
        return new WindowManager.LayoutParams();
    }

    public String getCityDBPath() {
        return dbPath;
    }

    private Timer backgroundTimer;
    private TimerTask backgroundTimeTask;
    /**
     * Created while the application object is constructed on the main thread, so its messages run
     * there. This keeps the isBackground check and update off the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //定时判断是否切换到后台
                    // While logged out, ticks do nothing and isBackground keeps its last value.
                    if (SPService.isLoginSuccess(context)) {
                        boolean isBackgroundTemp = isApplicationBackground();
                        // Once the state is known, only a real change resets the gesture key and
                        // reports again, so a steady state sends nothing every second.
                        if (isBackground != null) {
                            if (isBackground != isBackgroundTemp) {
                                isBackground = isBackgroundTemp;
                                //前后台切换时,若存在手势密码,将手势密码重置下
                                GestureConfig config = LockPatternUtils.getKey(context);
                                // A non-blank key is stored again under the same key, with false
                                // as its second value; a missing or blank key is left alone.
                                if (config != null && !(config.getKey() == null || config.getKey().trim().isEmpty())) {
                                    LockPatternUtils.setKey(context, new GestureConfig(config.getKey(), false));
                                }
                                // Background is reported as 0 and foreground as 1.
                                HttpUtils.getInstance(context.getApplicationContext()).runStatus(isBackground ? 0 : 1);
                            }
                        } else {
                            // The first tick after start or after resetBackgroundStatus only
                            // records and reports the state, without touching the gesture key.
                            isBackground = isBackgroundTemp;
                            HttpUtils.getInstance(context.getApplicationContext()).runStatus(isBackground ? 0 : 1);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Holds three states: null means not yet known, and true or false is the last state that was
     * reported.
     */
    private Boolean isBackground;

    /**
     * 判断app是否在后台
     */
    private void backgroundChangedTask() {
        backgroundTimer = new Timer();
        backgroundTimeTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(0));
            }
        };
        // The first check runs at once, and later checks run every 1000 ms.
        backgroundTimer.schedule(backgroundTimeTask, 0, 1000);

    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    private boolean isApplicationBackground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Android 5.0 on, the task list may hold only this app's own tasks, so the
            // importance of this process is read first: not in the foreground counts as
            // background, otherwise the task check below decides.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Only the entry for this process's own pid is checked; any importance other
                    // than foreground returns true right away.
                    if (info != null && info.pid == android.os.Process.myPid()
                            && info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        }
        // Only the front task is read. Its top activity belonging to another package means
        // background; a null or empty list, or this package on top, gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
            if (runningTaskInfo != null) {
                ComponentName topActivity = runningTaskInfo.topActivity;
                if (topActivity.getPackageName() != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 恢复切换到后台状态
     */
    public void resetBackgroundStatus() {
        // Clearing to null makes the next logged-in tick report the current state again without
        // resetting the gesture key.
        isBackground = null;
    }

    @Override
    public void onLowMemory() {
        //低内存时手动执行gc
        System.gc();
        super.onLowMemory();

    }

    /**
     * Kept in creation order by onActivityCreated, so the last element is the newest activity,
     * which is not necessarily the resumed one.
     */
    private static List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<Activity>());

    /**
     * 将activity添加到管理的集合中
     *
     * @param activity 要管理的activity
     */
    public void pushActivity(Activity activity) {
        mActivitys.add(activity);
        LogUtils.e("pushActivity:" + mActivitys.size());
    }

    public void removeActivity(Activity activity) {
        mActivitys.remove(activity);
        LogUtils.e("removeActivity:" + mActivitys.size());
    }

    /**
     * 获取当前的activity
     */
    public static Activity currentActivity() {
        if (mActivitys == null || mActivitys.isEmpty())
            return null;
        Activity activity = mActivitys.get(mActivitys.size() - 1);
        return activity;
    }

    /**
     * 结束当前activity
     */
    public static void finishCurrentActivity() {
        if (mActivitys == null || mActivitys.isEmpty())
            return;
        Activity activity = mActivitys.get(mActivitys.size() - 1);
        // finishActivity only calls finish; the entry leaves the list later, when
        // onActivityDestroyed runs.
        finishActivity(activity);
    }

    /**
     * 结束指定activity
     */
    public static void finishActivity(Activity activity) {
        if (mActivitys == null || mActivitys.isEmpty())
            return;
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 结束指定类名的activity
     */
    public static void finishActivity(Class<?> clazz) {
        if (mActivitys == null || mActivitys.isEmpty())
            return;
        // Every instance of the exact class is finished, not just the first; subclasses do not
        // match.
        for (Activity activity : mActivitys) {
            if (clazz.equals(activity.getClass())) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 查找指定类名的activity
     */
    public static Activity findActivity(Class<?> clazz) {
        // Returns the oldest matching instance, because the loop stops at the first match in
        // creation order.
        Activity targetActivity = null;
        if (null != mActivitys) {
            for (Activity activity : mActivitys) {
                if (activity.getClass().equals(clazz)) {
                    targetActivity = activity;
                    break;
                }
            }
        }
        return targetActivity;
    }

    public Activity getTopActivity() {
        // Locking the synchronized list keeps the size read and the get together, so the list
        // can't shrink in between.
        synchronized (mActivitys) {
            final int size = mActivitys.size() - 1;
            if (size < 0) {
                return null;
            }
            return mActivitys.get(size);
        }
    }

    public String getTopActivityName() {
        synchronized (mActivitys) {
            final int size = mActivitys.size() - 1;
            if (size < 0) {
                return null;
            }
            return mActivitys.get(size).getClass().getName();
        }
    }

    /**
     * 结束所有activity
     */
    public static void finishAllActivity() {
        if (mActivitys != null) {
            for (Activity activity : mActivitys) {
                activity.finish();
            }
            mActivitys.clear();
            LogUtils.e("finishAllActivity:" + mActivitys.size());
        }
    }

    /**
     * 结束除当前activity之外的activity
     */
    public static void finishOtherActivity() {
        if (mActivitys != null) {
            List<Activity> tmps = Collections.synchronizedList(new LinkedList<Activity>());
            // Copies all entries but the last; with three activities, indices 0 and 1 are finished
            // and the newest stays. The list shrinks later, through onActivityDestroyed.
            for (int i = 0; i < mActivitys.size(); i++) {
                if (i < mActivitys.size() - 1) {
                    tmps.add(mActivitys.get(i));
                }
            }
            for (Activity activity : tmps) {
                activity.finish();
            }
            tmps.clear();
            LogUtils.e("finishOtherActivity:" + mActivitys.size());
        }
    }

    /**
     * 结束指定类名list的所有activity
     */
    public static void finishActivityByClassList(List<Class<?>> clzzs) {
        if (mActivitys != null) {
            List<Activity> tmps = Collections.synchronizedList(new LinkedList<Activity>());
            for (Activity activity : mActivitys) {
                for (Class<?> clzz : clzzs) {
                    if (activity.getClass().equals(clzz)) {
                        tmps.add(activity);
                        // Stops at the first matching class, so each activity is added to the
                        // batch only once.
                        break;
                    }
                }
            }
            for (Activity activity : tmps) {
                activity.finish();
            }
            tmps.clear();
        }
    }

    public static int getActivityListSize() {
        return null == mActivitys ? 0 : mActivitys.size();
    }

    /**
     * 退出应用程序
     */
    public static void appExit() {
        // Any exception from finishing activities is caught here and not reported.
        try {
            MyApplication.finishAllActivity();
            LogUtils.e("app exit");
        } catch (Exception e) {

        }
    }

    public static boolean isExistActivity(Class<?> clzz) {
        for (Activity activity : mActivitys) {
            if (clzz.equals(activity.getClass())) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerActivityListener() {
        // Lifecycle callbacks exist only from API 14 on; on older systems the activity list is
        // never filled by this listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // A broadcast is sent through NotificationBarService on every resume of any
                    // activity.
                    NotificationBarService.sendBroadcast(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (null != mActivitys || !mActivitys.isEmpty()) {
                        if (mActivitys.contains(activity)) {
                            removeActivity(activity);
                        }
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // Every created activity is appended, which keeps the list in creation order
                    // for the stack helpers.
                    pushActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }
            });
        }

    }

}

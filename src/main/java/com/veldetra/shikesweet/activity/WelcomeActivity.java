/*
 * Runs the splash screen. It loads native libraries, starts the JNI SDK with a log directory, and
 * animates a circle and counter showing the days since a start date recorded once per calendar
 * year. initViews computes that day count and resets the login, user and selected-device
 * preferences. onResume then schedules the fade-in and count-up, and navigation two seconds later.
 * Navigation leads to the guide, the main screen or the host configuration screen, depending on
 * the guide flag and a saved host address and port. A notifyData extra skips the animation and
 * navigates at once.
 */
package com.veldetra.shikesweet.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.JniUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.model.DeviceAddInfo;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.view.HProgressCircle;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrDateUtil;
import com.veldetra.utils.SPUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * @Description: 欢迎页Activity
 */

public class WelcomeActivity extends BaseActivity {
    static {
        // All six libraries load when the class initializes, before init calls JniUtil; a missing
        // one throws UnsatisfiedLinkError.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("stlport_shared");
        System.loadLibrary("tools");
        System.loadLibrary("nplayer");
        System.loadLibrary("alu");
        System.loadLibrary("play");
    }

    @ViewInject(R.id.rl_content)
    private RelativeLayout rl_content;

    @ViewInject(R.id.mProgressCircle)
    private HProgressCircle mProgressCircle;

    @ViewInject(R.id.tv_value)
    private TextView tv_value;

    @ViewInject(R.id.tv_currentYear)
    private TextView tv_currentYear;

    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;

    private AlphaAnimation mShowAnim;
    /**
     * Whole days between the recorded start date and now; the target of both the counter and the
     * circle.
     */
    private int progress;
    /**
     * Makes onResume schedule the delayed steps only on the first resume, not each time the
     * activity comes back to the front.
     */
    private boolean isFirst = true;

    private String notifyData;
    private int currentYear;
    /**
     * Length of the current year in days, 365 or 366, used as the circle's full scale.
     */
    private int maxProgress = 365;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
        // The log directory is created before initSDK uses it; an IOException from initSDK is only
        // printed and startup continues.
        JniUtil.createDirectory(Constant.LOG_SAVE_PATH);
        try {
            JniUtil.initSDK((MyApplication) getApplicationContext(), Constant.LOG_SAVE_PATH, "");
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // Kept so onResume can skip the splash animation for launches from a notification.
        if (intent.hasExtra("notifyData")) { // 如果是来自通知栏
            notifyData = intent.getExtras().getString("notifyData");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Content starts hidden until showAnimate fades it in.
        rl_content.setVisibility(View.GONE);
        tv_hint.setText(GlobalUtil.getString(context, R.string.app_name)
                + String.format(GlobalUtil.getString(context, R.string.welcome_guardian_hint), ""));
        mShowAnim = new AlphaAnimation(0, 1);

        // 每年的 1.1号为分割点
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        // Example: in a leap year maxProgress is 366, so the day count is measured against 366
        // rather than 365.
        maxProgress = new GregorianCalendar().isLeapYear(currentYear) ? 366 : 365;

        // Fields are joined without zero padding (month 3 stays "3") and later parsed with the
        // yyyy-MM-dd HH:mm:ss pattern.
        String nowDateStr = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
                + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY)
                + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        String firstDateStr = SPService.getFirstInstallDate(context);
        int firstYear = SPService.getFirstInstallYear(context);
        // If there is no stored record, or the current year is past the stored year, both are
        // reset to now and progress restarts at 0. Otherwise the older record stays and progress
        // counts the days since it.
        if (firstDateStr.trim().isEmpty() || firstYear == 0) { // 第一次初始化
            // 记录当前时间与年份
            SPService.setFirstInstallDate(context, nowDateStr);
            SPService.setFirstInstallYear(context, currentYear);
            firstDateStr = SPService.getFirstInstallDate(context);
            firstYear = SPService.getFirstInstallYear(context);
        } else { // 已有记录，再比较是否已跨年
            if (currentYear > firstYear) { // 超过1.1
                SPService.setFirstInstallDate(context, nowDateStr);
                SPService.setFirstInstallYear(context, currentYear);
                firstDateStr = SPService.getFirstInstallDate(context);
                firstYear = SPService.getFirstInstallYear(context);
            }
        }

        // 计算记录日期与当前日期相差的天数
        Date oldDate = QrDateUtil.getDateByFormat(firstDateStr, "yyyy-MM-dd HH:mm:ss");
        Date nowDate = QrDateUtil.getDateByFormat(nowDateStr, "yyyy-MM-dd HH:mm:ss");
        // Example: a record made 40 days and 5 hours ago gives progress 40, because
        // getIntervalDays truncates to whole days. If either date is null, progress is -1.
        progress = getIntervalDays(nowDate, oldDate);

        SPService.setCurrentLanguage(context); // 设置一次默认语言
        // Every launch clears the login state, user info and selected device, and marks any saved
        // temporary device-add info as not in operation.
        SPService.setLoginSuccess(context, false);
        SPService.setUserInfo(context, null);
        SPService.setSelectedDevice(context, null);

        DeviceAddInfo addInfo = SPService.getDeviceTmpsInfo(context);
        if (addInfo != null) {
            addInfo.setIsOperation(false);
            SPService.setDeviceTmpsInfo(context, addInfo);
        }
    }



    /**
     * The circle's target comes from this argument, which is the progress field in case 0. The
     * number counts up to the progress field as well.
     */
    private void startAnim(final float progress) {
        // Animates from 0 to 1 over 1000 ms with a linear interpolator, so each frame's fraction
        // maps straight onto both displayed values.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = (float) animation.getAnimatedValue();
                updateProgress(fraction, progress);
                updateAverageScore(fraction);

            }
        });
        valueAnimator.setDuration(1000);

        valueAnimator.start();
    }

    private void updateAverageScore(float fraction) {
        // Reads the progress field, not startAnim's parameter; they match because case 0 passes
        // the field. Example: at fraction 0.5 with progress 40 the text shows 20.
        float averageScore = evaluate(fraction, 0f, progress * 1f);
        tv_value.setText((int) averageScore + "");
    }

    private void updateProgress(float fraction, float progress) {
        // HProgressCircle.formatProgress scales the day count against maxProgress, and that target
        // is interpolated up from 0 by the same fraction.
        int targetAttitudeProgress = HProgressCircle.formatProgress(progress , maxProgress * 1f);
        int progressAttitude = evaluate(fraction, 0, targetAttitudeProgress);
        mProgressCircle.setProgress(progressAttitude);

    }

    /**
     * Linear interpolation; the int overload truncates toward zero and reaches the exact target
     * only at fraction 1.
     */
    private float evaluate(float fraction, float startValue, float endValue) {
        return startValue + (endValue - startValue) * fraction;
    }

    private int evaluate(float fraction, int startValue, int endValue) {
        return (int) (startValue + (endValue - startValue) * fraction);
    }

    private void showAnimate() {
        // Fades rl_content in over 300 ms and makes it visible.
        mShowAnim.setDuration(300);
        rl_content.startAnimation(mShowAnim);
        rl_content.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            // Without notifyData, tokens 0 and 1 posted here match the cases in onHandlerRunnable.
            // The animation starts at 300 ms and navigation at 2000 ms, leaving about 700 ms after
            // the 1000 ms count-up ends.
            if (notifyData == null) {
                tv_currentYear.setText(currentYear
                        + String.format(GlobalUtil.getString(context, R.string.welcome_protect_hint), ""));
                mHandler.postDelayed(new BaseActivity.MyRunnable(mHandler, 0, null), 300);
                mHandler.postDelayed(new BaseActivity.MyRunnable(mHandler, 1, null), 2000);
            } else {
                enter();
            }
        }
    }

    @Override
    protected void onDestroy() {
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    private void enter() {
        // A true guide tag opens GuideActivity and finishes this screen; otherwise navigation goes
        // on through startService.
        if (SPService.getGuideTag(context)) { // 未进入应用程序
            Intent intent = new Intent(context, GuideActivity.class);
            intent.putExtra("ENTER_GUIDE_KEY", "GUIDE_NARMAL");
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(intent);
            finish();
        } else { // 已进入过程序
            startService();
        }
    }

    /**
     * 启动推送服务
     */
    private void startService() {
        // Host address and port default to empty strings; only when both are non-empty does
        // navigation go to MainActivity, otherwise to HostConfigActivity.
        final String ip = (String) SPUtil.getParam(context, "host_config", "hostAddress",
                "".trim());
        final String port = (String) SPUtil.getParam(context, "host_config", "hostPort",
                "".trim());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Inside the Runnable, startService(intent) resolves to the Context method taking
                // an Intent, not this no-argument method. Constant.serviceIsRunning is a shared
                // static flag, so the service is started only if no earlier start set it.
                if (!Constant.serviceIsRunning) {
                    // 启动服务
                    Intent intent = new Intent(context, DDClientService.class);
                    startService(intent);
                    Constant.serviceIsRunning = true;
                }
                Intent it;
                if (!ip.trim().isEmpty() && !port.trim().isEmpty()) { // 已配置IP地址与端口
                    it = new Intent(context, MainActivity.class);
                    it.putExtra("ENTER_MAIN_KEY", "NARMAL");
                } else { // 未配置IP地址与端口
                    it = new Intent(context, HostConfigActivity.class);
                    it.putExtra("GUIDE", "GUIDE");
                    it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                // The chosen screen is started and the splash screen finished from within the
                // worker thread.
                context.startActivity(it);
                context.finish();
            }
        }).start();
    }

    @Override
    protected void onHandlerRunnable(int what, Object obj) {
        // Case 0 fades the content in and runs the count-up; case 1 navigates; other codes are
        // ignored.
        super.onHandlerRunnable(what, obj);
        switch (what) {
            case 0:
                showAnimate();
                startAnim(progress * 1f);
                break;

            case 1:
                enter();
                break;

            default:
                break;
        }

    }

    /**
     * Returns -1 when either date is null; otherwise the whole days between them. Math.abs makes
     * argument order irrelevant, and the division runs on the long difference before the int cast.
     */
    private int getIntervalDays(Date fDate, Date oDate) {
        if (fDate == null || oDate == null) {
            return -1;
        }
        long intervalMilli = oDate.getTime() - fDate.getTime();
        return Math.abs((int) (intervalMilli / (24 * 60 * 60 * 1000)));
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}

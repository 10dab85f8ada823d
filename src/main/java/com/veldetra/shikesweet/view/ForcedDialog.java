/*
 * Shows a full-screen system-level overlay announcing a forced logout, and runs the logout and
 * re-login sequence around it. getInstance creates the single instance once, which inflates the
 * view and prepares the window parameters; if the overlay is already attached, getInstance first
 * starts its removal. showWMView tears down the session (HTTP requests, dialogs, red dots, login
 * state, push service) and then attaches the overlay. The button calls removeWMView, which saves
 * the account and starts the service on a worker thread, then posts to the handler to detach the
 * overlay and open LoginActivity. The static fields are shared between the static removal path and
 * the instance, and isInit records whether the overlay is attached.
 */
package com.veldetra.shikesweet.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.DBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.LoginActivity;
import com.veldetra.shikesweet.http.litehttp.LiteHttpUtils;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.view.shadow.ShadowProperty;
import com.veldetra.shikesweet.view.shadow.ShadowViewHelper;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrAppUtil;

/**
 * 强制退出弹窗提示
 */
public class ForcedDialog implements View.OnClickListener {
    /**
     * Set only in the constructor, so the context from the first getInstance call stays in use
     * even when later calls pass a different one.
     */
    private static Context context;
    private LinearLayout lLayout_bg;
    private static TextView txt_title, txt_content;
    private TextView btn_recover;
    private static View alertdialog;
    private static ForcedDialog systemAlert;

    /**
     * True from addView in showWMView until the handler detaches the view, and guards against
     * adding or removing the overlay twice.
     */
    public static boolean isInit;
    /**
     * Read again on every getInstance call, then used and cleared by the worker thread in
     * removeWMView, so the account is saved at most once per capture.
     */
    private static UserInfo userInfo;

    private static WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    private MyApplication myApplication;

    private ForcedDialog(Context context) {
        ForcedDialog.context = context;
        myApplication = (MyApplication) ForcedDialog.context.getApplicationContext();
        initView(ForcedDialog.context);
        initWindows(ForcedDialog.context);
    }

    /**
     * When the overlay is attached, this call does more than return the instance: it starts the
     * full removal and re-login flow.
     */
    public static ForcedDialog getInstance(Context context) {
        if (systemAlert == null) {
            systemAlert = new ForcedDialog(context);
        }
        if (isInit) {
            removeWMView();
        }
        userInfo = SPService.getUserInfo(context);
        return systemAlert;
    }

    private void initView(Context context) {
        alertdialog = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_forced_layout, null);
        lLayout_bg = (LinearLayout) alertdialog.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) alertdialog.findViewById(R.id.txt_title);
        txt_content = (TextView) alertdialog.findViewById(R.id.txt_content);
        btn_recover = (TextView) alertdialog.findViewById(R.id.btn_recover);

        int padding = DisplayUtils.dp2px(context, 2);
        ShadowViewHelper.bindShadowHelper(new ShadowProperty()
                .setShadowColor(0x44000000).setShadowRadius(
                        DisplayUtils.dp2px(context, 10)), lLayout_bg, padding, padding);

        txt_title.setText(GlobalUtil.getString(context, R.string.logoff_notification));
        txt_content.setText(GlobalUtil.getString(context, R.string.logoff_notification_content));
        btn_recover.setText(GlobalUtil.getString(context, R.string.positive));
        btn_recover.setOnClickListener(this);
    }

    /**
     * 设置dialog标题,为空时使用默认标题
     */
    public ForcedDialog setTitle(String title) {
        // Only the empty string restores the default title; any other value, null included, goes
        // straight to setText.
        if ("".equals(title)) {
            txt_title.setText(GlobalUtil.getString(context, R.string.logoff_notification));
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    /**
     * 初始化窗口
     */
    private void initWindows(Context context) {
        // The manager and the parameter object both come from the application object, and the
        // fields below are written onto whatever parameter object it returns.
        wm = myApplication.getWindowManager();
        wmParams = myApplication.getLayoutParams();
        // TYPE_SYSTEM_ERROR draws above other applications, which requires the system alert window
        // permission.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR; // 设置window type
        wmParams.format = PixelFormat.TRANSLUCENT; // 设置图片格式，效果为背景透明
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作)
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // MATCH_PARENT in both directions makes the overlay cover the whole screen.
        wmParams.gravity = Gravity.CENTER;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * 显示浮动窗口
     */
    public void showWMView() {
        // With no window manager, none of the session teardown runs either.
        if (wm != null) {
            // 取消所有网络http请求
            LiteHttpUtils.cancel();
            // Observers receive tag 15 before any session state is cleared.
            ViewObserver.getInstance().notifyObserver(15, null);
            // 关闭前面active dialog
            DialogManager.getInstance().closeAll();
            // 清除红点提示
            Constant.isShowRedDot = false;
            Constant.redDotMaps.clear();

            // 清空登录状态
            SPService.setLoginSuccess(context, false);
            ((MyApplication) context.getApplicationContext()).resetBackgroundStatus();
            SPService.setAccessToken(context, null);
            // 服务是否在运行状态
            Constant.serviceIsRunning = false;
            // 关闭长连接
            QrAppUtil.stopRunningService(context, DDClientService.class.getName());
            ViewObserver.getInstance().notifyObserver(2, null);

            // Both texts are reset because removeWMView switches the content to the
            // account_log_out string, and the next display must show the original notice.
            txt_title.setText(GlobalUtil.getString(context, R.string.logoff_notification));
            txt_content.setText(GlobalUtil.getString(context, R.string.logoff_notification_content));
            // 添加提示窗口
            if (wm != null && alertdialog != null && wmParams != null && !isInit) {
                wm.addView(alertdialog, wmParams);
                isInit = true;
            }
        }
    }

    /**
     * 移除浮动窗口
     */
    public static void removeWMView() {
        // Does nothing unless the overlay is attached, so calling it repeatedly before the handler
        // runs only repeats the text change and starts another thread.
        if (wm != null && isInit) {
            ViewObserver.getInstance().notifyObserver(16, null);
            txt_content.setText(GlobalUtil.getString(context, R.string.account_log_out));
            // The database write and service start run off the calling thread, and the UI work
            // comes back through the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (userInfo != null) {
                        DBService.getInstance(context.getApplicationContext()).saveLoginParams(
                                new SaveAccountDB(GlobalUtil.getValidString(userInfo.getHeadUrl()),
                                        userInfo.getAccount(), userInfo.getPassword(), true,
                                        false, true));
                        // Clearing the field and the stored user info stops a second pass from
                        // saving the same account again.
                        userInfo = null;
                        SPService.setUserInfo(context, null);
                    }
                    if (DDClientService.notificationManager != null) {
                        DDClientService.notificationManager.cancelAll();
                    }
                    // 重启service
                    Intent intent = new Intent(context, DDClientService.class);
                    context.startService(intent);
                    Constant.serviceIsRunning = true;
                    // Message 0 is the only code the handler acts on, so detaching the overlay and
                    // opening the login screen happen after the service is started.
                    handler.sendMessage(handler.obtainMessage(0));
                }
            }).start();
        }
    }

    // 界面回调事件
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler was built with the no-argument constructor, so it runs on the looper of
            // the thread that loaded this class.
            switch (msg.what) {
                case 0:
                    Intent it = new Intent(context, LoginActivity.class);
                    it.putExtra("ENTER_LOGIN_KEY", "LOGIN_FORCED");
                    // NEW_TASK is needed because the stored context may not be an Activity, and
                    // SINGLE_TOP reuses a login screen that is already on top.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // 移除提示对话框
                    if (wm != null && alertdialog != null && isInit) {
                        wm.removeView(alertdialog);
                    }
                    context.startActivity(it);
                    isInit = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_recover is the only view that gets this listener in initView.
            case R.id.btn_recover: // 重新登录
                ForcedDialog.removeWMView();
                break;
            default:
                break;
        }
    }
}

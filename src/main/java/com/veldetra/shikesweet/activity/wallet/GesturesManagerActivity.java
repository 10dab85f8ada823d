/*
 * Shows the gesture-password settings screen: a master switch for the gesture lock, two switches
 * for showing the track and for vibration, and rows for changing or resetting the gesture.
 * initViews reads the entry mode from the intent and wires the three switches to one listener
 * class. onResume syncs the master switch and the extra-options row with the stored key from
 * LockPatternUtils. Turning the lock on or off, or changing it, hands off to
 * SetGesturesLockActivity or CheckoutGesturesLockActivity. Reset logs the user out on a worker
 * thread, then a main-thread Handler opens LoginActivity.
 */
package com.veldetra.shikesweet.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.DBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.activity.LoginActivity;
import com.veldetra.shikesweet.http.litehttp.LiteHttpUtils;
import com.veldetra.shikesweet.model.GestureConfig;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.view.ProgressDialog;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.LockPatternUtils;
import com.veldetra.utils.QrAppUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;

/*********************************************************************************************************
 *手势管理
 *********************************************************************************************************/
public class GesturesManagerActivity extends BaseActivity {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwitchCompat_gesture)
    private SwitchCompat mSwitchCompat_gesture;
    @ViewInject(R.id.ll_more_op)
    private LinearLayout ll_more_op;
    @ViewInject(R.id.mSwitchCompat_track)
    private SwitchCompat mSwitchCompat_track;
    @ViewInject(R.id.mSwitchCompat_vibration)
    private SwitchCompat mSwitchCompat_vibration;
    /**
     * Entry mode. It is overwritten from the intent extra in initViews and kept across recreation.
     * onResume forwards to the password input UI only while it equals "GESTURE_MANAGER_NARMAL".
     */
    private String flag = "GESTURE_MANAGER_NARMAL";// 界面进入标识

    @Override
    protected void init() {
        // 状态栏透明
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gestures_manager;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Keeps the entry mode when the activity is recreated, so a restored screen makes the same
        // onResume decision as before.
        outState.putSerializable("flag", flag);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        flag = savedInstanceState.getString("flag");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // mToolbar
        mToolbar.setTitle("手势");
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Listeners are attached only on the path where extras exist; without extras the screen
        // shows a toast and closes at once.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // 接收传递过来的数据
            flag = intent.getExtras().getString("ENTER_GESTURE_MANAGER_KEY");
            // Hidden until onResume confirms a stored key, so the change and reset rows never show
            // while no gesture is set.
            ll_more_op.setVisibility(View.GONE);
            // 初始化事件
            mSwitchCompat_gesture.setOnCheckedChangeListener(new MyOnCheckedChangeListener(1));
            mSwitchCompat_track.setOnCheckedChangeListener(new MyOnCheckedChangeListener(2));
            mSwitchCompat_vibration.setOnCheckedChangeListener(new MyOnCheckedChangeListener(3));
            // 初始化控件选择状态
            mSwitchCompat_track.setChecked((boolean) SPUtil.getParam(context, "setting_params", "isShowGestureTrack", true));
            mSwitchCompat_vibration.setChecked((boolean) SPUtil.getParam(context, "setting_params", "isOpenGestureVibrator", true));
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again whenever this screen comes back from the set or checkout screens. The switch
        // therefore always reflects the stored key. The setChecked calls here fire listener 1, but
        // with a matching state: checked with a key, or unchecked with no key. Neither case opens
        // a screen or a dialog, so syncing has no side effects.
        GestureConfig config = LockPatternUtils.getKey(context);
        if (config != null) {
            if (config.getKey() != null && !config.getKey().trim().isEmpty()) {
                // 已设置手势密码，修改手势密码控件可见，开关属性选中
                mSwitchCompat_gesture.setChecked(true);
                ll_more_op.setVisibility(View.VISIBLE);
            } else {
                // 未设置手势密码，修改手势密码控件不可见
                mSwitchCompat_gesture.setChecked(false);
                ll_more_op.setVisibility(View.GONE);
            }
        } else {
            // 未设置手势密码，修改手势密码控件不可见
            mSwitchCompat_gesture.setChecked(false);
            ll_more_op.setVisibility(View.GONE);
        }
        // For example, an intent extra of "GESTURE_MANAGER_NARMAL" triggers toPasswordInputUI,
        // while any other value or null skips it.
        if ("GESTURE_MANAGER_NARMAL".equals(flag))// 正常进入时才跳转密码输入界面
            LockPatternUtils.toPasswordInputUI(context);
    }

    /** 提示对话框 */
    private void showHintDialog(boolean isChecked) {
        new MaterialDialog.Builder(context)
                .title("提示")
                .content("确定要关闭手势密码吗？开启可提升账号安全")
                .cancelable(false)
                .positiveText("关闭手势")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // 开启解锁UI
                        Intent intent = new Intent(context, CheckoutGesturesLockActivity.class);
                        intent.putExtra("ENTER_GESTURE_KEY", "GESTURE_CLOSE");
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The user's tap has already left the switch off while the key is still stored.
                // Recomputing from the stored key flips it back on, and listener 1 then sees
                // "checked with key" and does nothing.
                GestureConfig config = LockPatternUtils.getKey(context);
                if (config != null) {
                    if (config.getKey() != null && !config.getKey().trim().isEmpty()) {
                        // 已设置手势密码，修改手势密码控件可见，开关属性选中
                        mSwitchCompat_gesture.setChecked(true);
                        ll_more_op.setVisibility(View.VISIBLE);
                    } else {
                        // 未设置手势密码，修改手势密码控件不可见
                        mSwitchCompat_gesture.setChecked(false);
                        ll_more_op.setVisibility(View.GONE);
                    }
                } else {
                    // 未设置手势密码，修改手势密码控件不可见
                    mSwitchCompat_gesture.setChecked(false);
                    ll_more_op.setVisibility(View.GONE);
                }
            }
        }).show();
    }

    /** 显示清除验证提示对话框 */
    private void showClearDialog() {
        new MaterialDialog.Builder(context)
                .title("重置手势")
                .content("重置手势密码，需要重新登录")
                .positiveText("重置手势")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        logout();
                    }
                })
                .show();
    }

    /**
     * Shows a progress dialog and notifies observers with code 2 on the calling thread. It then
     * does the teardown on a new thread and ends by messaging the handler, which opens the login
     * screen on the main thread.
     */
    private void logout() {
        // 注销账号，关闭登录状态，离开应用时需要登录
        ProgressDialog.showProgressDialog(context, "注销中，请稍候...");
        ViewObserver.getInstance().notifyObserver(
                2, null);
        // -----------------耗时操作采用线程------------------------------------
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 清空手势
                LockPatternUtils.setKey(context, null);

                // 取消所有网络请求
                LiteHttpUtils.cancel();
                // 关闭所有dialog
                DialogManager.getInstance().closeAll();
                // 清除小红点标识
                Constant.isShowRedDot = false;
                Constant.redDotMaps.clear();
                // 登录状态为false
                SPService.setLoginSuccess(context.getApplicationContext(),
                        false);
                // 应用失去焦点
                ((MyApplication) context.getApplicationContext())
                        .resetBackgroundStatus();
                SPService.setAccessToken(context.getApplicationContext(),
                        null);
                // 当前状态为服务停止状态
                Constant.serviceIsRunning = false;
                // 停止push服务
                QrAppUtil.stopRunningService(context,
                        DDClientService.class.getName());
                // 保存登录用户信息到本地
                UserInfo uInfo = SPService
                        .getUserInfo(context.getApplicationContext());
                if (uInfo != null) {
                    DBService.getInstance(context.getApplicationContext())
                            .saveLoginParams(
                                    new SaveAccountDB(GlobalUtil
                                            .getValidString(uInfo
                                                    .getHeadUrl()),
                                            uInfo.getAccount(), "", true,
                                            false, true));
                    SPService.setUserInfo(
                            context.getApplicationContext(), null);
                }
                // 清理通知栏
                if (DDClientService.notificationManager != null) {
                    DDClientService.notificationManager.cancelAll();
                }
                // 重新开启push服务
                Intent intent = new Intent(context, DDClientService.class);
                context.startService(intent);
                Constant.serviceIsRunning = true;

                // what = 0 matches the handler's only handled case.
                handler.sendMessage(handler.obtainMessage(0));
            }
        }).start();
    }

    // 注销完成后在主线程跳转登录界面
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // 跳转到登陆界面, 标识码LOGIN_FORCED
                    Intent it = new Intent(context, LoginActivity.class);
                    // "LOGIN_FORCED" tells LoginActivity how it was entered.
                    it.putExtra("ENTER_LOGIN_KEY", "LOGIN_FORCED");
                    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(it);

                    // 关闭进度框
                    ProgressDialog.removeProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tapping a row toggles its switch, which fires the same listener as tapping the switch
     * itself. fl_back is bound but has no case, so it does nothing here.
     */
    @OnClick({R.id.fl_back, R.id.rl_gesture, R.id.rl_track, R.id.rl_vibration, R.id.rl_updateKey,R.id.rl_clear})
    private void onCick(View v) {
        switch (v.getId()) {
            case R.id.rl_gesture:
                mSwitchCompat_gesture.setChecked(mSwitchCompat_gesture.isChecked()?false:true);
                break;
            case R.id.rl_track:
                mSwitchCompat_track.setChecked(mSwitchCompat_track.isChecked()?false:true);
                break;
            case R.id.rl_vibration:
                mSwitchCompat_vibration.setChecked(mSwitchCompat_vibration.isChecked()?false:true);
                break;
            case R.id.rl_updateKey:
                Intent intent = new Intent(context, CheckoutGesturesLockActivity.class);
                // "GESTURE_UPDATE" opens the checkout screen in change mode, unlike
                // "GESTURE_CLOSE" from the hint dialog.
                intent.putExtra("ENTER_GESTURE_KEY", "GESTURE_UPDATE");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.rl_clear:
                showClearDialog();
                break;
        }
    }

    /**
     * One class serves all three switches; id 1 is the gesture switch, 2 the track switch and 3
     * the vibration switch.
     */
    private class MyOnCheckedChangeListener implements
            CompoundButton.OnCheckedChangeListener {
        private int id = 0;

        public MyOnCheckedChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (id == 1) {
                // 获取手势密码
                GestureConfig config = LockPatternUtils.getKey(context);
                // There are four cases. Switched on with no key opens the set screen; switched on
                // with a key does nothing. Switched off with a key asks for confirmation; switched
                // off with no key does nothing.
                if (isChecked) {
                    // 控件开启
                    if (config == null || config.getKey() == null || config.getKey().trim().isEmpty()) {
                        // 跳转设置手势密码界面
                        Intent intent = new Intent(context, SetGesturesLockActivity.class);
                        intent.putExtra("ENTER_GESTURE_SET_KEY", "GESTURE_SET_NARMAL");
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                } else if (config != null && config.getKey() != null && !config.getKey().trim().isEmpty()) {
                    // 控件关闭，手势密码存在
                    showHintDialog(isChecked);
                }
            } else if (id == 2) {
                // Written immediately on every change and read back with a default of true in
                // initViews.
                SPUtil.setParam(context, "setting_params", "isShowGestureTrack", isChecked);
            } else if (id == 3) {
                SPUtil.setParam(context, "setting_params", "isOpenGestureVibrator", isChecked);
            }
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}

/*
 * Sends Wi-Fi network name and password to a device over the native Elian routine while a ripple
 * animation shows progress. The ssid, password and key come from the starting intent and are saved
 * and restored with the instance state. initSettings finishes the screen at once when no ssid was
 * given, otherwise it initialises Elian. Sending starts in onResume and stops in onPause, so it
 * runs only while the screen is in front. The send button restarts it with edited values, and the
 * next button asks for confirmation before going to device search or closing the configuration
 * flow, depending on the key.
 */
package com.dratelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratelor.JniUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.activity_sk9120.ConfigBaseActivity;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.WareLayout;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 设置路由器
 */
public class ElianActivity extends BaseActivity implements PushObserver.IPushObserver {
    /**
     * Key value meaning the screen is part of adding a device; it is also the default when the
     * intent carries no key.
     */
    public static final String KEY_ADD_DEVICE = "KEY_ADD_DEVICE";
    /**
     * Key value meaning an existing device is being reconfigured; confirming then closes the
     * configuration flow.
     */
    public static final String KEY_CONFIGURATION_DEVICE = "KEY_CONFIGURATION_DEVICE";
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.et_ssid)
    private MaterialEditText et_ssid;
    @ViewInject(R.id.et_password)
    private MaterialEditText et_password;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;
    @ViewInject(R.id.mWareLayout)
    private WareLayout mWareLayout;
    // 保存实例
    private String ssid;
    private String password;
    /**
     * Authentication mode passed to every sendElian call.
     */
    private byte AuthModeWPA = 3;
    /**
     * Set from initElian; while false, onResume sends nothing and the send button retries the
     * initialisation.
     */
    private boolean isElianInitFinish;
    /**
     * Chooses the next button's text and what the confirm dialog does; any value other than the
     * two keys leaves both unchanged.
     */
    private String key = KEY_ADD_DEVICE;

    @Override
    protected void init() {
        // 状态栏背景透明
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        Intent intent = getIntent();

        if (intent.hasExtra("ssid")) {
            ssid = intent.getExtras().getString("ssid");
        }

        if (intent.hasExtra("password")) {
            password = intent.getExtras().getString("password");
        }

        if (intent.hasExtra("key")) {
            key = intent.getExtras().getString("key");
        }

        // Without an ssid the screen closes and Elian is never initialised, so isElianInitFinish
        // stays false.
        if (ssid == null || ssid.isEmpty()) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            isElianInitFinish = JniUtil.initElian();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_elian;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // These three values are written so they can be read back in restoreData when the activity
        // is recreated.
        outState.putString("ssid", ssid);
        outState.putString("password", password);
        outState.putString("key", key);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        ssid = savedInstanceState.getString("ssid");
        password = savedInstanceState.getString("password");
        key = savedInstanceState.getString("key");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.routing_configuration));
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_info.setText(GlobalUtil.getString(context, R.string.initialization));
        et_ssid.setText(ssid);
        et_password.setText(password);
        // Cursors are placed at the end of the prefilled text.
        et_ssid.setSelection(et_ssid.getText().toString().length());
        et_password.setSelection(et_password.getText().toString().length());

        if (KEY_ADD_DEVICE.equals(key)) {
            btn_next.setText(GlobalUtil.getString(context,
                    R.string.backup_dialog_positive_create_backup_restore_point));
        } else if (KEY_CONFIGURATION_DEVICE.equals(key)) {
            btn_next.setText(GlobalUtil.getString(context, R.string.complete));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isElianInitFinish) {
            // Each resume starts a new send with the saved values, since onPause stops it when the
            // screen leaves the front.
            JniUtil.sendElian(ssid, password, AuthModeWPA);
            tv_info.setText(GlobalUtil.getString(context, R.string.configuration));
            // The ripple starts 300 ms later and only if it is not already running, so repeated
            // resumes never start it twice.
            mWareLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mWareLayout.isRippleAnimationRunning()) {
                        mWareLayout.startRippleAnimation();
                    }
                }
            }, 300);
        }
    }

    @Override
    protected void onPause() {
        // Sending stops whenever the screen is paused, together with the ripple.
        JniUtil.stopElian();

        if (mWareLayout.isRippleAnimationRunning()) {
            mWareLayout.stopRippleAnimation();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dialogs from showConfirmDialog are registered with DialogManager, so closeAll here
        // dismisses any still open.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    private void showConfirmDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.remind);
        builder.content(Html.fromHtml(
                GlobalUtil.getString(context, R.string.configuration_finish_hint_content)));
        builder.positiveText(R.string.already_heard);
        builder.negativeText(GlobalUtil.getString(context, R.string.not_hear));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // For a new device the search screen is opened and this screen closes; for
                // reconfiguration the ConfigBaseActivity screen is closed as well.
                if (KEY_ADD_DEVICE.equals(key)) {
                    Intent intent = new Intent(context, DeviceSearchActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                    context.finish();
                } else if (KEY_CONFIGURATION_DEVICE.equals(key)) {
                    ToastUtil.show(context, R.string.configuration_completed);
                    context.finish();
                    MyApplication.finishActivity(ConfigBaseActivity.class);
                }
            }
        });

        MaterialDialog dialog = builder.show();
        // Registering the dialog lets onDestroy close it if the activity ends while it is showing.
        DialogManager.getInstance().add(dialog);
    }

    @OnClick({
        R.id.tv_send, R.id.btn_next
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                showConfirmDialog();
                break;

            case R.id.tv_send:
                // An ssid made only of spaces is rejected; the ssid and password are sent as typed.
                if (et_ssid.getText().toString().replace(" ", "").isEmpty()) {
                    ToastUtil.show(context, R.string.please_input_wifi);
                } else {
                    // The typed values replace the stored ones, so they are also what onResume and
                    // saveInstanceState use afterwards.
                    ssid = et_ssid.getText().toString();
                    password = et_password.getText().toString();

                    if (!isElianInitFinish) {
                        isElianInitFinish = JniUtil.initElian();
                    }

                    if (isElianInitFinish) {
                        // The running send and ripple are stopped first so the new values are sent
                        // fresh.
                        JniUtil.stopElian();

                        if (mWareLayout.isRippleAnimationRunning()) {
                            mWareLayout.stopRippleAnimation();
                        }

                        JniUtil.sendElian(ssid, password, AuthModeWPA);
                        tv_info.setText(GlobalUtil.getString(context, R.string.configuration));
                        ToastUtil.show(context, R.string.has_been_sent_waiting_for_configuration);
                        // The ripple restarts after 100 ms, only if it is not already running.
                        mWareLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mWareLayout.isRippleAnimationRunning()) {
                                    mWareLayout.startRippleAnimation();
                                }
                            }
                        }, 100);
                    } else {
                        // Reached only when initElian has just failed again.
                        ToastUtil.show(context, R.string.please_wait_init_complete_try_again);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // Push types 103 and 102 go to the admin service, 105 and 104 to the auth service, and
        // other types are ignored.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context,
                            (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context,
                            (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {

            }
        };

        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

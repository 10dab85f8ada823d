/*
 * Sends the phone's current Wi-Fi SSID and a typed router password through JniUtil's Elian calls,
 * then moves on according to the "key" extra: device search, or finishing configuration.
 * initSettings reads the key and runs the first Elian init. initViews registers for pushes and
 * sets the toolbar and step texts. onResume refills the SSID, the config button toggles sending,
 * and onPause and the search button stop it. The isConfiging flag tracks whether sending is
 * active. Push updates go through HandleUtil to show expiry toasts or remind dialogs.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.espressif.iot.esptouch.util.EspWifiAdminUtil;
import com.dratelor.JniUtil;
import com.dratelor.activity.DeviceSearchActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.KeyBoardUtil;
import com.veldetra.utils.ToastUtil;

public class VideoDeviceNetworkingActivity extends BaseActivity implements PushObserver.IPushObserver {

    /**
     * Default mode; with it, the search button leads to DeviceSearchActivity.
     */
    public static final String KEY_ADD_DEVICE = "KEY_ADD_DEVICE";
    /**
     * 修改设备配置
     */
    public static final String KEY_CONFIGURATION_DEVICE = "KEY_CONFIGURATION_DEVICE";

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_title3)
    private TextView tv_title3;
    @ViewInject(R.id.tv_hint3)
    private TextView tv_hint3;
    @ViewInject(R.id.tv_ssid)
    private TextView tv_ssid;
    /**
     * wifi密码
     */
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.btn_search)
    private Button btn_search;
    @ViewInject(R.id.btn_config)
    private Button btn_config;

    /**
     * Created in initViews; onResume null-checks it in case it has not been created yet.
     */
    private EspWifiAdminUtil mEspWifiAdminUtil;
    /**
     * wifi加密方式
     */
    private byte AuthModeWPA = 3;
    /**
     * Any value other than the two KEY constants leaves the layout's step texts, and the search
     * button then only stops sending.
     */
    private String key = KEY_ADD_DEVICE;
    /**
     * True while a send is active; the config button toggles on it, and onPause and the search
     * button reset it together with stopElian.
     */
    private boolean isConfiging;
    /**
     * Result of JniUtil.initElian; while false, sending is refused until a retry in onClick
     * succeeds.
     */
    private boolean isElianInitFinish;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        Intent intent = getIntent();
        // The hasExtra guard keeps the default KEY_ADD_DEVICE when no key is passed.
        if (intent.hasExtra("key")) {
            key = intent.getExtras().getString("key");
        }
        // A failed init is not reported here; the user only sees it on the first configure click.
        isElianInitFinish = JniUtil.initElian();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_video_device_networking;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);
        // 设置标题
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.config_wifi_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        // 将Toolbar显示到界面
        setSupportActionBar(mToolbar);
        // 左侧添加一个默认的返回图标
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // 设置返回键监听
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEspWifiAdminUtil = new EspWifiAdminUtil(context);

        // The step-three texts depend on key; for an unknown key neither branch runs.
        if (KEY_ADD_DEVICE.equals(key)) {
            tv_title3.setText("第三步：搜索设备");
            tv_hint3.setText("2：进入下一步搜索设备");
            btn_search.setText("搜索设备");
        } else if (KEY_CONFIGURATION_DEVICE.equals(key)) {
            tv_title3.setText("第三步：完成配置");
            tv_hint3.setText("2：点击“完成配置”即可");
            btn_search.setText("完成配置");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mEspWifiAdminUtil) {
            // Runs on every resume, so returning from the system Wi-Fi settings picks up the new
            // network. With no connection the field is cleared, so the empty-SSID check in onClick
            // refuses to send.
            String apSsid = mEspWifiAdminUtil.getWifiConnectedSsid();
            if (null != apSsid) {
                tv_ssid.setText(apSsid);
                et_password.requestFocus();
            } else {
                tv_ssid.setText("");
            }
        } else {
            tv_ssid.setText("");
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops any send and resets the label, so the screen always comes back
        // idle.
        isConfiging = false;
        JniUtil.stopElian();
        btn_config.setText("开始配置");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addObserver in initViews, so pushes stop reaching this activity once it is
        // destroyed.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @OnClick({R.id.btn_config, R.id.btn_search})
    private void onClick(View v) {
        switch (v.getId()) {
            // 开始配置
            case R.id.btn_config:
                // The keyboard is hidden on both start and stop clicks.
                KeyBoardUtil.hideKeybord(et_password);
                if (!isConfiging) {
                    // The SSID and password are sent as shown and entered, so the 8-character
                    // minimum counts every character, spaces included.
                    String ssid = tv_ssid.getText().toString();
                    String password = et_password.getText().toString();
                    // The checks run in order: empty SSID, empty password, then length. For
                    // example, "1234567" gets the length toast and nothing is sent.
                    if (ssid.isEmpty()) {
                        ToastUtil.show(context, "手机未连接无线网络，请先连接后再次配置");
                        return;
                    }
                    if (password.isEmpty()) {
                        ToastUtil.show(context, "请输入路由密码");
                        return;
                    }
                    if (password.length() < 8) {
                        ToastUtil.show(context, "路由密码不得小于8个字符");
                        return;
                    }
                    // A failed init from initSettings is tried again here; while it still fails,
                    // each click only shows the wait toast and isConfiging stays false.
                    if (!isElianInitFinish) {
                        isElianInitFinish = JniUtil.initElian();
                    }
                    if (isElianInitFinish) {
                        isConfiging = true;
                        // stopElian is called before every sendElian, here with the shown SSID,
                        // the typed password and AuthModeWPA.
                        JniUtil.stopElian();
                        JniUtil.sendElian(ssid, password, AuthModeWPA);
                        btn_config.setText("正在配置中，再次点击停止配置");
                    } else {
                        ToastUtil.show(context, R.string.please_wait_init_complete_try_again);
                    }
                } else {
                    // A second click while sending stops it and restores the start label.
                    isConfiging = false;
                    JniUtil.stopElian();
                    btn_config.setText("开始配置");
                }
                break;
            // 进入下一步
            case R.id.btn_search:
                // Sending is stopped before leaving, in either mode.
                isConfiging = false;
                JniUtil.stopElian();
                btn_config.setText("开始配置");
                if (KEY_ADD_DEVICE.equals(key)) {
                    Intent intent = new Intent(context, DeviceSearchActivity.class);
                    // Started and then followed by finish, so the search screen replaces this one
                    // rather than stacking on it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    context.startActivity(intent);
                    context.finish();
                } else if (KEY_CONFIGURATION_DEVICE.equals(key)) {
                    ToastUtil.show(context, R.string.configuration_completed);
                    // In configuration mode, both this screen and every ConfigBaseActivity are
                    // closed.
                    context.finish();
                    // 关闭配置页面
                    MyApplication.finishActivity(ConfigBaseActivity.class);
                }
                break;
            default:
        }
    }

    /**
     * Left empty; pushes reach this screen only through updatePush.
     */
    @Override
    public void onNotify(final int what, final int arg1, final int arg2,
                         final Object obj) {

    }

    @Override
    public void updatePush(int pushType, Object data) {
        // The UI work is wrapped in a HandleItem and run by HandleUtil rather than directly inside
        // updatePush.
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Update() {
                // 103 and 105 show a toast from the Admin and Auth services respectively. 102 and
                // 104 cast data to TempAtteExpiredMsg and show a remind dialog, the Admin one with
                // false. Any other type does nothing.
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }

}

/*
 * Lets the user choose a Wi-Fi network and send its name and password over UDP, while keeping the
 * phone joined to the network given in the intent (connectData). A repeating timer checks whether
 * Wi-Fi is on and whether the phone is on that network, and posts numbered messages to mHandler.
 * onHandleMessage reacts to these by calling connect to rejoin, by calling sendMacUDPData, or by
 * closing the screen when Wi-Fi is off. Results reach updateView from ViewObserver as tags 100 (a
 * MAC string) and 101 (a network list), and the send result arrives as message 4 or 8. The timer
 * and auto joining run only between onResume and onPause, and the network list is copied from
 * Constant.wifiDatas once, in initViews.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter.WifiUDPAdapter;
import com.veldetra.shikesweet.model.DeviceAddInfo;
import com.veldetra.shikesweet.model.UDPWifiData;
import com.veldetra.shikesweet.model.WifiScanResultVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.WifiAdmin;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.expandablelayout.ExpandableLinearLayout;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialdialoglibrary1.internal.MDButton;
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.KeyBoardUtil;
import com.veldetra.utils.ToastUtil;
import com.veldetra.utils.UDPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with PushObserver and ViewObserver in initViews, and both registrations are
 * removed in onDestroy.
 */
public class WifiSelectorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver, ViewObserver.IViewObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.ll_mac)
    private LinearLayout ll_mac;
    @ViewInject(R.id.ll_copy)
    private LinearLayout ll_copy;
    @ViewInject(R.id.tv_ssid)
    private TextView tv_ssid;
    @ViewInject(R.id.tv_mac)
    private TextView tv_mac;
    @ViewInject(R.id.mExpandableLinearLayout)
    private ExpandableLinearLayout mExpandableLinearLayout;

    /**
     * Built over wifiDatas itself, so any change to that list shows once
     * notifyDataSetChangedAnimate is called.
     */
    private WifiUDPAdapter adapter;

    private WifiManager mWifiManager;
    /**
     * Used both by the timer thread and by connect, and created in initViews before the comparator
     * first runs.
     */
    private WifiAdmin mWifiAdmin;
    private MaterialEditText et_ssid, et_password;
    private MDButton positiveAction;
    private TextView tv_content;
    /**
     * Optional array from the "params" extra; case 4 reads its elements 0 and 1 when it is
     * non-null.
     */
    private String[] params;

    private boolean isFirst = true;//是否第一次进入
    /**
     * Local copy of the scanned networks, replaced on message 101 and emptied on message 3.
     */
    private List<UDPWifiData> wifiDatas = new ArrayList<>();
    /**
     * The network the phone must stay joined to. initViews closes the screen if it or its SSID is
     * missing, so later code reads the SSID without a null check.
     */
    private WifiScanResultVo connectData;

    private Timer mUDPTimer;
    private TimerTask mUDPTimerTask;

    /**
     * Null until message 100 stores one. It is cleared again by messages 2 and 3, by message 7
     * after a disconnect, and in onDestroy, and every sendMacUDPData call passes its current
     * value.
     */
    private String macAddress;

    /**
     * True only between onResume and onPause, and false after onDestroy, so connect does nothing
     * while the screen is hidden.
     */
    private boolean isAutoConnect = false;
    /**
     * Volatile because the joining thread started in connect writes it while the main thread reads
     * it.
     */
    private volatile boolean isConnecting = false;

    private void connect() {
        // Only one join attempt runs at a time, and only while the screen is resumed. isConnecting
        // is set only when a join starts, and cleared by a refused join, by message 3, or by
        // message 7 while no MAC is known.
        if (isAutoConnect && !isConnecting) {
            List<ScanResult> mWifiList = mWifiAdmin.getWifiList();
            if (mWifiList != null && mWifiList.size() != 0 && !mWifiList.isEmpty()) {
                // Builds a network configuration for connectData from the current scan list, using
                // its BSSID, SSID and encryption type and a fixed password string. A result of -1
                // means no configuration was made, and then nothing else happens.
                final int net_Id = mWifiAdmin.addWifiConfig(mWifiList, connectData.getBssid(), connectData.getSsid(), "123456789", connectData.getEncryptionType());
                if (net_Id != -1) {
                    isConnecting = true;
                    // connectWifi runs on its own thread rather than on the thread that handles
                    // messages.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mWifiAdmin.connectWifi(net_Id)) {
                                isConnecting = false;
                            }
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wifi_udp;
    }

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        Intent intent = getIntent();
        // Without this extra, params stays null and case 4 takes its other branch.
        if (intent.hasExtra("params")) {
            params = intent.getExtras().getStringArray("params");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);
        ViewObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.wifi_selector_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read from the timer thread; case 3 sets it to null, which a later tick would treat as
        // Wi-Fi being off.
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mWifiAdmin = new WifiAdmin(context.getApplicationContext());

        Intent intent = getIntent();
        // Without this extra, or with no shared list or no target SSID, the screen shows a toast
        // and closes at once.
        if (intent.hasExtra("ssid_sk9120")) {
            connectData = (WifiScanResultVo) intent.getExtras().getSerializable("ssid_sk9120");
            if (Constant.wifiDatas == null || connectData == null || connectData.getSsid() == null) {
                ToastUtil.show(context, R.string.data_init_fail);
                finish();
            } else {
                wifiDatas.clear();
                // The shared list is copied because onDestroy clears Constant.wifiDatas. Sorting
                // calls mWifiAdmin, which is set above.
                wifiDatas.addAll(Constant.wifiDatas);
                Collections.sort(wifiDatas, comparator);
                mSwipeRefreshLayout.setOnRefreshListener(this);
                mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

                adapter = new WifiUDPAdapter(wifiDatas, mListView);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChangedAnimate();
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list can change after it is drawn, since message 3 empties it and
                        // 101 replaces it. For a stale tap, such as position 3 in a list of 3, 3-1
                        // < 3 holds, so the list is redrawn instead of opening a dialog.
                        if (wifiDatas.size() - 1 < position) { //防止数组越界
                            adapter.notifyDataSetChangedAnimate();
                        } else {
                            showInputPasswordDialog(wifiDatas.get(position));
                        }
                    }
                });
                fillValue();
            }
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();

        }
    }

    /**
     * Shows the target SSID (or "---") and the pending-MAC text, and hides the copy row. It then
     * collapses the expandable panel and opens it again 300 ms later.
     */
    private void fillValue() {
        tv_ssid.setText(String.format(GlobalUtil.getString(context, R.string.wifi_selector_connection), "") + GlobalUtil.getValidString(connectData.getSsid(), "---", false));
        tv_mac.setText(GlobalUtil.getString(context, R.string.wifi_selector_obtain_mac_address_ing));
        ll_copy.setVisibility(View.GONE);

        if (mExpandableLinearLayout.isExpanded()) {
            mExpandableLinearLayout.collapse();
        }
        tv_ssid.postDelayed(new Runnable() {
            @Override
            public void run() {
                // setElevation exists only from API 21, hence the check against 20.
                if (Build.VERSION.SDK_INT > 20) {
                    mToolbar.setElevation(0F);
                }
                if (!mExpandableLinearLayout.isExpanded()) {
                    mExpandableLinearLayout.expand();
                }
            }
        }, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAutoConnect = true;
        if (isFirst) {
            isFirst = false;
        }
        // Cancelling first keeps a single timer alive even if onResume runs again. A MAC request
        // also goes out now instead of waiting for the first tick.
        cancelUDPTime();
        getUDPData();
        UDPUtil.getInstance().sendMacUDPData(connectData, macAddress);
    }

    @Override
    protected void onPause() {
        // Stops auto joining and the timer while the screen is hidden; onResume starts both again.
        isAutoConnect = false;
        cancelUDPTime();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mProgressDialog.dismiss();
        isAutoConnect = false;
        PushObserver.getInstance().removeObserver(this);
        ViewObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        // Clearing the shared list does not touch wifiDatas, which is a separate copy made in
        // initViews.
        if (Constant.wifiDatas != null) {
            Constant.wifiDatas.clear();
        }
        // Drops messages already queued by the timer so they cannot touch views after the screen
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        macAddress = null;
        super.onDestroy();
    }

    @OnClick({R.id.tv_manual, R.id.tv_copy, R.id.tv_mac})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_manual:
                showNetInputDialog();
                break;
            case R.id.tv_mac:
                UDPUtil.getInstance().sendMacUDPData(connectData, macAddress);
                break;
            case R.id.tv_copy:
                // With no MAC known yet, a tap asks again instead of copying. Once message 100 has
                // stored a MAC, the tap puts it on the clipboard.
                if (macAddress == null) {
                    UDPUtil.getInstance().sendMacUDPData(connectData, macAddress);
                    ToastUtil.show(context, R.string.wifi_selector_obtain_mac_address_ing);
                } else {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(GlobalUtil.getValidString(macAddress));
                    ToastUtil.show(context, R.string.wifi_selector_toast_copy_mac_hint);
                }
                break;
        }
    }

    /**
     * Schedules a first tick after 1 s and then one every 3 s on the Timer's own thread. Each tick
     * posts 6 and 0, then exactly one of 3, 2 or 7, so view work happens in onHandleMessage. Only
     * UDPUtil.getUDPData is called directly from this thread.
     */
    private void getUDPData() {
        mUDPTimer = new Timer();
        mUDPTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendMessage(mHandler.obtainMessage(6));
                mHandler.sendMessage(mHandler.obtainMessage(0));
                //判断wifi没有开
                if (mWifiManager == null || !mWifiManager.isWifiEnabled()) {
                    mHandler.sendMessage(mHandler.obtainMessage(3));
                } else {
                    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                    //判断wifi是否连接或者wifi没有获取ip
                    if (!mWifiAdmin.isWifiConnected() || mWifiAdmin.getIpAddress() == 0) {
                        Message msg = mHandler.obtainMessage(2);
                        msg.obj = 2;
                        mHandler.sendMessage(msg);
                    } else {
                        //判断wifi连接不上预期的WiFi名称
                        if (wifiInfo == null || !connectData.getSsid().equals(wifiInfo.getSSID().replace("\"", ""))) {
                            Message msg = mHandler.obtainMessage(2);
                            msg.obj = 1;
                            mHandler.sendMessage(msg);
                        } else {
                            // The phone is on the target: message 7 refreshes the labels, then
                            // getUDPData is called from this thread.
                            mHandler.sendMessage(mHandler.obtainMessage(7));
                            UDPUtil.getInstance().getUDPData();
                        }
                    }
                }

            }
        };
        mUDPTimer.schedule(mUDPTimerTask, 1000, 3000);
    }

    /**
     * Shows a progress dialog that only message 4 dismisses, wraps both values in double quotes,
     * and sends them joined by a comma to port 30015. For SSID Home and password " abc12345 ", the
     * payload is "Home","abc12345": the password is trimmed, the SSID is not.
     */
    private void sendUDPData(final String ssid, final String password, boolean isFinish) {
        mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.set_wifi_hint));
        String _ssid = "\"" + ssid + "\"";
        String _pwd = "\"" + password.trim() + "\"";
        // If the http_ip_address resource equals Constant.HTTP_IP_ADDRESS, IP_ADDRESS_COMMON is
        // the target; otherwise HTTP_IP_ADDRESS is.
        String s1 = GlobalUtil.getString(context, R.string.http_ip_address).equals(Constant.HTTP_IP_ADDRESS) ? Constant.IP_ADDRESS_COMMON : Constant.HTTP_IP_ADDRESS;
        final String ip = s1;
        // The listener only posts messages, 4 on success and 8 on the index error, so the handler
        // does all the UI work.
        UDPUtil.getInstance().sendUDPData(_ssid + "," + _pwd, ip, 30015, new UDPUtil.OnSendUDPListener() {
            @Override
            public void sendUDPSuccess() {
                Message message = mHandler.obtainMessage(4);
                mHandler.sendMessage(message);
            }

            @Override
            public void arrayIndexOutOfBounds() {
                Message message = mHandler.obtainMessage(8);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 取消UDP广播
     */
    private void cancelUDPTime() {
        // A cancelled Timer cannot be scheduled again, so both objects are dropped and getUDPData
        // builds new ones. A second call does nothing, since the fields are then null.
        if (mUDPTimer != null && mUDPTimerTask != null) {
            mUDPTimerTask.cancel();
            mUDPTimer.cancel();
            mUDPTimerTask = null;
            mUDPTimer = null;
        }
    }

    @Override
    public void onRefresh() {
        UDPUtil.getInstance().sendMacUDPData(connectData, macAddress);
        cancelUDPTime();
        getUDPData();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * Asks for the chosen network's password, showing the 8 to 20 character range in the error
     * colour, and sends the entered text with that network's SSID through sendUDPData.
     */
    private void showInputPasswordDialog(final UDPWifiData udpWifiData) {
        String title = GlobalUtil.getValidString(udpWifiData.getSsid(), GlobalUtil.getString(context, R.string.wifi_selector_dialog_title_connect), false);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(title);
        builder.content(R.string.wifi_selector_dialog_content_connect);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        builder.inputRange(8, 20, GlobalUtil.getColor(context, R.color.error_color));
        builder.positiveText(R.string.positive);
        builder.input("", "", false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                sendUDPData(udpWifiData.getSsid(), input.toString(), false);
            }
        });
        MaterialDialog dialog = builder.show();
        // Registered with DialogManager so that closeAll in onDestroy dismisses it.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 手动配置网络dialog
     */
    private void showNetInputDialog() {
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title(R.string.manual_input)
                .customView(R.layout.view_input_dratelor_wifi, true)
                .positiveText(R.string.send)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Both fields are sent as typed, spaces included, unlike the list dialog,
                        // which trims the password.
                        String ssid = et_ssid.getText().toString();
                        String password = et_password.getText().toString();
                        sendUDPData(ssid, password, false);
                    }
                }).build();
        // These views are kept in fields because MyTextWatcher reads positiveAction and et_ssid.
        // Each call to this method replaces them with the new dialog's views.
        positiveAction = materialDialog.getActionButton(DialogAction.POSITIVE);
        tv_content = (TextView) materialDialog.getCustomView().findViewById(R.id.tv_content);
        et_ssid = (MaterialEditText) materialDialog.getCustomView().findViewById(R.id.et_ssid);
        et_password = (MaterialEditText) materialDialog.getCustomView().findViewById(R.id.et_password);
        KeyBoardUtil.showKeybord(et_ssid);
        tv_content.setText(GlobalUtil.getString(context, R.string.manual_input_msg));
        et_ssid.addTextChangedListener(new MyTextWatcher(1));
        et_password.addTextChangedListener(new MyTextWatcher(2));
        // The send button starts disabled and is enabled only once the SSID field holds a
        // non-space character.
        positiveAction.setEnabled(false);

        materialDialog.show();
        DialogManager.getInstance().add(materialDialog);
    }

    /**
     * Orders networks strongest first by signal level in 5 buckets. For buckets 4 and 2 it returns
     * -1, so the level-4 entry comes first. Equal buckets return 0, and since Collections.sort is
     * stable they keep their prior order. It calls mWifiAdmin, so it must not run before initViews
     * sets that field.
     */
    public Comparator<UDPWifiData> comparator = new Comparator<UDPWifiData>() {
        @Override
        public int compare(UDPWifiData entry1, UDPWifiData entry2) {
            int s1 = mWifiAdmin.calculateSignalLevel(entry1.getLevel(), 5);
            int s2 = mWifiAdmin.calculateSignalLevel(entry2.getLevel(), 5);
            return (s1 > s2) ? -1 : (s1 == s2) ? 0 : 1;
        }
    };

    /**
     * id 1 watches the SSID field and id 2 the password field; in both cases the send button
     * follows the SSID alone.
     */
    private class MyTextWatcher implements TextWatcher {
        private int id = -1;//1ssid 2密码

        public MyTextWatcher(int id) {
            super();
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (id == 1) {
                // Spaces are removed before the empty test, so "  " leaves the button disabled
                // while " a " enables it.
                if (!s.toString().replace(" ", "").isEmpty()) {
                    positiveAction.setEnabled(true);
                } else {
                    positiveAction.setEnabled(false);
                }
            } else if (id == 2) {
                // A password change checks the SSID field again, never the password, so an empty
                // password can still be sent.
                if (!et_ssid.getText().toString().replace(" ", "").isEmpty()) {
                    positiveAction.setEnabled(true);
                } else {
                    positiveAction.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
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

    @Override
    public void updateView(int tag, Object object) {
        Message msg = mHandler.obtainMessage(tag);
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
        super.onHandleMessage(what, arg1, arg2, obj);
        switch (what) {
            case 0:
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                break;
            case 1:
                adapter.notifyDataSetChangedAnimate();
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                break;
            case 2://判断wifi是否连接
                // The phone is not on the target network, so any MAC is stale; obj must be an
                // Integer, either 1 or 2.
                macAddress = null;
                tv_ssid.setText(GlobalUtil.getString(context, R.string.wifi_selector_toast_disconnected_hint));
                ll_mac.setVisibility(View.GONE);
                tv_mac.setText("");
                int type = (Integer) obj;
                if (type == 1) {
                    // For type 1, the phone first leaves the other network, then tries to join the
                    // target.
                    mWifiAdmin.disConnectionWifi(mWifiAdmin.getNetWordId());//想连接的wifi和手机显示的wifi名称不一致，则断开连接
                    connect();
                } else if (type == 2) {
                    connect();
                }
                break;
            case 3: //判断wifi没有开
                // Wi-Fi is off, so state and list are reset, the timer is stopped and the screen
                // closes.
                isConnecting = false;
                macAddress = null;
                wifiDatas.clear();
                adapter.notifyDataSetChangedAnimate();
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                ToastUtil.show(context, R.string.wifi_selector_toast_wifi_closed_hint);
                mWifiManager = null;
                cancelUDPTime();
                finish();
                break;
            case 4:
                // The confirm dialog cannot be cancelled, so the user must pick a button; the
                // negative one closes only this screen.
                mProgressDialog.dismiss();
                MaterialDialog dialog = new MaterialDialog.Builder(context)
                        .title(R.string.send_success)
                        .content("请确认是否听到设备语音提示“wifi连接成功”或者设备“信号”指示灯停止快闪，否则请返回尝试智联模式或者重新配置")
                        .positiveText("配置成功")
                        .negativeText("重新配置")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                context.finish();
                            }
                        })
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // With params, device info built from its first two elements is
                                // saved before this and the other setup screens close. Without
                                // params, a success toast is shown and a different set of screens
                                // is closed.
                                if (params != null) {
                                    SPService.setDeviceTmpsInfo(context, new DeviceAddInfo(params[0], params[1], false));
                                    context.finish();
                                    MyApplication.finishActivity(WifiConfigActivity.class);
                                    MyApplication.finishActivity(WifiConfigBaseActivity.class);
                                    MyApplication.finishActivity(AlarmDeviceNetworkingActivity.class);
                                    MyApplication.finishActivity(DeviceAddActivity.class);
                                } else {
                                    ToastUtil.show(context, R.string.configuration_success);
                                    context.finish();
                                    MyApplication.finishActivity(WifiConfigActivity.class);
                                    MyApplication.finishActivity(WifiConfigBaseActivity.class);
                                    MyApplication.finishActivity(ConfigBaseActivity.class);

                                }
                            }
                        })
                        .show();
                DialogManager.getInstance().add(dialog);
                break;
            case 5:
                // Follows message 100 and shows the stored MAC together with the copy row.
                tv_mac.setText(String.format(GlobalUtil.getString(context, R.string.wifi_selector_mac_address), "") + macAddress);
                ll_mac.setVisibility(View.VISIBLE);
                ll_copy.setVisibility(View.VISIBLE);
                break;
            case 6:
                // Posted first on every tick, so the MAC request repeats every 3 s with the
                // current macAddress, null or not.
                UDPUtil.getInstance().sendMacUDPData(connectData, macAddress);
                break;
            case 7:
                // The phone is on the target network. If the label still shows the disconnected
                // text, the phone has just rejoined, so a MAC from before is dropped.
                if (GlobalUtil.getString(context, R.string.wifi_selector_toast_disconnected_hint).equals(tv_ssid.getText().toString())) {
                    macAddress = null;
                }
                tv_ssid.setText(String.format(GlobalUtil.getString(context, R.string.wifi_selector_connection), "") + GlobalUtil.getValidString(connectData.getSsid(), "---", false));
                if (macAddress == null) {
                    // With no MAC yet, the join is treated as finished, and the row shows the
                    // pending text without the copy button.
                    isConnecting = false;
                    tv_mac.setText(GlobalUtil.getString(context, R.string.wifi_selector_obtain_mac_address_ing));
                    ll_mac.setVisibility(View.VISIBLE);
                    ll_copy.setVisibility(View.GONE);
                }
                UDPUtil.getInstance().sendMacUDPData(connectData, macAddress);
                break;
            case 8:
                ToastUtil.show(context, R.string.array_index_out_of_bounds);
                break;
            case 100:
                String macStr = (String) obj;
                // Stores the MAC and posts 5 rather than updating the views here.
                macAddress = macStr;
                mHandler.sendMessage(mHandler.obtainMessage(5));
                break;
            case 101:
                List<UDPWifiData> wds = (List<UDPWifiData>) obj;
                // A null or empty report is ignored, so it never empties the shown list. Otherwise
                // the list is replaced, sorted and redrawn through message 1.
                if (wds != null && !wds.isEmpty()) {
                    UDPUtil.getInstance().sendMacUDPData(connectData, macAddress);
                    wifiDatas.clear();
                    wifiDatas.addAll((List<UDPWifiData>) obj);
                    Collections.sort(wifiDatas, comparator);
                    mHandler.sendMessage(mHandler.obtainMessage(1));
                }
                break;
            default:
                break;
        }
    }
}

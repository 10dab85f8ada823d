/*
 * Scans nearby Wi-Fi, lists only hotspots whose SSID contains WIFI_SK9120, connects to the one the
 * user taps, and opens WifiSelectorActivity once UDP data arrives. onResume starts a scan through
 * getWifiList and a UDP request through getUDPData. WifiReceiver callbacks funnel into
 * wifiScanComplete, which rebuilds scanResults and wifiScanResultVos (sorted strongest first,
 * filtered, capped at 10) and may call autoConnect. A list tap sets clickSSID and clickBssid and
 * calls autoConnect directly. ViewObserver updates pass through mHandler to onHandleMessage, where
 * tag 101 with a non-empty list launches the next screen at most once per resume.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter.WifiAdapter;
import com.veldetra.shikesweet.model.UDPWifiData;
import com.veldetra.shikesweet.model.WifiScanResultVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.receiver.WifiReceiver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.WifiAdmin;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.UDPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own pull-to-refresh, push and view-update listener, so all three callbacks share the
 * scan lists and connection fields below.
 */
public class WifiConfigActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        PushObserver.IPushObserver, ViewObserver.IViewObserver {
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.mListView)
    private ListView mListView;

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;

    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;

    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;

    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;

    /**
     * Matched with contains, not startsWith, both when filtering scan results and when deciding in
     * onDestroy whether to drop the current network.
     */
    public static final String WIFI_SK9120 = "WIFI_";

    private WifiAdapter adapter;
    private WifiAdmin mWifiAdmin;
    private WifiReceiver wifiReceiver;
    /**
     * Target of autoConnect; set by a list tap or by getScanResult when already connected, and
     * null until then, which blocks auto-connect in wifiScanComplete.
     */
    private String clickSSID, clickBssid;
    private boolean isFirst = true;
    /**
     * scanResults keeps every sorted scan entry because addWifiConfig needs the raw results, while
     * wifiScanResultVos holds only matching hotspots.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    /**
     * This exact list instance backs the adapter, so it is only ever cleared and refilled in
     * place, never reassigned.
     */
    private List<WifiScanResultVo> wifiScanResultVos = new ArrayList<>();
    /**
     * Handed to WifiSelectorActivity in onHandleMessage, so it must be set before UDP data arrives
     * or no screen is opened.
     */
    private WifiScanResultVo connectData;//选择连接到的wifi信息
    /**
     * True only between onResume and onPause, so scans completing while the screen is hidden never
     * start a connection.
     */
    private boolean isAutoConnect = false;
    private WifiManager mWifiManager;
    /**
     * Latches on the first usable UDP message so repeated 101 messages open WifiSelectorActivity
     * only once; onResume resets it.
     */
    private boolean isUDPWifiUI;
    private String[] params;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initSettings() {
        super.initSettings();

        Intent intent = getIntent();
        // Without the extra, params stays null and null is what gets forwarded to
        // WifiSelectorActivity.
        if (intent.hasExtra("params")) {
            params = intent.getExtras().getStringArray("params");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wifi_config;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The push observer is removed only in onDestroy, unlike the view observer, which follows
        // onResume and onPause.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle(GlobalUtil.getString(context, R.string.tab2_wifi_configuration_title_alarm_devices));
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

        // Used only in onHandleMessage to read the live connection when UDP data arrives.
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        mWifiAdmin = new WifiAdmin(context.getApplicationContext());
        // Uses the application context, and its callbacks are what drive every list refresh after
        // the initial scan.
        wifiReceiver = new WifiReceiver(context.getApplicationContext());
        wifiReceiver.setOnWifiReceiverListener(wifiReceiverListener);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // The adapter shares wifiScanResultVos, so every change to that list needs
        // notifyDataSetChanged.
        adapter = new WifiAdapter(wifiScanResultVos);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap can land on a row that no longer exists if a scan shrank the list; for
                // example, 3 entries and position 3 gives 2 < 3, so the view is just redrawn.
                if (wifiScanResultVos.size() - 1 < position) {
                    adapter.notifyDataSetChanged();
                } else {
                    clickSSID = wifiScanResultVos.get(position).getSsid();
                    clickBssid = wifiScanResultVos.get(position).getBssid();

                    if (mWifiAdmin.isWifiConnected()) {
                        // Android reports the current SSID wrapped in quotes, so they are stripped
                        // first; tapping the network already joined does nothing.
                        if (clickSSID.equals(mWifiAdmin.getWifiInfo().getSSID().replace("\"", "")))
                            return;
                        else {
                            // The current network is dropped before joining the tapped one.
                            mWifiAdmin.disConnectionWifi(mWifiAdmin.getNetWordId());
                        }
                    }
                    autoConnect(scanResults);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        ViewObserver.getInstance().addObserver(this);
        isAutoConnect = true;
        if (isFirst) {
            isFirst = false;
        }
        // Default hint shown until getWifiList or a finished scan replaces it.
        showToastLayout(GlobalUtil.getString(context, R.string.empty_none_device_hotspot_info_hint_text), true);

        getWifiList(false);

        // Reset here so returning from WifiSelectorActivity lets new UDP data launch it again.
        isUDPWifiUI = false;
        getUDPData();
    }

    @Override
    protected void onDestroy() {
        UDPUtil.getInstance().close();

        isAutoConnect = false;
        PushObserver.getInstance().removeObserver(this);

        DialogManager.getInstance().closeAll();
        //退出连接设备的wifi
        if (mWifiAdmin.getSSID().contains(WIFI_SK9120)) {
            if (mWifiAdmin.isWifiConnected()) {
                mWifiAdmin.disConnectionWifi(mWifiAdmin.getNetWordId());
            }
        }

        //取消监听
        wifiReceiver.unregisterReceiver();
        // Drops queued messages so a pending 101 cannot start an activity after this one is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        ViewObserver.getInstance().removeObserver(this);

        isAutoConnect = false;

        super.onPause();
    }

    /**
     * 获取wifi列表数据
     */
    private void getWifiList(boolean isOpen) {
        // The hint depends on whether earlier results are still listed; the scan itself is
        // asynchronous and its results come back through wifiScanComplete.
        if (mWifiAdmin.isWifiEnabled()) {//wifi已打开
            if (wifiScanResultVos != null && !wifiScanResultVos.isEmpty()) {
                showToastLayout("", false);
            } else {
                showToastLayout(GlobalUtil.getString(context, R.string.empty_wifi_scanning_hint_text), true);
            }

            //扫描
            mWifiAdmin.startScan();
        } else {//wifi未打开
            if (wifiScanResultVos != null && !wifiScanResultVos.isEmpty()) {
                showToastLayout("", false);
            } else {
                showToastLayout(GlobalUtil.getString(context, R.string.empty_pull_refresh_enable_wifi_hint_text), true);
            }

            // isOpen is true only from pull-to-refresh, so a disabled radio is switched on only at
            // the user's request, and this hint replaces the one set just above.
            if (isOpen) {
                showToastLayout(GlobalUtil.getString(context, R.string.empty_open_wifi_ing_hint_text), true);

                mWifiAdmin.openWifi();
            }
        }
    }

    /**
     * 设置布局
     *
     * @param hint
     * @param isVisible
     */
    private void showToastLayout(String hint, boolean isVisible) {
        // Showing the layout also hides the not-logged-in image; hiding it clears the text so no
        // stale hint remains.
        if (isVisible) {
            tv_no_content.setText(hint);
            iv_not_login.setVisibility(View.GONE);
            iv_not_content.setVisibility(View.VISIBLE);
            no_content_layout.setVisibility(View.VISIBLE);
        } else {
            tv_no_content.setText("");
            no_content_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for any SSID without the marker, and the caller drops nulls, so only matching
     * hotspots reach the list.
     */
    private WifiScanResultVo getScanResult(ScanResult scanResult, WifiInfo wifiInfo) {
        WifiScanResultVo scanResultVo = null;

        if (scanResult.SSID.contains(WIFI_SK9120)) {
            scanResultVo = new WifiScanResultVo();
            // Level is bucketed into 0 to 4, matching the five icons below; any other value falls
            // back to the weakest icon.
            int strength = mWifiAdmin.calculateSignalLevel(scanResult.level, 5);

            scanResultVo.setSsid(scanResult.SSID);
            scanResultVo.setBssid(scanResult.BSSID);
            scanResultVo.setEncryptionType(mWifiAdmin.getCipherType(context, scanResultVo.getSsid()));

            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                if (wifiInfo.getSSID().replace("\"", "").equals(scanResultVo.getSsid())) {
                    // Connected with a non-zero IP counts as fully joined, and recording
                    // connectData and the click fields here lets later UDP data open the next
                    // screen without a tap; connected with IP 0 shows the obtaining-address text,
                    // otherwise connecting.
                    if (mWifiAdmin.isWifiConnected() && mWifiAdmin.getIpAddress() != 0) {
                        connectData = scanResultVo;
                        clickSSID = connectData.getSsid();
                        clickBssid = connectData.getBssid();

                        scanResultVo.setInfo(GlobalUtil.getString(context, R.string.connected_waiting));
                    } else {
                        if (mWifiAdmin.isWifiConnected()) {
                            scanResultVo.setInfo(GlobalUtil.getString(context, R.string.get_ip_address));
                        } else {
                            scanResultVo.setInfo(GlobalUtil.getString(context, R.string.connecting));
                        }
                    }
                } else {
                    scanResultVo.setInfo("");
                }
            } else {
                scanResultVo.setInfo("");
            }

            switch (strength) {
                case 0:
                    scanResultVo.setImg(R.drawable.icon_net_signal1);
                    break;
                case 1:
                    scanResultVo.setImg(R.drawable.icon_net_signal2);
                    break;
                case 2:
                    scanResultVo.setImg(R.drawable.icon_net_signal3);
                    break;
                case 3:
                    scanResultVo.setImg(R.drawable.icon_net_signal4);
                    break;
                case 4:
                    scanResultVo.setImg(R.drawable.icon_net_signal5);
                    break;
                default:
                    scanResultVo.setImg(R.drawable.icon_net_signal1);
                    break;
            }
        }
        return scanResultVo;
    }

    private void autoConnect(List<ScanResult> scanResults) {
        // Nothing happens while either list is empty, for example right after wifiClose cleared
        // both.
        if (scanResults == null || scanResults.size() == 0 || scanResults.isEmpty()
                || wifiScanResultVos == null || wifiScanResultVos.size() == 0 || wifiScanResultVos.isEmpty()) {
            return;
        }

        boolean isExist = false;
        int encryptionType = 20;

        for (WifiScanResultVo resultVo : wifiScanResultVos) {
            // A null entry or SSID ends the whole call before the adapter is refreshed or any
            // connection attempt is made.
            if (resultVo == null || resultVo.getSsid() == null) {
                return;
            }

            // Callers guarantee clickSSID is non-null; if two entries share the SSID, the last one
            // decides connectData and encryptionType.
            if (clickSSID.equals(resultVo.getSsid())) {
                connectData = resultVo;
                isExist = true;
                encryptionType = resultVo.getEncryptionType();

                resultVo.setInfo(GlobalUtil.getString(context, R.string.connecting));
            } else {
                resultVo.setInfo("");
            }
        }
        // Redraws so only the chosen row shows the connecting text and all others are blank.
        adapter.notifyDataSetChanged();

        if (isExist) {
            // addWifiConfig returns -1 on failure, in which case no connection is attempted;
            // otherwise connectWifi runs on a new thread so the UI thread is not held up.
            final int net_Id = mWifiAdmin.addWifiConfig(scanResults, clickBssid, clickSSID, "123456789", encryptionType);
            if (net_Id != -1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mWifiAdmin.connectWifi(net_Id);
                    }
                }).start();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Passes true so pulling down also switches on a disabled radio.
        getWifiList(true);
    }

    // 广播接收器
    private WifiReceiver.OnWifiReceiverListener wifiReceiverListener = new WifiReceiver.OnWifiReceiverListener() {
        @Override
        public void wifiOpened() {
            getWifiList(false);
        }

        @Override
        public void wifiOpening() {

        }

        @Override
        public void wifiClose() {
            // Both lists are emptied together so autoConnect and item taps see no stale entries
            // while Wi-Fi is off.
            scanResults.clear();
            wifiScanResultVos.clear();
            adapter.notifyDataSetChanged();

            showToastLayout(GlobalUtil.getString(context, R.string.empty_pull_refresh_enable_wifi_hint_text), true);
        }

        @Override
        public void wifiCloseing() {

        }

        @Override
        public void wifiUnknow() {
            getWifiList(false);
        }

        @Override
        public void wifiScanComplete(WifiInfo wifiInfo) {
            // Results are ignored if Wi-Fi was turned off before the scan finished.
            if (mWifiAdmin.isWifiEnabled()) {
                scanResults.clear();
                wifiScanResultVos.clear();
                adapter.notifyDataSetChanged();

                List<ScanResult> tempScanResults = mWifiAdmin.getWifiList();
                if (tempScanResults != null) {
                    scanResults.addAll(tempScanResults);

                    if (scanResults != null) {
                        // Sorting strongest first means the cap below keeps the strongest
                        // hotspots; for example 14 matches gives subList(10, 14).clear(), leaving
                        // indices 0 to 9.
                        Collections.sort(scanResults, comparator); //根据强度

                        for (ScanResult scanResult : scanResults) {
                            WifiScanResultVo scanResultVo = getScanResult(scanResult, wifiInfo);
                            if (scanResultVo != null) {
                                wifiScanResultVos.add(scanResultVo);
                            }
                        }
                    }

                    if (wifiScanResultVos.size() > 10) {
                        wifiScanResultVos.subList(10, wifiScanResultVos.size()).clear();
                    }

                    if (wifiScanResultVos == null || wifiScanResultVos.isEmpty()) {//没有扫描到热点
                        showToastLayout(GlobalUtil.getString(context, R.string.empty_none_device_hotspot_info_hint_text), true);
                    } else {
                        showToastLayout("", false);
                    }

                    adapter.notifyDataSetChanged();
                    GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);

                    // Reconnects only while resumed, with a known target, when the current SSID
                    // differs from it, the radio is not connected, and the current SSID is null or
                    // wifiInfo is missing.
                    if (isAutoConnect && clickSSID != null) {
                        if (wifiInfo == null || wifiInfo.getSSID() == null
                                || !wifiInfo.getSSID().replace("\"", "").equals(clickSSID)) {
                            if (!mWifiAdmin.isWifiConnected()) {
                                if (wifiInfo != null && wifiInfo.getSSID() != null) {
                                    //不返回
                                } else {
                                    autoConnect(scanResults);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void wifiConnecting() {
            getWifiList(false);
        }

        @Override
        public void wifiConnected(WifiInfo wifiInfo) {
            getWifiList(false);
        }

        @Override
        public void wifiDisconnecting() {
            getWifiList(false);
        }

        @Override
        public void wifiDisconnected() {
            getWifiList(false);
        }
    };

    /**
     * 根据wifi信号强度进行排序
     */
    public Comparator<ScanResult> comparator = new Comparator<ScanResult>() {
        @Override
        public int compare(ScanResult lhs, ScanResult rhs) {
            // Compares bucketed levels, so nearby raw levels can tie; a tie returns 0, and
            // Collections.sort is stable, so tied entries keep scan order.
            int lhsSignal = mWifiAdmin.calculateSignalLevel(lhs.level, 5);
            int rhsSignal = mWifiAdmin.calculateSignalLevel(rhs.level, 5);
            // Higher level sorts first, giving descending order.
            return (lhsSignal > rhsSignal) ? -1 : (lhsSignal == rhsSignal) ? 0 : 1;
        }
    };

    private void getUDPData() {
        // The reply is expected back through updateView as tag 101, which onHandleMessage turns
        // into a screen launch.
        UDPUtil.getInstance().getUDPData();
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push type picks the handler: 103 and 105 show a toast, 102 and 104 cast data to
        // TempAtteExpiredMsg and show a reminder dialog, and any other type is ignored.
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
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updateView(int tag, Object object) {
        // Routes updates through mHandler with the tag as the message what, so onHandleMessage
        // handles them in order.
        Message message = mHandler.obtainMessage(tag);
        message.obj = object;
        mHandler.sendMessage(message);
    }

    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
        super.onHandleMessage(what, arg1, arg2, obj);
        switch (what) {
            case 101:
                // An empty list or an already-shown screen ends handling here; otherwise the latch
                // is set before the checks below run.
                List<UDPWifiData> wds = (List<UDPWifiData>) obj;
                if (wds == null || wds.isEmpty()) {
                    return;
                } else {
                    if (isUDPWifiUI) {
                        return;
                    } else {
                        isUDPWifiUI = true;//切换到控制页面
                    }
                }

                // Stored globally so the next screen can read the same data.
                Constant.wifiDatas = wds;

                boolean isOk = false;
                // When connectData is unknown, it is resolved by matching the live SSID, quotes
                // stripped, against the displayed list; an existing connectData is reused as is.
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    if (connectData == null) {
                        for (WifiScanResultVo resultVo : wifiScanResultVos) {
                            if (wifiInfo.getSSID().replace("\"", "").equals(resultVo.getSsid())) {
                                connectData = resultVo;
                                isOk = true;
                                break;
                            }
                        }
                    } else {
                        isOk = true;
                    }
                } else {
                    if (connectData != null) {
                        isOk = true;
                    }
                }

                // Without a resolved connectData nothing opens, yet the latch stays set, so
                // further 101 messages are ignored until the next onResume.
                if (isOk) {
                    Intent intent = new Intent(context, WifiSelectorActivity.class);
                    intent.putExtra("ssid_sk9120", connectData);
                    intent.putExtra("params", params);
                    context.startActivity(intent);
                }
                break;
        }
    }
}

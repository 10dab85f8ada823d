/*
 * Lists nearby Wi-Fi networks so the user can pick one, or type one in, and then hands the network
 * name, password and a mode key to ElianActivity. Scans start from getWifiList, which onResume,
 * pull-to-refresh and the Wi-Fi state callbacks all call. Only the scan-complete callback fills
 * the list: it sorts the results strongest first and turns each into a WifiScanResultVo for
 * WifiAdapter. showToastLayout switches the empty-state panel on and off throughout. The key comes
 * from the launching intent or saved state, sets the toolbar title and is passed on to the next
 * screen.
 */
package com.dratelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter.WifiAdapter;
import com.veldetra.shikesweet.model.WifiScanResultVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.receiver.WifiReceiver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.WifiAdmin;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialdialoglibrary1.internal.MDButton;
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.KeyBoardUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceAddGuideActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        PushObserver.IPushObserver {

    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;// 无网络图标
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;// 暂无数据图标
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;// 提示信息TextView

    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;// 无内容提示布局

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.mListView)
    private ListView mListView;
    /**
     * Wraps wifiScanResultVos itself, so any change to that list only shows after
     * notifyDataSetChanged.
     */
    private WifiAdapter adapter;

    private WifiAdmin mWifiAdmin;
    private WifiReceiver wifiReceiver;

    @ViewInject(R.id.tv_reset_hint)
    private TextView tv_reset_hint;
    /**
     * These three are set again each time showNetInputDialog builds its dialog. They are read by
     * MyTextWatcher and the send callback, so they are null until that dialog has been opened
     * once.
     */
    private MaterialEditText et_ssid;
    private MaterialEditText et_password;
    private MDButton positiveAction;

    /**
     * True only until the first onResume finishes. getWifiList uses it to show the progress dialog
     * or the open-Wi-Fi toast on first display only.
     */
    private boolean isFirst = true;

    /**
     * Raw scan results in sorted order. wifiScanResultVos holds one display item for each, in the
     * same order.
     */
    private List<ScanResult> scanResults = new ArrayList<>();
    private List<WifiScanResultVo> wifiScanResultVos = new ArrayList<>();
    /**
     * Defaults to add mode. initSettings or restoreData may replace it, and both dialogs forward
     * it to ElianActivity.
     */
    private String key = "KEY_ADD_DEVICE";
    //wifi监听器
    private WifiReceiver.OnWifiReceiverListener wifiReceiverListener = new WifiReceiver.OnWifiReceiverListener() {
        @Override
        public void wifiUnknow() {
            getWifiList(false, false);
        }

        @Override
        public void wifiOpened() {
            getWifiList(false, false);
        }

        @Override
        public void wifiOpening() {
        }

        @Override
        public void wifiClose() {
            // Both lists are emptied so networks from the last scan are not left on screen while
            // Wi-Fi is off.
            scanResults.clear();
            wifiScanResultVos.clear();
            adapter.notifyDataSetChanged();
            showToastLayout(GlobalUtil.getString(context, R.string.empty_pull_refresh_enable_wifi_hint_text), true);
        }

        @Override
        public void wifiCloseing() {
        }

        @Override
        public void wifiScanComplete(WifiInfo wifiInfo) {
            // A scan result that arrives after Wi-Fi has been turned off is ignored, and the
            // current list is kept.
            if (mWifiAdmin.isWifiEnabled()) {
                scanResults.clear();
                wifiScanResultVos.clear();
                adapter.notifyDataSetChanged();
                // If this returns null the lists stay empty. The refresh spinner and progress
                // dialog are then left as they are.
                List<ScanResult> datas = mWifiAdmin.getWifiList();
                if (datas != null) {
                    scanResults.addAll(datas);
                    if (scanResults != null) {
                        // Sorting before conversion makes the display order strongest signal
                        // first.
                        Collections.sort(scanResults, comparator);
                        for (ScanResult scanResult : scanResults) {
                            WifiScanResultVo data = getScanResult(scanResult, wifiInfo);
                            if (data != null) {
                                wifiScanResultVos.add(data);
                            }
                        }
                    }
                    if (wifiScanResultVos != null && !wifiScanResultVos.isEmpty()) {
                        showToastLayout("", false);
                    } else {
                        showToastLayout(GlobalUtil.getString(context, R.string.empty_none_device_hotspot_info_hint_text), true);
                    }
                    adapter.notifyDataSetChanged();
                    GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                    // Closes the progress dialog that getWifiList opens on first display.
                    mProgressDialog.dismiss();
                }
            }
        }

        @Override
        public void wifiConnecting() {
            getWifiList(false, false);
        }

        @Override
        public void wifiConnected(WifiInfo wifiInfo) {
            getWifiList(false, false);
        }

        @Override
        public void wifiDisconnecting() {
            getWifiList(false, false);
        }

        @Override
        public void wifiDisconnected() {
            getWifiList(false, false);
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_device_add_guide;
    }

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        Intent intent = getIntent();
        // Without a "key" extra, key keeps its add-mode default.
        if (intent.hasExtra("key")) {
            key = intent.getExtras().getString("key");
        }
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putString("key", key);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        // Saved state overrides whatever initSettings read from the intent.
        key = savedInstanceState.getString("key");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroy.
        PushObserver.getInstance().addObserver(this);
        // Any other key value leaves the toolbar title unset.
        if ("KEY_ADD_DEVICE".equals(key)) {
            mToolbar.setTitle(GlobalUtil.getString(context, R.string.jv_connect_page_title));
        } else if ("KEY_CONFIGURATION_DEVICE".equals(key)) {
            mToolbar.setTitle(GlobalUtil.getString(context, R.string.tab2_wifi_configuration_title_video_devices));
        }
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAddGuideActivity.this.finish();
            }
        });

        // Both objects live until onDestroy, which unregisters the receiver.
        mWifiAdmin = new WifiAdmin(context.getApplicationContext());
        wifiReceiver = new WifiReceiver(context.getApplicationContext());
        wifiReceiver.setOnWifiReceiverListener(wifiReceiverListener);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        adapter = new WifiAdapter(wifiScanResultVos);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap can land on a row whose item is gone, for example after the list was
                // cleared by a Wi-Fi close. In that case the adapter is refreshed and the tap is
                // ignored.
                if (wifiScanResultVos.size() - 1 < position) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                WifiScanResultVo data = wifiScanResultVos.get(position);
                if (data != null) {
                    showPasswordDialog(data);
                }
            }
        });
        // The hint is built as HTML. The third part is wrapped in an anchor whose href is the
        // marker string showNetInputDialog, so Html.fromHtml turns it into a URLSpan.
        String input1 = GlobalUtil.getString(context, R.string.jv_connect_page_select_wifi_hint1) + "\n";
        String input2 = String.format(GlobalUtil.getString(context, R.string.jv_connect_page_select_wifi_hint2), "");
        String input3 = "<a style=\"text-decoration:none;\" href='showNetInputDialog'>" +
                String.format(GlobalUtil.getString(context, R.string.jv_connect_page_select_wifi_hint3), "") + "</a>";
        String input4 = GlobalUtil.getString(context, R.string.manual_input);
        tv_reset_hint.setText(Html.fromHtml(input1 + input2 + input3 + input4));
        // setMovementMethod must come before the Spannable cast below, because it makes the
        // TextView store its text as a Spannable.
        tv_reset_hint.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv_reset_hint.getText();
        int ends = text.length();
        Spannable spannable = (Spannable) tv_reset_hint.getText();
        URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
        // The text is copied and all its spans cleared. Each URLSpan is then replaced by a
        // ClickSpan over the same range, so tapping the link opens the input dialog instead of
        // following a URL.
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
        stylesBuilder.clearSpans();
        for (URLSpan url : urlspan) {
            ClickSpan myURLSpan = new ClickSpan(context, url.getURL());
            stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_reset_hint.setText(stylesBuilder);
        // The view itself takes no clicks, so the link span is the only tap target.
        tv_reset_hint.setFocusable(false);
        tv_reset_hint.setClickable(false);
        tv_reset_hint.setLongClickable(false);
    }

    /**
     * Shows the chosen SSID and asks for a password of 0 to 20 characters. Sending starts
     * ElianActivity with ssid, password and key, hides the keyboard and finishes this screen.
     */
    private void showPasswordDialog(final WifiScanResultVo data) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.please_input_wifi_password);
        builder.content(GlobalUtil.getValidString(data.getSsid(), false));
        builder.inputRange(0, 20, GlobalUtil.getColor(context, R.color.error_color));
        builder.positiveText(R.string.send);
        builder.input("", "", false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                // The network name and password are handed on as they are, spaces included.
                String ssid = data.getSsid().toString();
                String password = input.toString();
                Intent intent = new Intent(context, ElianActivity.class);
                intent.putExtra("ssid", ssid);
                intent.putExtra("password", password);
                intent.putExtra("key", key);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

                KeyBoardUtil.hideKeybord(dialog.getInputEditText());
                DeviceAddGuideActivity.this.context.finish();
            }
        });
        MaterialDialog dialog = builder.show();
        // Registered so that DialogManager.closeAll in onDestroy closes it.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Dialog for typing an SSID and password by hand. Its send button starts disabled and is
     * enabled only by the MyTextWatchers once the SSID has a non-space character. On send it
     * forwards both values, like showPasswordDialog.
     */
    private void showNetInputDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.manual_input)
                .customView(R.layout.view_input_dratelor_wifi, true)
                .positiveText(R.string.send)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String ssid = et_ssid.getText().toString();
                        String password = et_password.getText().toString();
                        Intent intent = new Intent(context, ElianActivity.class);
                        intent.putExtra("ssid", ssid);
                        intent.putExtra("password", password);
                        intent.putExtra("key", key);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);

                        KeyBoardUtil.hideKeybord(et_ssid);
                        KeyBoardUtil.hideKeybord(et_password);
                        DeviceAddGuideActivity.this.context.finish();
                    }
                }).build();
        // Views are looked up after build() and before show(). These fields replace any left from
        // an earlier dialog.
        positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        et_ssid = (MaterialEditText) dialog.getCustomView().findViewById(R.id.et_ssid);
        et_password = (MaterialEditText) dialog.getCustomView().findViewById(R.id.et_password);
        KeyBoardUtil.showKeybord(et_ssid);
        // Watcher 1 is on the SSID and watcher 2 on the password. Both decide from the SSID text
        // alone, so the password may stay empty.
        et_ssid.addTextChangedListener(new MyTextWatcher(1));
        et_password.addTextChangedListener(new MyTextWatcher(2));
        positiveAction.setEnabled(false);
        dialog.show();

        DialogManager.getInstance().add(dialog);
    }

    /**
     * 实现文本框改变的事件
     */
    private class MyTextWatcher implements TextWatcher {
        /**
         * 1 selects the SSID rule and 2 the password rule. Any other value makes onTextChanged do
         * nothing.
         */
        private int id = -1;

        public MyTextWatcher(int id) {
            this.id = id;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (id == 1) {
                if (!s.toString().replace(" ", "").isEmpty()) {
                    positiveAction.setEnabled(true);
                } else {
                    positiveAction.setEnabled(false);
                }
            } else if (id == 2) {
                if (!et_ssid.getText().toString().replace(" ", "").isEmpty()) {
                    positiveAction.setEnabled(true);
                } else {
                    positiveAction.setEnabled(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Replaces the hint's URLSpans. Every span loses its underline, but only the
     * showNetInputDialog href is drawn in red and opens the dialog. Any other href shows plain
     * text and does nothing when tapped.
     */
    private class ClickSpan extends ClickableSpan {
        private Activity ctx;
        private String clickString;

        public ClickSpan(Activity activity, String clickString) {
            this.ctx = activity;
            this.clickString = clickString;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            if (clickString.equals("showNetInputDialog")) {
                ds.setColor(GlobalUtil.getColor(ctx, R.color.red_n));
            }
        }

        @Override
        public void onClick(View widget) {
            if (clickString.equals("showNetInputDialog")) {
                showNetInputDialog();
            }
        }

    }

    @Override
    protected void onResume() {
        // The scanning placeholder is set first, and getWifiList then refines it. isFirst is
        // cleared afterwards, so later resumes skip the progress dialog and the toast.
        super.onResume();
        showToastLayout(GlobalUtil.getString(context, R.string.empty_none_device_hotspot_info_hint_text), true);
        getWifiList(false, isFirst);
        isFirst = false;
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        wifiReceiver.unregisterReceiver();
        super.onDestroy();
    }

    /**
     * 获取wifi列表
     *
     * @param isOpen 若当前设备没开wifi,是否打开wifi
     */
    private void getWifiList(boolean isOpen, boolean isFirst) {
        if (mWifiAdmin.isWifiEnabled()) {
            if (wifiScanResultVos != null && !wifiScanResultVos.isEmpty()) {
                showToastLayout("", false);
            } else {
                if (isFirst) {
                    mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.scan_near_wifi));
                }
                showToastLayout(GlobalUtil.getString(context, R.string.scan_near_wifi), true);
            }

            // 开始扫描
            mWifiAdmin.startScan();
        } else {
            if (wifiScanResultVos != null && !wifiScanResultVos.isEmpty()) {
                showToastLayout("", false);
            } else {
                if (isFirst) {
                    ToastUtil.show(context, R.string.pull_refresh_open_wifi);
                }
                showToastLayout(GlobalUtil.getString(context, R.string.empty_pull_refresh_enable_wifi_hint_text), true);
            }
            if (isOpen) {
                showToastLayout(GlobalUtil.getString(context, R.string.empty_open_wifi_ing_hint_text), true);
                mWifiAdmin.openWifi();
            }
        }
    }

    /**
     * 获取WIFI扫描结果
     */
    private WifiScanResultVo getScanResult(ScanResult scanResult, WifiInfo wifiInfo) {
        // Never returns null. Status text is set only for the network that wifiInfo reports. Its
        // SSID comes with quotes, for example "\"Home\"", and is stripped to Home before it is
        // compared with the scan SSID.
        WifiScanResultVo resultVo = new WifiScanResultVo();
        int strength = mWifiAdmin.calculateSignalLevel(scanResult.level, 5);
        resultVo.setSsid(scanResult.SSID);
        resultVo.setBssid(scanResult.BSSID);
        resultVo.setEncryptionType(mWifiAdmin.getCipherType(context, resultVo.getSsid()));
        if (wifiInfo != null && wifiInfo.getSSID() != null) {
            if (wifiInfo.getSSID().replace("\"", "").equals(resultVo.getSsid())) {
                // Connected with a nonzero IP shows connected. Connected with IP 0 shows obtaining
                // an address. Not connected yet shows connecting.
                if (mWifiAdmin.isWifiConnected() && mWifiAdmin.getIpAddress() != 0) {
                    resultVo.setInfo(GlobalUtil.getString(context, R.string.connected));
                } else if (mWifiAdmin.isWifiConnected()) {
                    resultVo.setInfo(GlobalUtil.getString(context, R.string.get_ip_address));
                } else {
                    resultVo.setInfo(GlobalUtil.getString(context, R.string.connecting_wifi));
                }
            } else {
                resultVo.setInfo("");
            }
        } else {
            resultVo.setInfo("");
        }
        // Buckets 0 to 4 map to the five signal icons. Any other value falls back to the weakest
        // icon.
        switch (strength) {
            case 0:
                resultVo.setImg(R.drawable.icon_net_signal1);
                break;
            case 1:
                resultVo.setImg(R.drawable.icon_net_signal2);
                break;
            case 2:
                resultVo.setImg(R.drawable.icon_net_signal3);
                break;
            case 3:
                resultVo.setImg(R.drawable.icon_net_signal4);
                break;
            case 4:
                resultVo.setImg(R.drawable.icon_net_signal5);
                break;
            default:
                resultVo.setImg(R.drawable.icon_net_signal1);
                break;
        }
        return resultVo;
    }

    /**
     * Sorts strongest bucket first. For example, buckets 4 and 1 give -1, so the bucket-4 network
     * comes first. Equal buckets give 0, and since Collections.sort is stable, scan order is kept
     * within a bucket.
     */
    public Comparator<ScanResult> comparator = new Comparator<ScanResult>() {

        @Override
        public int compare(ScanResult lhs, ScanResult rhs) {
            int strength1 = mWifiAdmin.calculateSignalLevel(lhs.level, 5);
            int strength2 = mWifiAdmin.calculateSignalLevel(rhs.level, 5);
            return strength1 > strength2 ? -1 : strength1 == strength2 ? 0 : 1;
        }
    };

    /**
     * 显示内容为空时的提示信息
     */
    private void showToastLayout(String hint, boolean isVisible) {
        // When visible, the empty-content icon is shown and the no-network icon hidden. When
        // hidden, the text is cleared along with the layout.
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

    @Override
    public void onRefresh() {
        getWifiList(true, false);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {
                    // App_Admin 收藏过期提示
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    // App_Admin 收藏即将过期提醒
                    AttentionDeviceExpireService_Admin.showRemindDialog(
                            context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    // App_Auth 收藏过期提示
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    // App_Auth 收藏即将过期提醒
                    AttentionDeviceExpireService_Auth.showRemindDialog(
                            context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

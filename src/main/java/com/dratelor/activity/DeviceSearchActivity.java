/*
 * Lists video devices found on the local network and opens the add screen for the one the user
 * taps. initViews builds the list on the deviceBroadModels field, registers with PushObserver and
 * starts the native LAN search, and onDestroy stops the search and unregisters. Search results
 * arrive through onNotify and are queued on mHandler, and onHandleMessage parses each one, skips
 * timeouts and repeats, and appends new devices. Each append then sends message 1 through the same
 * handler, which refreshes the adapter and toggles the empty hint. Push types 102 to 105 are
 * passed on to the attention-expiry services.
 */
package com.dratelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratelor.JniUtil;
import com.dratelor.adapter.DeviceBroadAdapter;
import com.dratelor.bean.DeviceBroadModel;
import com.lidroid.xutils.view.annotation.ViewInject;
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

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索局域网设备
 */
public class DeviceSearchActivity extends BaseActivity implements PushObserver.IPushObserver {
    @ViewInject(R.id.ll_hint)
    private LinearLayout ll_hint;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    /**
     * Backing list for the adapter and for item clicks; it only grows during the screen's life,
     * one entry per distinct sn and group id pair.
     */
    private ArrayList<DeviceBroadModel> deviceBroadModels = new ArrayList<>();
    private DeviceBroadAdapter adapter;

    @Override
    protected void init() {
        // 状态栏背景透明
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_device_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registering here lets search results reach onNotify; onDestroy removes the same
        // observer.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.search_video_device_page_title));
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

        adapter = new DeviceBroadAdapter(deviceBroadModels);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is used directly as an index, so the rows must stay in the
                // order of deviceBroadModels.
                DeviceBroadModel deviceBroadModel = deviceBroadModels.get(i);

                if (null != deviceBroadModel) {
                    // The bind type is set to 0 on the list entry itself before it is sent as the
                    // deviceBroadModel extra, so the value stays on that entry.
                    deviceBroadModel.bindType = 0;
                    Intent intent = new Intent(context, JVDeviceAddActivity.class);
                    intent.putExtra("deviceBroadModel", deviceBroadModel);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            }
        });

        // 开启搜索局域网
        JniUtil.startSearchLan("");
        // The search is started once here and runs until onDestroy calls stopSearchLan.
        JniUtil.searchLanDev();
    }

    @Override
    protected void onDestroy() {
        // 关闭搜索局域网
        JniUtil.stopSearchLan();
        // Search is stopped before the observer is removed, and dialogs are closed before the base
        // teardown.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
        super.onHandleMessage(what, arg1, arg2, obj);

        switch (what) {
            // 局域网搜索结果
            case 174:
                JSONObject searchRet;

                try {
                    // Any missing key, a wrong type or a null obj throws inside this try, and the
                    // result is dropped after its stack trace is printed.
                    searchRet = new JSONObject(obj.toString());
                    // The id is gid followed by no as text, so gid "A" with no 12 gives "A12"; a
                    // result whose id is exactly "0" is ignored.
                    String id = searchRet.getString("gid") + searchRet.getInt("no");

                    if ("0".equals(id)) {
                        return;
                    }

                    int timeout = searchRet.getInt("timeout");

                    // Results whose timeout is 1 add nothing and send no refresh.
                    if (1 != timeout) {
                        DeviceBroadModel deviceBroadModel = new DeviceBroadModel();
                        deviceBroadModel.groupId = searchRet.getString("gid");
                        deviceBroadModel.sn = searchRet.getInt("no");
                        deviceBroadModel.ip = searchRet.getString("ip");
                        deviceBroadModel.port = searchRet.getInt("port");
                        deviceBroadModel.count = searchRet.getInt("count");
                        deviceBroadModel.netmod = searchRet.getInt("netmod");

                        // Duplicates are matched on sn and group id together, and a repeat
                        // returns before the refresh message is sent.
                        for (DeviceBroadModel deviceBroadModel1 : deviceBroadModels) {
                            if (deviceBroadModel.sn == deviceBroadModel1.sn
                                    && deviceBroadModel.groupId.equals(deviceBroadModel1.groupId)) {
                                return;
                            }
                        }

                        deviceBroadModels.add(deviceBroadModel);
                        // Only a newly added device triggers the refresh, so repeats never touch
                        // the list view.
                        mHandler.sendMessage(mHandler.obtainMessage(1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // 刷新列表
            case 1:
                // The hint layout is shown when the list has no devices and hidden once one is
                // added.
                adapter.notifyDataSetChanged();

                if (null == deviceBroadModels
                        || deviceBroadModels.size() <= 0
                        || deviceBroadModels.isEmpty()) {
                    ll_hint.setVisibility(View.VISIBLE);
                } else {
                    ll_hint.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // All notifications, whatever their code, are queued on mHandler, and onHandleMessage acts
        // only on 174 and 1.
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push handling is wrapped in a HandleItem and run through HandleUtil rather than
        // called directly.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Types 103 and 102 go to the admin service, 105 and 104 to the auth service, and
                // any other type does nothing.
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

/*
 * A chooser screen that sends the user to either the alarm device add flow or the video device
 * networking flow. It sets up the toolbar and listens for server pushes from initViews until
 * onDestroy. It finishes itself right after starting the chosen screen, so going back from that
 * screen does not return here.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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

public class DeviceAddBaseActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_device_add_base;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Added here and removed in onDestroy, so updatePush is called only while this chooser
        // exists.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.device_add_scan_page_title));
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @OnClick({R.id.rl_add_alarm_device, R.id.rl_add_video_device,})
    public void onClick(View v) {
        // Each of the two registered ids sets a target class, and the video entry also adds the
        // extra key=KEY_ADD_DEVICE. Both targets are started with FLAG_ACTIVITY_SINGLE_TOP.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_add_alarm_device: //添加告警设备
                intent.setClass(context, DeviceAddActivity.class);
                break;
            case R.id.rl_add_video_device: //添加视频设备
                intent.setClass(context, VideoDeviceNetworkingActivity.class);
                intent.putExtra("key", "KEY_ADD_DEVICE");
                break;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        // Finishing after the start takes this chooser off the back stack.
        context.finish();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void updatePush(final int pushType, final Object data) { // 对接收到的服务器推送信息进行处理
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {
            }

            @Override
            public void Update() {
                // The handling matches DeviceAddActivity.updatePush: 103 and 105 show toasts, 102
                // and 104 show reminder dialogs and need a TempAtteExpiredMsg, and other push
                // types are ignored.
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin
                            .showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin
                            .showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth
                            .showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

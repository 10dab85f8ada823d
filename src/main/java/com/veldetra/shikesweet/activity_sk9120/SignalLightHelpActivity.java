/*
 * Shows a static help page about the device indicator lights, with a themed toolbar whose back
 * arrow finishes the activity. Like the programme screen, it registers with PushObserver in
 * initViews, unregisters in onDestroy and closes all DialogManager dialogs there. Pushes are
 * handled through a HandleItem run by HandleUtil. For the "expired" types it only shows a toast
 * rather than running the exit operation, and it has no branch for firmware upgrade pushes.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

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

public class SignalLightHelpActivity extends BaseActivity implements PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_signal_light_help;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle("设备指示灯提示");
        mToolbar.setTitleTextColor(Color.WHITE);
        // The toolbar itself carries the theme colour here, because this layout is not set up with
        // a coloured AppBarLayout behind it.
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));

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
        // Unregistering before super.onDestroy stops further pushes from reaching a destroyed
        // activity.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();

        super.onDestroy();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // For 103 and 105, data is passed uncast to showToast. For 102 and 104, it is cast to
        // TempAtteExpiredMsg and must be of that type. Every other push type, including an upgrade
        // push, falls through with no effect.
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {
            }

            @Override
            public void Update() {
                if (pushType == 103) {// 关注的设备已过期

                    // 显示消息提示
                    AttentionDeviceExpireService_Admin.showToast(context, data);

                } else if (pushType == 102) {// 关注的设备即将过期

                    // 弹出“过期提醒”对话框
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);

                } else if (pushType == 105) {// 被授权关注的设备已过期

                    // 显示消息提示
                    AttentionDeviceExpireService_Auth.showToast(context, data);

                } else if (pushType == 104) {// 被授权关注的设备即将过期

                    // 弹出“过期提醒”对话框
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);

                }
            }
        };

        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }
}

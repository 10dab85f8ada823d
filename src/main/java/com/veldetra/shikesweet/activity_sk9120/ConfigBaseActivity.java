/*
 * Entry screen for network configuration, leading to one of two setup flows. The alarm-device row
 * opens WifiConfigBaseActivity. The video-device row opens VideoDeviceNetworkingActivity, passing
 * "KEY_CONFIGURATION_DEVICE" under "key". While a stored preference flag is set, initViews shows
 * an important-note dialog that can only be dismissed with OK, and OK clears the flag. The push
 * observer registered in initViews is removed in onDestroy, together with closing dialogs tracked
 * by DialogManager.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;

public class ConfigBaseActivity extends BaseActivity implements PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar) private Toolbar mToolbar;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_config_base;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.tab3_list_menus_config_wifi));
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The hint appears on every visit until the user confirms it once.
        if(SPService.isShowWifiPermissionHint(context)){
            showHintDialog();
        }
    }

    /**
     * The body is an HTML string resource rendered with Html.fromHtml. cancelable(false) means
     * only the positive button dismisses it. Registering the dialog with DialogManager lets
     * onDestroy close it if it is still open.
     */
    private void showHintDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.tab2_dialog_title_important_note);
        builder.content(Html.fromHtml(GlobalUtil.getString(context, R.string.tab2_dialog_content_important_note)));
        builder.positiveText(R.string.tab2_dialog_button_ok);
        builder.cancelable(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The flag is cleared only on OK, the only way out of the non-cancelable dialog.
                SPService.setWifiPermissionHint(context,false);
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP avoids stacking a second instance when the target activity is
     * already on top.
     */
    @OnClick({R.id.rl_alarm_device,R.id.rl_video_device})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.rl_alarm_device:
                Intent intent=new Intent(context, WifiConfigBaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            case R.id.rl_video_device:
                Intent intent2=new Intent(context, VideoDeviceNetworkingActivity.class);
                intent2.putExtra("key","KEY_CONFIGURATION_DEVICE");
                intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent2);
                break;
        }
    }


    @Override
    public void onNotify(int what, final int arg1, final int arg2, final Object obj) {

    }

    /**
     * Same push dispatch as the device list screen, but type 103 only shows a toast because there
     * is no list to reload here. Types 102 and 104 open remind dialogs with data cast to
     * TempAtteExpiredMsg, and unknown types are ignored.
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item=new HandleItem();
        item.handleCallBack=new HandleItem.HandleCallBack() {
            @Override public void Get() {

            }

            @Override public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context,(TempAtteExpiredMsg) data,false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context,(TempAtteExpiredMsg) data);
                }
            }


        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

/*
 * Shows help for the floating-window permission under a themed toolbar, filling two hint texts
 * with the app name. A button opens a permission screen for this app. Showing the screen also
 * clears two permission-hint flags in the config_params preferences and sends a ViewObserver
 * notification. As on the other settings screens, it registers with PushObserver in initViews,
 * unregisters in onDestroy, and handles push types in updatePush through HandleUtil.
 */
package com.veldetra.shikesweet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.SPUtil;

/**
 * @Description: 悬浮窗设置
 */

public class SettingsFloatWindowActivity  extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_miui_hint)
    private TextView tv_miui_hint;
    @ViewInject(R.id.tv_flyme_hint)
    private TextView tv_flyme_hint;
    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_settings_float_window;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.floating_page_title));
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

        // Each hint string is a format pattern whose first specifier takes the app name; a pattern
        // asking for more arguments would throw MissingFormatArgumentException.
        tv_miui_hint.setText(String.format(GlobalUtil.getString(context, R.string.floating_content_miui),
                GlobalUtil.getString(context, R.string.app_name)));
        tv_flyme_hint.setText(String.format(GlobalUtil.getString(context, R.string.floating_content_flyme),
                GlobalUtil.getString(context, R.string.app_name)));
     
        // Both flags are written as false on every visit, in initViews, whether or not the user
        // presses the button.
        SPUtil.setParam(context, "config_params", "permissionHintKey", false);
      
        SPUtil.setParam(context, "config_params", "firstInstallPermissionHintKey", false);
        
        // Sends code 10 with a descriptive message to all ViewObserver listeners; the code must
        // match what those listeners check.
        ViewObserver.getInstance().notifyObserver(10, 
                "更新菜单，不滑动至初始位置");     
    }
    
    @Override
    protected void onResume() {
        super.onResume();
      
    }

    @Override
    protected void onPause() {        
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addObserver call in initViews, then asks DialogManager to close all its
        // dialogs before super.onDestroy.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();        
        super.onDestroy();
    }

    /**
     * xUtils binds this handler to btn_open_permission through the annotation, so it can stay
     * private.
     */
    @OnClick({R.id.btn_open_permission})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_permission: // 打开本应用的权限管理界面
                // 先尝试魅族Flyme的权限界面，失败则打开系统应用详情页
                try {
                    // A vendor-specific security action is tried first, with this package name as
                    // an extra. If no activity handles it, startActivity throws
                    // ActivityNotFoundException, which the catch below handles.
                    Intent mzIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                    mzIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    mzIntent.putExtra("packageName", context.getPackageName());
                    startActivity(mzIntent);

                } catch (Exception e){
                    // The fallback opens the standard application details settings page, addressed
                    // by a package: URI built from this app's package name.
                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                }
                break;
        }
    }   

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // Same dispatch as the base settings screen: types 103 and 105 show a toast, 102 and 104
        // cast data to TempAtteExpiredMsg for a reminder dialog, and other types are dropped.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {

            }

            @Override
            public void Update() {
                if (pushType == 103) {
                    // 显示提醒信息
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);

                } else if (pushType == 105) {
                    // 显示提醒信息
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context,
                            (TempAtteExpiredMsg) data);
                }
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

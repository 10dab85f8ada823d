/*
 * Lets the user pick one of two Wi-Fi setup paths and passes along the "params" string array it
 * was started with. initSettings reads that array from the launching intent, and initViews
 * registers for push messages and sets up the toolbar. onClick records the choice in selectedIndex
 * and swaps the check icons. The next button then either shows a confirmation dialog leading to
 * AiLinkModeActivity or opens WifiConfigActivity directly. Push callbacks show expiry toasts or
 * dialogs, and onDestroy unregisters the observer and closes tracked dialogs.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;

public class WifiConfigBaseActivity extends BaseActivity implements PushObserver.IPushObserver{
    /**
     * A value of 1 means the ll_esp choice and 2 the ll_ap choice; starting at 1 means pressing
     * next without picking takes the dialog path.
     */
    private int selectedIndex = 1;//默认选中第一个
    /**
     * Stays null when the intent has no "params" extra; it is forwarded unchanged to the next
     * activity either way.
     */
    private String[] params;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.iv_esp)
    private ImageView iv_esp;
    @ViewInject(R.id.iv_ap)
    private ImageView iv_ap;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        //获取传递参数
        Intent intent = getIntent();
        if (intent.hasExtra("params")){
            params = intent.getExtras().getStringArray("params");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wifi_config_base;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroy, so the singleton stops calling updatePush once
        // this screen is gone.
        PushObserver.getInstance().addObserver(this);
        //toolBar
        mToolbar.setTitle("配置WI-FI");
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
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        // Closes dialogs registered with DialogManager, such as the one from showHintDialog1, so
        // none remain after the activity is destroyed.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @OnClick({R.id.btn_next,R.id.ll_esp,R.id.ll_ap})
    public void onClick(View v){
        switch (v.getId()){
            //下一步
            case R.id.btn_next:
                // Only 1 and 2 are ever assigned, so one of these branches always runs.
                if (selectedIndex == 1){
                    showHintDialog1();
                }else if (selectedIndex == 2){
                    Intent intent = new Intent(context,WifiConfigActivity.class);
                    intent.putExtra("params",params);
                    // With SINGLE_TOP, if that activity is already on top of the task, it gets the
                    // intent through onNewIntent instead of a new instance being created.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
                break;
            //选择ESP配置
            case R.id.ll_esp:
                selectedIndex = 1;
                // Both icons are set on every selection so exactly one appears checked.
                iv_esp.setImageResource(R.drawable.ic_check_p);
                iv_ap.setImageResource(R.drawable.ic_check_n);
                break;
            //选择AP配置
            case R.id.ll_ap:
                selectedIndex = 2;
                iv_ap.setImageResource(R.drawable.ic_check_p);
                iv_esp.setImageResource(R.drawable.ic_check_n);
                break;
        }
    }

    private void showHintDialog1(){
        // The negative button has no callback, so choosing it starts nothing and the user stays on
        // this screen.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("请注意")
                .content("请再次确认设备面板三个指示灯处于闪烁状态")
                .negativeText("稍等一下")
                .positiveText("我确认了")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(context,AiLinkModeActivity.class);
                        intent.putExtra("params",params);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }).show();
        // Registered so that onDestroy can close it if it is still open.
        DialogManager.getInstance().add(dialog);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updatePush(final int pushType,final Object data) {
        // The work is wrapped in a HandleItem and handed to HandleUtil rather than run inline;
        // Update holds the UI work and Get is left empty.
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103){
                    AttentionDeviceExpireService_Admin.showToast(context,data);
                }else if (pushType == 102){
                    // Types 102 and 104 cast data to TempAtteExpiredMsg, so any other object type
                    // would throw ClassCastException. Types 103 and 105 pass data to a toast
                    // unchanged. Any other pushType does nothing.
                    AttentionDeviceExpireService_Admin.showRemindDialog(context,(TempAtteExpiredMsg)data,false);
                }else if (pushType == 105){
                    AttentionDeviceExpireService_Auth.showToast(context,data);
                }else if (pushType == 104){
                    AttentionDeviceExpireService_Auth.showRemindDialog(context,(TempAtteExpiredMsg)data);
                }
            }
            @Override
            public void Get() {}
        };
        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }
}

/*
 * Screen in the device-add flow where the user says whether an alarm device is already online,
 * driven by the string array "params" from the launching intent. If the device is not connected,
 * btn_next passes params on to WifiConfigBaseActivity; if it is connected, commit asks the server
 * to add the device. Error 3106 leads to getDeviceList, which checks whether the serial number is
 * bound to the user's own account before the result dialog is shown. The screen registers as a
 * push observer in initViews and removes itself in onDestroy, where DialogManager also closes the
 * dialogs added below.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.RespDevList;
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
import com.veldetra.utils.ToastUtil;

import java.util.List;

/**
 * Implementing IPushObserver lets PushObserver deliver push messages to updatePush while this
 * screen is registered.
 */
public class AlarmDeviceNetworkingActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.iv_disconnect)
    private ImageView iv_disconnect;
    @ViewInject(R.id.iv_connected)
    private ImageView iv_connected;

    @ViewInject(R.id.btn_next)
    private Button btn_next;

    /**
     * 1：未连接 2：已连接
     */
    private int selectedIndex = 1;

    /**
     * Index 0 and index 1 are passed to addDevice, and index 1 is also compared with serial
     * numbers, so commit and getDeviceList expect at least two elements.
     */
    private String[] params;
    /**
     * Set in getDeviceList's onResult and read in its onFinish; both are reset at the start of
     * every lookup so a result from an earlier request is never reused.
     */
    private boolean isRequestSuccess;
    private boolean isExist;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_alarm_device_networking;
    }


    @Override
    protected void initSettings() {
        super.initSettings();

        Intent intent = getIntent();
        if (intent.hasExtra("params")) {
            params = intent.getExtras().getStringArray("params");
        }

        // Without params nothing on this screen can work, so a missing extra ends the screen with
        // a toast.
        if(params == null){
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);

        // Saved here so that restoreData can put params back when the activity is recreated.
        outState.putStringArray("params", params);

    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);

        params = savedInstanceState.getStringArray("params");

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroy; keep the two together so the observer is only
        // registered while the activity exists.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle("设备联网");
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
        // Both dialog methods below register their dialogs with DialogManager so this call can
        // close them when the screen goes away.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * selectedIndex, set by the two row clicks, decides what btn_next does: 1 opens Wi-Fi setup
     * and 2 adds the device directly.
     */
    @OnClick({R.id.btn_next, R.id.ll_disconnect, R.id.ll_connected, R.id.ll_help})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if(selectedIndex == 1){
                    Intent intent = new Intent(context, WifiConfigBaseActivity.class);
                    intent.putExtra("params", params);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } else if(selectedIndex == 2){
                    commit();
                }

                break;
            case R.id.ll_disconnect:
                // The rows act like radio buttons: the chosen row gets ic_check_p, the other gets
                // ic_check_n, and the button label changes to match the action.
                selectedIndex = 1;
                iv_disconnect.setImageResource(R.drawable.ic_check_p);
                iv_connected.setImageResource(R.drawable.ic_check_n);
                btn_next.setText("配置网络");
                break;
            case R.id.ll_connected:
                selectedIndex = 2;
                iv_connected.setImageResource(R.drawable.ic_check_p);
                iv_disconnect.setImageResource(R.drawable.ic_check_n);
                btn_next.setText("确认添加");
                break;
            case R.id.ll_help:
                Intent intent = new Intent(context, SignalLightHelpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The progress dialog opened here stays up for error 3106 until getDeviceList's onFinish
     * dismisses it, so there is one spinner across both requests.
     */
    private void commit() {
        mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.request_waiting_hint));
        HttpUtils.getInstance(context.getApplicationContext()).addDevice(params[0], params[1], new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class, false) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {

                // Only errCode 3000 counts as success, and only then are the progress dialog
                // dismissed and the success dialog shown.
                if (respBaseInfo.getErrCode() == 3000) {

                    mProgressDialog.dismiss();
                    showSuccessDialog();
                }
            }

            @Override
            public void onFail(int code, String msg) {

                // For 3106 the dialog text is decided only after the device list is checked. 3105
                // uses a fixed string. Any other code shows the server's message, and its button
                // retries the request.
                if (code == 3106) {
                    getDeviceList();
                }
                else if (code == 3105) {
                    mProgressDialog.dismiss();
                    showErrorDialog(code, R.string.device_does_not_exist, null);
                }
                else {
                    mProgressDialog.dismiss();
                    showErrorDialog(code, -1, msg);
                }
            }
        });
    }

    protected void getDeviceList() {
        isRequestSuccess = false;
        isExist = false;
        HttpUtils.getInstance(context.getApplicationContext()).getDeviceList(false, new LiteHttpListener<RespDevList>(context, RespDevList.class, false) {
            @Override
            public void onResult(RespDevList respDevList, String resultInfo) {

                if (respDevList.getErrCode() == 3000) {

                    List<DeviceVo> tmps = respDevList.getDeviceVos();
                    if (tmps != null) {
                        for(DeviceVo vo:tmps){
                            // Only entries with ownership 0 are compared. Example: list [sn A,
                            // ownership 1; sn B, ownership 0]. If params[1] is B, isExist becomes
                            // true and the loop stops. If params[1] is A, the entry is skipped and
                            // the "bound by another user" text is shown.
                            if (vo.getOwnership() == 0) {
                                if (params[1].equals(vo.getSn())) {//若在当前设备列表能找到相应SN设备，说明设备自己已添加
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Set whenever errCode is 3000, even if the list is null or empty; isExist
                    // then stays false, which leads to the "bound by another user" message.
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // The progress dialog is closed here whatever the outcome. If the lookup did not
                // succeed, no dialog follows and the user stays on this screen.
                mProgressDialog.dismiss();

                if (isRequestSuccess) {
                    if (isExist) {
                        // The code is passed as 3106 so showErrorDialog gives an OK button that
                        // closes the screens instead of offering a retry.
                        showErrorDialog(3106, R.string.device_already_be_oneself_binding, null);
                    }
                    else {
                        showErrorDialog(3106, R.string.device_already_be_other_binding, null);
                    }
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the positive button, which closes
     * this screen and DeviceAddActivity together.
     */
    private void showSuccessDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.remind)
                .content("设备添加成功")
                .positiveText(R.string.positive)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                        MyApplication.finishActivity(DeviceAddActivity.class);
                    }
                })
                .show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * A stringId of -1 means message is shown as it is. For 3106 and 3105, isNoAdd is true: the
     * button reads "positive" and closes both screens. For any other code, such as a network
     * failure, the button reads "retry" and calls commit again.
     */
    private void showErrorDialog(final int errCode, int stringId, String message) {
        String content;
        if (stringId == -1) {
            content = message;
        }
        else {
            content = GlobalUtil.getString(context, stringId);
        }
        final boolean isNoAdd = (errCode == 3106 || errCode == 3105);
        String positiveText = isNoAdd ? GlobalUtil.getString(context, R.string.positive) : GlobalUtil.getString(context, R.string.retry);
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.remind)
                .content(content)
                .positiveText(positiveText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (!isNoAdd) {
                            commit();
                        }
                        else {
                            finish();
                            MyApplication.finishActivity(DeviceAddActivity.class);
                        }
                    }
                })
                .cancelable(false)
                .show();
        DialogManager.getInstance().add(dialog);
    }


    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push work is wrapped in a HandleItem and handed to HandleUtil, which carries it out
        // through Update; Get is left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Types 102 and 103 go to the Admin service and types 104 and 105 go to the Auth
                // service. For 102 and 104, data is cast to TempAtteExpiredMsg. Any other push
                // type is ignored.
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                }
                else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                }
                else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                }
                else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

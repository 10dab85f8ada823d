/*
 * Completes adding a device whose name and serial were stored through SPService after a QR scan.
 * On start it shows a non-cancelable prompt. Confirming checks the network and either shows a
 * retry dialog or sends the add request. Success, error 3105 and the ownership check after 3106
 * end in a dialog whose confirm button closes the screen with the pending info cleared. Other
 * errors offer to resend the add request. Back is swallowed, so the dialogs are the only way out,
 * and the four dialog fields let onDestroy dismiss whatever is still showing.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.RespDevList;
import com.veldetra.shikesweet.model.DeviceAddInfo;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrAppUtil;

import java.util.List;

/**
 * 解析二维码后，添加待添加设备
 */
public class PendingDeviceAddActivity extends BaseActivity {
    /**
     * Guide, no-network, success and error dialogs in that order; each field is overwritten
     * whenever its dialog is rebuilt.
     */
    private MaterialDialog mdDialog1, mdDialog2, mdDialog3, mdDialog4;
    /**
     * Outcome of the ownership check in getDeviceList: reset before each list request and read in
     * its onFinish.
     */
    private boolean isRequestSuccess, isExist;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
        // Passing false clears the fullscreen and no-limits flags, so the status bar stays
        // visible.
        hideStatusBar(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pending_device_add;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //获取待添加设备的信息
        DeviceAddInfo deviceAddInfo = SPService.getDeviceTmpsInfo(context);
        // With no stored pending device there is nothing to confirm, so the screen closes without
        // any dialog.
        if (deviceAddInfo != null) {
            showDeviceAddGuideDialog(deviceAddInfo);
        } else {
            context.finish();
        }
    }


    private void hideStatusBar(boolean hideStatusBar) {
        if (hideStatusBar) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Each dialog is dismissed only if it is showing.
     */
    private void dismissDialog() {
        if (mdDialog1 != null && mdDialog1.isShowing()) {
            mdDialog1.dismiss();
        }
        if (mdDialog2 != null && mdDialog2.isShowing()) {
            mdDialog2.dismiss();
        }
        if (mdDialog3 != null && mdDialog3.isShowing()) {
            mdDialog3.dismiss();
        }
        if (mdDialog4 != null && mdDialog4.isShowing()) {
            mdDialog4.dismiss();
        }
    }

    /**
     * 添加提示
     */
    private void showDeviceAddGuideDialog(final DeviceAddInfo deviceAddInfo) {
        // The prompt shows the stored name and serial, and cancelable(false) forces a choice
        // between continuing and cancelling.
        mdDialog1 = new MaterialDialog.Builder(context).title(R.string.remind)
                .content("您有待添加的报警设备\n\n设备名：" + deviceAddInfo.getDeviceName() + "\n序列号：" + deviceAddInfo.getSn())
                .positiveText("继续添加").negativeText("取消").cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (!QrAppUtil.isNetworkAvailable(context)) {
                            showNoNetworkDialog(deviceAddInfo);
                        } else {
                            deviceAdd(deviceAddInfo);
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancel clears the stored pending device before closing, so nothing about
                        // it is kept.
                        SPService.setDeviceTmpsInfo(context, null);
                        context.finish();
                    }
                }).build();
        // Skipped when the activity is already finishing, so no dialog is shown on a closing
        // screen.
        if (!isFinishing()) {
            mdDialog1.show();
        }
    }

    private void showNoNetworkDialog(final DeviceAddInfo deviceAddInfo) {
        // autoDismiss(false) keeps this dialog open after a button press, which is why retry and
        // back dismiss it themselves and the settings button leaves it up.
        mdDialog2 = new MaterialDialog.Builder(context)
                .title(R.string.remind)
                .content("当前网络不可用，请检查网络设置后重试")
                .positiveText("重试")
                .negativeText("返回上一级")
                .neutralText("设置网络")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {
                        if (mdDialog2 != null && mdDialog2.isShowing() && !isFinishing()) {
                            mdDialog2.dismiss();
                        }
                        if (!QrAppUtil.isNetworkAvailable(context)) {
                            // Still offline: a new no-network dialog replaces mdDialog2, the old
                            // one having been dismissed just above.
                            showNoNetworkDialog(deviceAddInfo);
                        } else {
                            deviceAdd(deviceAddInfo);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, final DialogAction which) {
                        if (mdDialog2 != null && mdDialog2.isShowing() && !isFinishing()) {
                            mdDialog2.dismiss();
                        }
                        // Returning rebuilds the guide dialog, so mdDialog1 refers to the new
                        // instance.
                        showDeviceAddGuideDialog(deviceAddInfo);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Opens the system settings screen; this dialog stays showing, so the user
                        // can press retry on coming back.
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        context.startActivity(intent);
                    }
                }).autoDismiss(false).build();
        if (!isFinishing()) {
            mdDialog2.show();
        }
    }

    /**
     * 添加设备请求
     */
    private void deviceAdd(final DeviceAddInfo deviceAddInfo) {
        // The progress dialog stays up through a 3106 follow-up, which dismisses it in
        // getDeviceList's onFinish.
        mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.request_waiting_hint));
        HttpUtils.getInstance(context.getApplicationContext()).addDevice(deviceAddInfo.getDeviceName(), deviceAddInfo.getSn(),
                new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class, false) {
                    @Override
                    public void onResult(RespBaseInfo respBase, String res) {
                        // Only errCode 3000 dismisses progress, clears the pending info and shows
                        // the success dialog.
                        if (respBase.getErrCode() == 3000) {
                            mProgressDialog.dismiss();
                            SPService.setDeviceTmpsInfo(context, null);
                            showDeviceAddSuccessDialog();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errStr) {
                        if (errCode == 3106) { //已经添加设备，判断是自己的关注还是别人的关注
                            getDeviceList(deviceAddInfo);
                        } else if (errCode == 3105) { //待添加设备不存在，请删除后重试
                            mProgressDialog.dismiss();
                            showErrorDialog(errCode, R.string.device_does_not_exist, null, deviceAddInfo);
                        } else {
                            mProgressDialog.dismiss();
                            showErrorDialog(errCode, -1, errStr, deviceAddInfo);
                        }
                    }
                });
    }

    /**
     * 获取设备列表，判断是否是自己的设备
     */
    protected void getDeviceList(final DeviceAddInfo deviceAddInfo) {
        // Both flags start false so a failed or unfinished list request counts as failure in
        // onFinish.
        isRequestSuccess = false;
        isExist = false;
        HttpUtils.getInstance(context.getApplicationContext()).getDeviceList(false, new LiteHttpListener<RespDevList>(context, RespDevList.class, false) {
            @Override
            public void onResult(RespDevList respDevList, String result) {
                if (respDevList.getErrCode() == 3000) {
                    List<DeviceVo> tempList = respDevList.getDeviceVos();
                    if (tempList != null) {
                        for (DeviceVo temp : tempList) {
                            // A list entry counts as the user's own only when its ownership is 0
                            // and its serial equals the pending serial; the first such match stops
                            // the scan.
                            if (temp.getOwnership() == 0 && deviceAddInfo.getSn().equals(temp.getSn())) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mProgressDialog.dismiss();
                // Unless the list request returned 3000, a retry dialog is shown.
                if (isRequestSuccess) {
                    if (isExist) {//已经添加(自己添加的)
                        showErrorDialog(3106, R.string.device_already_be_oneself_binding, null, deviceAddInfo);
                    } else {//已经有人添加, 请检查序列号是否正确
                        showErrorDialog(3106, R.string.device_already_be_other_binding, null, deviceAddInfo);
                    }
                } else {
                    showErrorDialog(-1, R.string.get_failed_please_try_again, null, deviceAddInfo);
                }
            }
        });
    }

    private void showDeviceAddSuccessDialog() {
        mdDialog3 = new MaterialDialog.Builder(context).title(R.string.remind)
                .content("设备添加成功").positiveText(R.string.positive).cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        context.finish();
                    }
                }).build();
        if (!isFinishing()) {
            mdDialog3.show();
        }
    }

    /**
     * strRes of -1 means the server text errorStr is shown instead of a string resource; errorCode
     * only decides which buttons appear.
     */
    private void showErrorDialog(final int errorCode, int strRes, String errorStr, final DeviceAddInfo deviceAddInfo) {
        String content;
        if (strRes == -1) {
            content = errorStr;
        } else {
            content = GlobalUtil.getString(context, strRes);
        }
        boolean flag;
        // 3106 and 3105 are final outcomes with a single confirm button that clears and closes.
        // Any other code, e.g. -1 from a failed list request, gets retry and cancel, and retry
        // resends the add request from the start.
        if (errorCode == 3106 || errorCode == 3105) {
            flag = true;
        } else {
            flag = false;
        }
        String positive = flag ? "确定" : "重试";
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.remind);
        builder.content(content);
        builder.positiveText(positive);
        if (!flag) {
            builder.negativeText(R.string.cancel);
        }
        builder.cancelable(false);
        final boolean finalFlag = flag;
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (!finalFlag) {
                    deviceAdd(deviceAddInfo);
                } else {
                    SPService.setDeviceTmpsInfo(context, null);
                    context.finish();
                }
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                SPService.setDeviceTmpsInfo(context, null);
                context.finish();
            }
        });
        if (!isFinishing()) {
            // builder.show returns the displayed dialog, so mdDialog4 is only set when a dialog is
            // actually shown.
            mdDialog4 = builder.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back presses, so leaving depends on the non-cancelable dialogs'
        // buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}

/*
 * Collects a device name and a 14-character serial number, typed or filled from a scan, and
 * registers the device with the server. initViews opens the scanner at once with request code 203,
 * and onActivityResult copies a valid result into the serial field. On commit, verifyInfo checks
 * both fields. Serials starting with 27 or 92 go to AlarmDeviceNetworkingActivity; all others go
 * to commit, which calls addDevice. A 3106 reply leads to getDeviceList, whose onResult and
 * onFinish share the isRequestSuccess and isExist flags. Dialogs are registered with DialogManager
 * so that onDestroy can close them.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.qrcode.QRCaptureActivity;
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
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrStrUtil;
import com.veldetra.utils.ToastUtil;

import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class DeviceAddActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    /**
     * Device name field; MyTextWatcher(1) cuts it to 25 characters.
     */
    @ViewInject(R.id.et_content1)
    private MaterialEditText et_content1;
    /**
     * Serial number field, filled by typing or by a scan; MyTextWatcher(2) cuts it to 14
     * characters.
     */
    @ViewInject(R.id.et_content2)
    private MaterialEditText et_content2;

    /**
     * Holds the serial field's clear control; it is shown only while that field has focus and
     * contains text.
     */
    @ViewInject(R.id.ll_clear_layout)
    private LinearLayout ll_clear_layout;

    /**
     * Clear button for the name field, with the same visibility rule as ll_clear_layout.
     */
    @ViewInject(R.id.btn_clear1)
    private ImageView btn_clear1;

    /**
     * Set only when the device list request returns 3000; onFinish shows a dialog only while this
     * is true.
     */
    private boolean isRequestSuccess;
    /**
     * True when a listed device with ownership 0 has the submitted serial; it picks which 3106
     * message is shown.
     */
    private boolean isExist;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_device_add;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Added here and removed in onDestroy, so updatePush is called only while this screen
        // exists.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.device_add_scan_page_title));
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

        // The ids 1 and 2 tell each watcher and focus listener which field and which clear control
        // it manages.
        et_content1.addTextChangedListener(new MyTextWatcher(1));
        et_content2.addTextChangedListener(new MyTextWatcher(2));

        et_content1.setOnFocusChangeListener(new MyFocusChangeListener(1));
        et_content2.setOnFocusChangeListener(new MyFocusChangeListener(2));

        // The scanner opens as soon as the page is built; if it returns without result code 199,
        // the form is left as it is.
        startToGetCode(203); // 启动扫描二维码／条形码
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The observer is removed and the tracked dialogs are closed before super.onDestroy, so no
        // push callback or dialog stays tied to the destroyed screen.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 启动扫描二维码/条形码
     */
    @SuppressWarnings("SameParameterValue")
    public void startToGetCode(int code) {
        // Tags the scan as DEVICE_ADD and passes isShowManualButton to the scanner screen.
        Intent startScan = new Intent(context, QRCaptureActivity.class);
        startScan.putExtra("ENTER_SCAN_KEY", "DEVICE_ADD");
        startScan.putExtra("isShowManualButton", true);
        startActivityForResult(startScan, code);
    }

    /**
     * 二维码回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 203 with result 199 is handled; any other result does nothing here.
        if (requestCode == 203 && resultCode == 199) { //请求码 与 处理类中回调码

            String code = data.getStringExtra("SCAN_RESULT");
            if (!QrStrUtil.isEmpty(code)) {
                //设备SN号共14位
                if (code.length() == 14) {
                    // This setText also passes through MyTextWatcher(2). The field is usually
                    // unfocused after a scan, so the clear control stays hidden.
                    et_content2.setText(code);
                } else {
                    ToastUtil.show(context, R.string.please_scan_effective_qrcode, 3000);
                }
            } else {
                ToastUtil.show(context, R.string.scan_fail_please_retry);
            }
        }
    }

    /**
     * 验证输入信息
     */
    private String[] verifyInfo() {
        // Returns {name, serial} after trimming both, or null after setting an error on the first
        // field that fails. The checks run in order: empty name, empty serial, serial under 14.
        // For example, " 1234567890123" is 14 characters typed but 13 after trimming, so it fails.
        String[] info = new String[2];
        String name = et_content1.getText().toString().trim();
        String sn = et_content2.getText().toString().trim();
        if (name.length() < 1) {
            et_content1.setError(GlobalUtil.getString(context, R.string.device_add_scan_error_please_enter_device_name));
            return null;
        } else if (sn.length() < 1) {
            et_content2.setError(GlobalUtil.getString(context, R.string.device_add_scan_error_please_enter_device_sn));
            return null;
        } else if (sn.length() < 14) {
            et_content2.setError(GlobalUtil.getString(context, R.string.device_add_scan_error_device_sn_cannot_be_less_than_14_characters));
            return null;
        } else {
            info[0] = name;
            info[1] = sn;
        }
        return info;
    }

    @OnClick({R.id.btn_commit, R.id.btn_clear2, R.id.btn_scan, R.id.btn_manual_add, R.id.btn_clear1})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear1: // 清除名称控件
                et_content1.setText("");
                break;
            case R.id.btn_clear2: // 清除序列号控件
                et_content2.setText("");
                break;
            case R.id.btn_scan: // 启动扫描二维码／条形码
                startToGetCode(203);
                break;
            // FLAG_ACTIVITY_SINGLE_TOP reuses the manual add screen if it is already on top
            // instead of stacking a second copy.
            case R.id.btn_manual_add:
                context.startActivity(
                        new Intent(context, DeviceManualAddActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.btn_commit:
                final String[] params = verifyInfo();
                if (null != params) {
                    // Spaces are removed first, and 0xa is 10. Any serial of 11 or more characters
                    // is checked for its first two characters. For example, "27AB CDEFGHIJKL"
                    // gives "27" and goes to networking.
                    if (params[1].replace(" ", "").length() > 0xa) {
                        String mSn = params[1].replace(" ", "").substring(0, 2);
                        // 序列号以 27 或 92 开头的设备需先配网
                        if ("27".equals(mSn) || "92".equals(mSn)) {
                            Intent intent = new Intent(context, AlarmDeviceNetworkingActivity.class);
                            // verifyInfo runs again here, so the extra holds a freshly built
                            // {name, serial} array.
                            intent.putExtra("params", verifyInfo());
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                            // Leaves the switch, so commit is skipped for devices that need
                            // networking first.
                            break;
                        }
                    }
                    commit(params);
                }
                break;
        }
    }

    /**
     * 提交操作
     */
    private void commit(final String[] params) {
        // The progress dialog is dismissed on success, on 3105 and other failures, and for 3106
        // only later, in getDeviceList's onFinish.
        mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.request_waiting_hint));
        // addDevice receives the name first and then the serial.
        HttpUtils.getInstance(context.getApplicationContext()).addDevice(params[0], params[1],
                new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class, false) {

                    @Override
                    public void onResult(RespBaseInfo respInfo, String resultStr) {
                        // 请求成功
                        if (respInfo.getErrCode() == 3000) {
                            // Both fields are cleared behind the success dialog, whose confirm
                            // button finishes the activity.
                            mProgressDialog.dismiss();
                            et_content1.setText("");
                            et_content2.setText("");
                            showSuccessDialog();
                        }
                    }

                    @Override
                    public void onFail(int httpCode, String errMsg) {
                        // For this code the progress dialog stays open while the device list is
                        // fetched.
                        if (httpCode == 3106) { // 3106，该设备已存在,已被用户关注
                            getDeviceList(params);
                        } else if (httpCode == 3105) { // 3105，设备还未导入系统
                            mProgressDialog.dismiss();
                            showErrorDialog(httpCode, R.string.device_does_not_exist, null, params);
                        } else {
                            mProgressDialog.dismiss();
                            // A stringId of -1 tells showErrorDialog to show the server's errMsg
                            // text as it is.
                            showErrorDialog(httpCode, -1, errMsg, params);
                        }
                    }
                });
    }

    /**
     * 3106，该设备已存在,已被用户关注
     */
    @SuppressWarnings("All")
    protected void getDeviceList(final String[] params) {
        // Both flags are reset so that results from an earlier 3106 lookup cannot affect this one.
        isRequestSuccess = false;
        isExist = false;
        HttpUtils.getInstance(context.getApplicationContext()).getDeviceList(false,
                new LiteHttpListener<RespDevList>(context, RespDevList.class, false) {

                    @Override
                    public void onResult(RespDevList respInfo, String resultStr) {
                        // 正确返回结果
                        if (respInfo.getErrCode() == 3000) {
                            List<DeviceVo> tmps = respInfo.getDeviceVos();
                            if (tmps != null) {
                                for (DeviceVo vo : tmps) {
                                    // Only entries with ownership 0 are compared. A matching
                                    // serial with any other ownership leaves isExist false, which
                                    // gives the "bound by another" message. The comparison uses
                                    // params[1], which is trimmed but may still contain inner
                                    // spaces.
                                    if (vo.getOwnership() == 0) {
                                        if (params[1].equals(vo.getSn())) {
                                            isExist = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            isRequestSuccess = true;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The dialog is chosen here from the flags that onResult set. If the
                        // lookup did not succeed, the progress dialog closes and no message
                        // appears.
                        mProgressDialog.dismiss();
                        if (isRequestSuccess) {
                            if (isExist) {
                                // Code 3106 is passed in both branches, so confirming finishes the
                                // activity instead of retrying.
                                showErrorDialog(3106, R.string.device_already_be_oneself_binding, null, params);
                            } else {
                                showErrorDialog(3106, R.string.device_already_be_other_binding, null, params);
                            }
                        }
                    }
                });
    }

    /**
     * 设备添加成功弹出对话框
     */
    private void showSuccessDialog() {
        // The dialog cannot be cancelled, so its confirm button, which finishes the activity, is
        // the only way out.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.remind)
                .content(R.string.device_add_success)
                .positiveText(R.string.positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        context.finish();
                    }
                })
                .cancelable(false).show();
        // Registered so that onDestroy's closeAll dismisses it if it is still showing.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * @param code 错误码
     */
    @SuppressWarnings("SameParameterValue")
    private void showErrorDialog(int code, int stringId, String message, final String[] params) {
        String showHint;
        // -1 means use the given message text; any other value is looked up as a string resource.
        if (stringId == -1) {
            showHint = message;
        } else {
            showHint = GlobalUtil.getString(context, stringId);
        }

        // 3106，该设备已存在,已被用户关注
        // 3105，设备还未导入系统
        final boolean finishOnConfirm;
        // 3105 and 3106 are final: confirming finishes the screen. Any other code labels the
        // button "retry", and pressing it calls commit again with the same params. For example, a
        // timeout error resubmits the same name and serial.
        if (code == 3106 || code == 3105) {
            finishOnConfirm = true;
        } else {
            finishOnConfirm = false;
        }
        String positiveText;
        if (finishOnConfirm) {
            positiveText = GlobalUtil.getString(context, R.string.positive);
        } else {
            positiveText = GlobalUtil.getString(context, R.string.retry);
        }
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.remind)
                .content(showHint)
                .positiveText(positiveText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (!finishOnConfirm) {
                            commit(params);
                        } else {
                            context.finish();
                        }
                    }
                })
                .cancelable(false)
                .show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 实现DeviceAddActivity焦点监听器
     */
    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        /**
         * 1 selects the name field and btn_clear1, and 2 selects the serial field and
         * ll_clear_layout; any other id changes nothing.
         */
        int id = -1;

        public MyFocusChangeListener(int id) {
            this.id = id;
        }

        public void onFocusChange(View v, boolean hasFocus) {
            // When the field gains focus, its clear control is shown only if the field has text.
            // Losing focus hides it.
            if (hasFocus) {
                String content = ((MaterialEditText) v).getText().toString();
                if (content.length() > 0) {
                    if (id == 1) {
                        btn_clear1.setVisibility(View.VISIBLE);
                    } else if (id == 2) {
                        ll_clear_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (id == 1) {
                        btn_clear1.setVisibility(View.GONE);
                    } else if (id == 2) {
                        ll_clear_layout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (id == 1) {
                    btn_clear1.setVisibility(View.GONE);
                } else if (id == 2) {
                    ll_clear_layout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 实现MaterialEditText监听器
     */
    private class MyTextWatcher implements TextWatcher {

        int id = -1;

        public MyTextWatcher(int id) {
            this.id = id;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString();
            if (id == 1) {
                // Visibility changes only while the field has focus, so text set by code on an
                // unfocused field does not show the button.
                if (et_content1.hasFocus()) {
                    if (content.length() > 0) {
                        btn_clear1.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear1.setVisibility(View.GONE);
                    }
                }
                // Over 25 characters, a toast is shown, the text is cut to 25, and the cursor
                // moves to the end. The setText calls this method again with 25 characters, which
                // passes the check, so the cut does not repeat. For example, pasting 30 characters
                // keeps the first 25.
                if (content.length() > 25) {
                    ToastUtil.show(context, R.string.device_add_scan_error_device_name_cannot_exceed_25_characters);
                    et_content1.setText(content.substring(0, 25));
                    et_content1.setSelection(et_content1.getText().toString().length());
                }
            } else if (id == 2) {
                if (et_content2.hasFocus()) {
                    if (content.length() > 0) {
                        ll_clear_layout.setVisibility(View.VISIBLE);
                    } else {
                        ll_clear_layout.setVisibility(View.GONE);
                    }
                }
                // Same cut at 14 characters. For example, a 16-character paste keeps its first 14,
                // and the re-entered call with 14 characters passes the check.
                if (content.length() > 14) {
                    ToastUtil.show(context, R.string.device_add_scan_error_device_sn_cannot_exceed_14_characters);
                    et_content2.setText(content.substring(0, 14));
                    et_content2.setSelection(et_content2.getText().toString().length());
                }
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void updatePush(final int pushType, final Object data) { // 对接收到的服务器推送信息进行处理
        // The push handling is wrapped in a HandleItem and run through HandleUtil. Get is left
        // empty, and Update does the work.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {
            }

            @Override
            public void Update() {
                // 103 and 105 show a toast from the admin and auth services. 102 and 104 cast data
                // to TempAtteExpiredMsg and show a reminder dialog, so those pushes must carry
                // that type. Other push types do nothing.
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

package com.veldetra.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_sk9120.AttentionDeviceListActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceAddActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.LanguageChangeDialog;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.NewProgressDialog;
import com.veldetra.utils.EncryptionUtil;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;
import com.veldetra.utils.UriUtil;
import com.veldetra.zxinglib.CreateQRCode;
import com.veldetra.zxinglib.ScanView.ZXingScannerViewNew;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 二维码扫码
 *
 */
public class QRCaptureActivity extends AppCompatActivity implements PushObserver.IPushObserver, ZXingScannerViewNew.QrSize, ZXingScannerViewNew.ResultHandler {
    /**
     * Passed to setResult on a successful scan, so the caller receives 199 rather than RESULT_OK.
     */
    private final static int RESULT_CODE_SUCCESS = 199;

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.btn_manual)
    private TextView btn_manual;
    @ViewInject(R.id.btn_flash)
    private ImageView btn_flash;

    /**
     * Stays false unless the launching Intent sets it, which keeps the manual-entry button hidden.
     */
    private boolean isShowManualButton;
    private Activity context;
    private String key = "";

    private ZXingScannerViewNew scanView;

    /**
     * Shown while an album image is decoded and dismissed by message 0 or in onDestroy.
     */
    protected NewProgressDialog mProgressDialog = new NewProgressDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        GlobalUtil.setStatusBarTranslucent(context);

        // The scanner view wraps the inflated layout, so it must be given the layout before it
        // becomes the content view and before ViewUtils.inject looks up the toolbar and buttons
        // inside it.
        scanView = new ZXingScannerViewNew(this);
        scanView.setContentView(R.layout.activity_qr_capture);
        // Lets the scanner ask getDetectRect for the on-screen scan window.
        scanView.setQrSize(this);
        setContentView(scanView);

        // Binds the @ViewInject fields and the @OnClick handler; it only finds views after
        // setContentView has run.
        ViewUtils.inject(this);

        setupFormats();

        initViews();
    }

    /**
     * 扫码添加授权设备
     *
     * @param sn        设备SN号
     */
    private void scanAuthDevice(String sn){
        // Only errCode 3000 counts as success here: it shows a toast and closes the scanner. This
        // listener does nothing for any other code, so the screen stays open.
        HttpUtils.getInstance(context).scanAuthDevice(sn,
                new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo t, String resultInfo) {
                        if (t.getErrCode() == 3000) { // 响应成功
                            ToastUtil.show(QRCaptureActivity.this.context, R.string.scan_qrcode_toast_scan_auth_device_success);
                            QRCaptureActivity.this.context.finish();
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the routing mode so a recreated activity still handles results the same way.
        outState.putString("key", key);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already read the key from the Intent, so the saved value
        // replaces it.
        key = savedInstanceState.getString("key");
    }

    // 初始化界面
    private void initViews() {
        // Paired with removeObserver in onDestroy so pushes stop reaching a destroyed screen.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle("");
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

        Intent intent = getIntent();
        // The flag is only applied inside the ENTER_SCAN_KEY branch below.
        if (intent.hasExtra("isShowManualButton")) {// 是否显示手动添加按钮
            isShowManualButton = intent.getExtras().getBoolean("isShowManualButton");
        }
        // Without ENTER_SCAN_KEY no result can be routed, so the screen shows a toast and
        // finishes.
        if (intent.hasExtra("ENTER_SCAN_KEY")) {// 根据传值判断是前往添加设备还是添加用户界面
            key = intent.getExtras().getString("ENTER_SCAN_KEY");
            // Every key other than DEVICE_SHARE, including DEVICE_ADD, gets the generic scan
            // title.
            if ("DEVICE_SHARE".equals(key)) {// 添加用户
                getSupportActionBar().setTitle(GlobalUtil.getString(context, R.string.tab3_grid_menus_scan_code));
            } else {
                getSupportActionBar().setTitle(GlobalUtil.getString(context, R.string.scan_qrcode_page_title));
            }
            if (isShowManualButton) {// 是否显示手动添加按钮
                btn_manual.setVisibility(View.VISIBLE);
            } else {
                btn_manual.setVisibility(View.GONE);
            }
        } else {// 进入本界面失败
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    /**
     * Restricts decoding to QR codes. The null check covers a call before scanView exists, though
     * onCreate calls this only after creating it.
     */
    public void setupFormats() {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);// 可选择多种不同的码制
        if (scanView != null) {
            scanView.setFormats(formats);
        }
    }

    /**
     * Every key other than DEVICE_ADD targets AttentionDeviceListActivity. The Intent is never
     * started; it only carries SCAN_RESULT back through setResult before the activity finishes.
     */
    private void startTo(String result) {// 前往相应界面
        Intent intent;
        if ("DEVICE_ADD".equals(key)) {// 添加设备
            intent = new Intent(context, DeviceAddActivity.class);
        } else {// 选择设备界面
            intent = new Intent(context, AttentionDeviceListActivity.class);
        }
        intent.putExtra("SCAN_RESULT", result);// 传值二维码扫码结果
        context.setResult(RESULT_CODE_SUCCESS, intent);// 设置回传扫码成功的返回码
        context.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered again on each resume, before the camera starts, so results
        // after a restart reach handleResult.
        scanView.setResultHandler(this);
        scanView.startCamera(-1);
        // Flash is forced off on every resume, which matches the off icon set in onPause.
        scanView.setFlash(false);//闪光灯启动状态
        scanView.setAutoFocus(true);//自动对焦

        /******************* 语言切换   处理语言切换相关操作   **********************/
        String defaultlang = GlobalUtil.getString(context, R.string.app_name);
        // The stored language is compared with the app_name string of the current locale. An empty
        // stored value is simply initialised. A mismatch updates the stored value and shows the
        // change hint dialog, but only for a logged-in user.
        String dialog_language = SPService.getCurrentLanguage(context);
        if (!dialog_language.trim().isEmpty()) {
            if (!dialog_language.equals(defaultlang)) {// 默认语言选择对话框为系统当前语言
                SPService.setCurrentLanguage(context);
                if (SPService.isLoginSuccess(context)) {//自登陆状态 显示语言切换对话框
                    LanguageChangeDialog.showLanguageChangeHintDialog(context, mProgressDialog);
                }
            }
        } else {
            SPService.setCurrentLanguage(context);
        }
    }

    @Override
    protected void onPause() {
        // The icon is reset together with stopping the camera, so the button never shows on while
        // the preview is gone.
        btn_flash.setImageResource(R.drawable.icon_flash_off);
        scanView.stopCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        mProgressDialog.dismiss();

        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Null or empty text is ignored.
        String result = rawResult.getText();
        if (result != null && !result.isEmpty()) {
            if ("DEVICE_SHARE".equals(key)) {
                // The text must decrypt. After every "device.share." and the package name are
                // removed, 14 or fewer characters must remain. For example, "device.share." +
                // package + "AB12CD34EF56" leaves "AB12CD34EF56", which is 12 characters and is
                // submitted. A longer remainder is dropped without any message.
                result = EncryptionUtil.decrypt(result);
                if (result != null) {
                    result = result.replace("device.share.", "").trim();
                    result = result.replace(context.getPackageName(), "").trim();
                    if (result.length() <= 14) {//SN为真
                        scanAuthDevice(result);
                    }
                } else {
                    ToastUtil.show(context, R.string.please_scan_share_qrcode, 3000);
                }
            } else {
                // Any other key returns the raw text unchanged.
                startTo(result);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the request code used by the album button in onClick.
                case 1001:// 从相册获取
                    if (data != null) {
                        final Uri uri = data.getData();
                        if (uri != null) {
                            // Decoding runs off the main thread. The handler runs on the main
                            // looper and processes messages in order: 3 shows the dialog, 4 or 2
                            // reports the outcome, and 0 closes the dialog.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    mHandler.sendEmptyMessage(3);
                                    Result result = CreateQRCode.decodeQRImage(UriUtil.uriToPath(context, uri));
                                    if (result != null) {
                                        Message msg = mHandler.obtainMessage(4);
                                        msg.obj = result.toString();
                                        mHandler.sendMessage(msg);
                                    } else {
                                        // Message 2 shows a toast and restarts the camera through
                                        // onResume.
                                        mHandler.sendEmptyMessage(2);
                                    }
                                    // Sent last in both outcomes, so the progress dialog always
                                    // closes after the result is handled.
                                    mHandler.sendEmptyMessage(0);
                                }
                            }).start();
                        } else {
                            ToastUtil.show(context, R.string.scan_qrcode_toast_image_read_failure);
                        }
                    } else {
                        ToastUtil.show(context, R.string.scan_qrcode_toast_image_read_failure);
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.btn_manual, R.id.btn_flash, R.id.btn_album})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_manual:// 手动添加
                // Finishes without setResult, so the caller gets a cancelled result rather than
                // 199.
                context.finish();
                break;

            case R.id.btn_flash:// 闪光灯控制
                // The icon is chosen from the state before the toggle, so it shows the state that
                // toggleFlash produces.
                if (!scanView.getFlash()) {
                    btn_flash.setImageResource(R.drawable.icon_flash_on);
                } else {
                    btn_flash.setImageResource(R.drawable.icon_flash_off);
                }
                scanView.toggleFlash();
                break;

            case R.id.btn_album:// 从相册获取
                // Calls onPause directly to stop the camera and reset the flash icon before the
                // picker opens.
                onPause();
                // The picked image comes back to onActivityResult under request code 1001.
                context.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1001);
                break;

        }
    }

    /**
     * Wraps the push in a HandleItem whose Update is run through HandleUtil. Types 102 and 104
     * show remind dialogs, 103 and 105 show toasts, and every other type does nothing.
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }

    protected final MyHandler mHandler = new MyHandler(this);

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive. Once it
     * is collected, messages are dropped.
     */
    protected static class MyHandler extends Handler {
        private final WeakReference<QRCaptureActivity> mActivity;

        public MyHandler(QRCaptureActivity activity) {
            mActivity = new WeakReference<QRCaptureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            QRCaptureActivity activity = mActivity.get();
            if (activity != null) {
                activity.todo(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        }
    }

    /**
     * Runs on the main thread. The what codes are those sent by the album decode thread.
     */
    private void todo(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 0:// 关闭进度条
                mProgressDialog.dismiss();
                break;

            case 2:// 未找到二维码图片
                ToastUtil.show(context, GlobalUtil.getString(context, R.string.scan_qrcode_toast_not_found_qrcode_image), 1500);
                // Restarts the camera after a failed album decode, since it was stopped before the
                // picker opened.
                onResume();
                break;

            case 3:// 显示进度条
                mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.scan_qrcode_dialog_content_recognition));
                break;

            case 4:// 扫码结果
                // Applies the same decrypt, strip and 14-character rule as handleResult, so album
                // images and live scans route identically.
                String result = (String) obj;
                if (result != null) {
                    if ("DEVICE_SHARE".equals(key)) {
                        result = EncryptionUtil.decrypt(result);
                        if (result != null) {
                            result = result.replace("device.share.", "").trim();
                            result = result.replace(context.getPackageName(), "").trim();
                            if (result.length() <= 14) {//SN为真
                                scanAuthDevice(result);
                            }
                        } else {
                            ToastUtil.show(context, R.string.please_scan_share_qrcode, 3000);
                        }
                    } else {
                        startTo(result);
                    }
                }
                break;
        }
    }

    @Override
    public Rect getDetectRect() {
        View scan_window = findViewById(R.id.scan_window);
        // The window's top is relative to its parent, so the parent's top is added; left uses the
        // window alone. For example, parent top 200, window top 50, left 60 and size 600x600 give
        // Rect(60, 250, 660, 850).
        int topOffset = ((View) scan_window.getParent()).getTop() + scan_window.getTop();
        int leftOffset = scan_window.getLeft();
        int width = scan_window.getWidth();
        int height = scan_window.getHeight();
        // Before layout the size is zero, and null is returned instead of an empty rectangle.
        if (width != 0 && height != 0) {
            return new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return null;
    }
}

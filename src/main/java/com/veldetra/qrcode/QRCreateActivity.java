/*
 * Renders the selected device's SN as a QR image with a centre logo, writes it as a JPEG in a
 * fixed save folder and shows it. initViews reads the device from SPService, sizes the code to the
 * shorter screen side, picks a logo by device type and checks external storage. It then removes
 * any earlier file for the same SN and starts a worker thread. The thread reports success or
 * failure as message 0, and onHandleMessage uses it to dismiss the progress dialog and either load
 * the file or close the screen. A missing device, an empty SN or unusable storage each shows a
 * toast and finishes.
 */
package com.veldetra.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;
import com.veldetra.zxinglib.CreateQRCode;

import java.io.File;

/**
 * 二维码生成
 *
 */
public class QRCreateActivity extends BaseActivity implements PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;
    @ViewInject(R.id.tv_sn)
    private TextView tv_sn;
    @ViewInject(R.id.ll_qrcode)
    private LinearLayout ll_qrcode;
    @ViewInject(R.id.qr_image)
    private ImageView qr_image;

    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度
    /**
     * Used as both width and height of the generated square image.
     */
    private int codeSide;// 二维码图片边长
    /**
     * Stays empty until verifySD finds usable storage.
     */
    private String sdDir = "";// 保存生成二维码的文件夹
    /**
     * Null until verifySD succeeds; initViews stops when it is still null.
     */
    private String filePath;// 二维码路径
    private Bitmap logoBitmap;// 二维码中心的logo图片
    private DisplayMetrics dMetrics ;// 包括屏幕分辨率等信息
    private DeviceVo deviceVo;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_qr_create;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle(GlobalUtil.getString(context, R.string.qrcode_device_page_title));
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

        // A null device means there is nothing to encode, so the screen shows a toast and closes.
        deviceVo = SPService.getSelectedDevice(context);
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            // 包括屏幕分辨率等信息
            dMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
            // 手机屏幕的宽度和高度
            screenWidth = dMetrics.widthPixels;
            screenHeight = dMetrics.heightPixels;

            // The smaller of the two dimensions, so the square fits either orientation; a
            // 1080x1920 screen gives 1080.
            codeSide = screenHeight > screenWidth ? screenWidth : screenHeight; //添加二维码-生成二维码的尺寸
            // 二维码中间的logo图片
            if ("SK838".equals(deviceVo.getDeviceType())) {
                // Only device type "SK838" uses this logo; any other type, including null, takes
                // the else branch.
                logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_qrcode_sk8201);
            } else {
                logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_qrcode_sk9120);
            }

            // Kept hidden until message 0 reports a written file.
            ll_qrcode.setVisibility(View.GONE);
            if (deviceVo.getSn() == null || deviceVo.getSn().isEmpty()) {// SN为空，弹出提示信息finish当前界面
                ToastUtil.show(context, R.string.qrcode_create_failed);
                finish();
            } else {

                tv_deviceName.setText(String.format(GlobalUtil.getString(context, R.string.qrcode_device_device_name), deviceVo.getAlias()));
                tv_sn.setText(String.format(GlobalUtil.getString(context, R.string.qrcode_device_device_sn), deviceVo.getSn()));

                // verifySD may call finish, but finish does not end this method, so the null
                // filePath check is what stops further work.
                verifySD();
                if (filePath == null) {
                    return;
                }
                mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.qrcode_dialog_content_create), false);
                // Removes only the file whose path equals filePath, so codes saved for other SNs
                // stay. It must follow verifySD, which sets that path.
                deleteFile(new File(sdDir));
                createQRCodeThread();
            }
        }
    }

    // 开启生成二维码线程
    private void createQRCodeThread() {
        new Thread() {

            @Override
            public void run() {
                // Runs off the main thread. The boolean is boxed into message 0 so the result is
                // handled on the main thread.
                boolean isCreateSuccess = CreateQRCode.createQRImage(deviceVo.getSn(), codeSide, logoBitmap, filePath);
                Message message = mHandler.obtainMessage(0);
                message.obj = isCreateSuccess;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    // 校验SD卡
    private void verifySD() {
        // The returned root path is only an availability check; the folder itself comes from
        // Constant.QRCODE_SN_SAVE_PATH.
        if (getFileRoot() != null) {
            sdDir = Constant.QRCODE_SN_SAVE_PATH;
            File file2 = new File(sdDir);
            if (!file2.exists() && !file2.isDirectory()) {
                file2.mkdirs();
            }

            // The SN is appended directly, so "AB12" gives sdDir + "AB12.jpg", and the file lands
            // inside the folder only when the constant ends in a separator.
            filePath = sdDir + deviceVo.getSn() + ".jpg";
        } else {
            ToastUtil.show(context, R.string.not_found_sd);
            finish();
        }
    }

    // 获取SD卡路径
    private String getFileRoot() {
        if (GlobalUtil.isCanUseSD()) {
            File ff = Environment.getExternalStorageDirectory();
            return ff.getPath();
        } else {
            return null;
        }
    }

    // 删除文件
    private void deleteFile(File file) {
        // listFiles returns null for a missing folder, and the null check covers that case. Paths
        // are compared as full strings.
        if (GlobalUtil.isCanUseSD()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (filePath.equals(files[i].getPath())) {// 只删除当前本地文件夹下保存的一个二维码
                        if (files[i].isFile()) {
                            files[i].delete();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();

        // Drops a pending message 0 so it cannot touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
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
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    /**
     * Types 103 and 105 run exitOperate and types 102 and 104 show remind dialogs; other types are
     * ignored.
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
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

    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
        super.onHandleMessage(what, arg1, arg2, obj);
        switch (what) {
            case 0:
                // Unboxes the flag sent by createQRCodeThread. The dialog is dismissed whether or
                // not the image was created.
                boolean isCreateSuccess = (Boolean) obj;
                mProgressDialog.dismiss();
                if (isCreateSuccess) {// 生成二维码成功
                    // Reloads the image from the written file, so what is shown is exactly what
                    // was saved.
                    qr_image.setImageBitmap(BitmapFactory.decodeFile(filePath));
                    ll_qrcode.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.show(context, R.string.qrcode_create_failed);
                    finish();
                }
                break;
        }
    }
}

/*
 * Shows a QR code that lets another user follow the currently selected device. initViews first
 * loads the selected device from SPService. It then sizes the code to the shorter screen edge,
 * picks a logo by device type, prepares the cache folder, removes any old image for this serial
 * and starts a background thread. That thread builds and encrypts the share string, writes the
 * image to filePath and posts the result as message 0 to mHandler. onHandleMessage then either
 * displays the file or closes the screen. While open, the activity also receives push notices and
 * hands expiry and exit notices to the attention services.
 */
package com.veldetra.shikesweet.activity_sk9120;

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
import com.veldetra.utils.EncryptionUtil;
import com.veldetra.utils.FileUtil;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;
import com.veldetra.zxinglib.CreateQRCode;

import java.io.File;

/*扫码加关注*/
public class DeviceShareActivity extends BaseActivity implements PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.ll_qrcode)
    private LinearLayout ll_qrcode;
    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;
    @ViewInject(R.id.tv_sn)
    private TextView tv_sn;
    @ViewInject(R.id.qr_image)
    private ImageView qr_image;

    /**
     * Selected device; its serial supplies both the share content and the image file name, so
     * every later step depends on it.
     */
    private DeviceVo deviceVo;
    private DisplayMetrics dMetrics;
    private int screenWidth;
    private int screenHeight;
    /**
     * Side length in pixels handed to the QR generator: the shorter screen edge, e.g. 1080 on a
     * 1080x1920 display.
     */
    private int codeSide;
    private Bitmap logoBitmap;
    private String sdDir = ""; // 二维码缓存文件路径
    /**
     * Set only by verifySD as sdDir + serial + ".jpg"; deleteFile and the generator thread both
     * read it, so verifySD must run before them.
     */
    private String filePath; // 二维码地址


    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_device_share;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so updatePush only gets notices while this
        // screen exists.
        PushObserver.getInstance().addObserver(this); //注册Observer
        mToolbar.setTitle(GlobalUtil.getString(context,R.string.device_share_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);//设置悬浮点击事件
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();// 返回事件
            }
        });

        deviceVo = SPService.getSelectedDevice(context);
        // Without a selected device there is nothing to share, so the screen shows a failure toast
        // and closes.
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            dMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
            screenWidth = dMetrics.widthPixels;
            screenHeight = dMetrics.heightPixels;
            codeSide = screenHeight > screenWidth ? screenWidth : screenHeight;

            // Type SK838 gets the sk8201 logo; every other type gets the sk9120 logo embedded in
            // the code.
            if ("SK838".equals(deviceVo.getDeviceType())) {
                logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_qrcode_sk8201);
            } else {
                logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_qrcode_sk9120);
            }
            // The QR block stays hidden until onHandleMessage confirms the image file was written.
            ll_qrcode.setVisibility(View.GONE);
            // A null or empty serial cannot form share content, so that case ends the screen
            // instead of starting the thread.
            if (deviceVo.getSn() != null && !deviceVo.getSn().isEmpty()) {
                tv_deviceName.setText(String.format(GlobalUtil.getString(context,R.string.qrcode_device_device_name),deviceVo.getAlias()));
                tv_sn.setText(String.format(GlobalUtil.getString(context,R.string.qrcode_device_device_sn),deviceVo.getSn()));
                verifySD();
                mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context,R.string.qrcode_dialog_content_create), false);
                // Removes an earlier image with the same path so the generator's output is the one
                // displayed.
                deleteFile(new File(sdDir));
                createQRCodeThread();
            } else {
                ToastUtil.show(context, R.string.qrcode_create_failed);
                finish();
            }
        }
    }

    /**
     * 开启线程，生成二维码
     */
    private void createQRCodeThread() {
        new Thread() {
            @Override
            public void run() {
                // Content is "device.share." + first five serial characters + package name + the
                // remaining characters; e.g. serial ABCDE12345 becomes
                // device.share.ABCDE<package>12345 before encryption.
                String content = "device.share." + deviceVo.getSn().substring(0, 5) +
                        context.getPackageName() + deviceVo.getSn().substring(5, deviceVo.getSn().length());
                content = EncryptionUtil.encrypt(content);
                boolean success = CreateQRCode.createQRImage(content, codeSide, logoBitmap, filePath);
                // The outcome travels as message 0 carrying a boxed Boolean, which onHandleMessage
                // unboxes on the handler side.
                Message message = mHandler.obtainMessage(0);
                message.obj = success;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    //文件夹的生成
    private void verifySD() {
        // getFileRoot returns null whenever GlobalUtil reports the SD card unusable, which ends
        // the screen with a toast.
        if (getFileRoot() != null) {
            sdDir = Constant.QRCODE_SHARE_SAVE_PATH;
            File file = new File(sdDir);
            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }
            // E.g. serial ABCDE12345 gives sdDir + "ABCDE12345.jpg", the same path deleteFile
            // matches and onHandleMessage decodes.
            filePath = sdDir + deviceVo.getSn() + ".jpg";
        } else {
            ToastUtil.show(context, R.string.not_found_sd);
            finish();
        }
    }

    /**
     * 获取sd卡路径
     */
    private String getFileRoot() {
        return GlobalUtil.isCanUseSD() ? Environment.getExternalStorageDirectory().getPath() : null;
    }

    /**
     * Deletes only the entry whose path equals filePath and that is a regular file; other files
     * and subfolders stay. Nothing happens when storage is unusable or the folder is missing or
     * empty (listFiles gives null or no entries).
     */
    private void deleteFile(File file) {
        if (GlobalUtil.isCanUseSD()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (filePath.equals(files[i].getPath())) {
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
        // Drops a pending result message so a thread finishing late is not handled after the
        // screen is gone; the cached QR folder is then cleared.
        mHandler.removeCallbacksAndMessages(null);
        FileUtil.deleteFolderFile(Constant.QRCODE_SHARE_SAVE_PATH, true);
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

    @Override
    public void updatePush(int pushType, Object data) {
        final int objTw = pushType;
        final Object objTemp = data;
        // Types 102 to 105 are dispatched inside a HandleItem callback run through HandleUtil;
        // data is cast to TempAtteExpiredMsg for each, and any other type does nothing.
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (objTw == 103) {//超级管理员退出
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) objTemp);
                } else if (objTw == 102) {//超级管理员到期提醒
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) objTemp, false);
                } else if (objTw == 105) {//授权关注用户退出
                    AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) objTemp);
                } else if (objTw == 104) {//授权关注用户到期提醒
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) objTemp);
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
        switch (what){
            case 0:
                final boolean success = (boolean) obj;
                mProgressDialog.dismiss();
                // On success the image is read back from filePath and shown, and the return skips
                // the failure toast and finish below.
                if (success) {
                    qr_image.setImageBitmap(BitmapFactory.decodeFile(filePath));
                    ll_qrcode.setVisibility(View.VISIBLE);
                    return;
                }
                ToastUtil.show(context, R.string.qrcode_create_failed);
                finish();
                break;
        }
    }
}

/*
 * Shows the details of a device the user temporarily follows, looked up by the serial number
 * passed in the launching intent, and lets the user follow it, stop following it or extend the
 * follow time. Each resume calls getDeviceDetail, whose listener checks the server result and
 * hands a valid record to setValue. setValue fills the views, copies the fields into the matching
 * entry of Constant.adminDevices and starts a one-second Timer that counts down the remaining
 * time. Timer ticks post runnables through mHandler back to onHandlerRunnable on the main thread.
 * The follow, stop and extend actions each refetch the detail on success, so setValue always
 * redraws from fresh server data.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.qrcode.QRCreateActivity;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.AdminDevice;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.RespDevDetail;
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
import com.veldetra.utils.QrDateUtil;
import com.veldetra.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class AttentionDeviceDetailsActivity extends BaseActivity implements PushObserver.IPushObserver {

    /**
     * Hour choices offered for an extension, indexed in step with the hours labels, so dialog
     * position 0 means 1 hour and position 23 means 24 hours.
     */
    private static Long[] HOUR_DATAS = {1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L, 14L, 15L, 16L, 17L, 18L, 19L, 20L, 21L, 22L, 23L, 24L};

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;

    @ViewInject(R.id.tv_deviceType)
    private TextView tv_deviceType;

    @ViewInject(R.id.tv_sn)
    private TextView tv_sn;

    @ViewInject(R.id.tv_version)
    private TextView tv_version;

    @ViewInject(R.id.tv_cameraSn)
    private TextView tv_cameraSn;

    @ViewInject(R.id.tv_surplusTime)
    private TextView tv_surplusTime;

    @ViewInject(R.id.btn_att)
    private Button btnAtt;

    @ViewInject(R.id.btn_delayed)
    private Button btnDelayed;

    @ViewInject(R.id.btn_create_qrcode)
    private ImageView btn_create_qrcode;

    @ViewInject(R.id.ll_version)
    private LinearLayout ll_version;

    @ViewInject(R.id.ll_surplusTime)
    private LinearLayout ll_surplusTime;

    @ViewInject(R.id.ll_cameraSn)
    private LinearLayout ll_cameraSn;

    @ViewInject(R.id.line_cameraSn)
    private View line_cameraSn;

    /**
     * Display labels for the extension dialog, filled in initViews as the number followed by the
     * localized unit, so hours[i] always describes HOUR_DATAS[i].
     */
    private String[] hours = new String[24];

    /**
     * Set from the launching intent so that the first successful load opens the extension dialog
     * at once; onFinish clears it, so later refreshes never reopen the dialog.
     */
    private boolean isDelayed;

    /**
     * Hours chosen in the extension dialog, reset to 1 each time the dialog is shown.
     */
    private Long delayedTime = HOUR_DATAS[0];

    private RespDevDetail devDetail;

    /**
     * Serial number of the device on screen, kept across recreation by saveInstanceState and
     * restoreData so a rebuilt activity fetches the same device.
     */
    private String sn = "";

    private Timer timer;

    private TimerTask timeTask;

    /**
     * Remaining follow time in milliseconds, written by the timer thread and read on the main
     * thread when the label is refreshed.
     */
    private Long surplusTime;

    /**
     * Posted when the countdown passes zero; its what code 0 selects the branch in
     * onHandlerRunnable that stops the timer and refetches.
     */
    private MyRunnable cancelTimeRunnable = new MyRunnable(mHandler, 0, null);

    /**
     * Posted on each normal tick; its what code 1 selects the branch in onHandlerRunnable that
     * redraws the remaining-time label.
     */
    private MyRunnable updateTimeRunnable = new MyRunnable(mHandler, 1, null);

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_attention_device_details;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putString("sn", sn);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        sn = savedInstanceState.getString("sn");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle(GlobalUtil.getString(context, R.string.device_details_atte_page_title));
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

        Intent intent = getIntent();

        // Serial number of the device to show, supplied by the caller.
        if (intent.hasExtra("ATTE_KEY_SN")) {
            sn = intent.getExtras().getString("ATTE_KEY_SN");
        }

        // Only whether the extra is non-empty matters; its content is never read.
        if (intent.hasExtra("ATTE_KEY_DELAYED")) {
            String tmp = intent.getExtras().getString("ATTE_KEY_DELAYED");

            if (tmp != null && !tmp.isEmpty()) {
                isDelayed = true;
            } else {
                isDelayed = false;
            }
        }

        // Without a serial number nothing can be fetched, so the screen closes, and the return
        // skips building the hour labels.
        if (sn == null || sn.trim().isEmpty()) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
            return;
        }

        // Formatting the hours string with an empty argument leaves only its unit text, which is
        // appended to each number below.
        String h = String.format(GlobalUtil.getString(context, R.string.hours), "");

        for (int i = 0; i < this.hours.length; i++) {
            this.hours[i] = (i + 1) + h;
        }

        // The QR button stays hidden until a fetch succeeds, and the version row until setValue
        // decides whether this device type shows it.
        btn_create_qrcode.setVisibility(View.GONE);
        ll_version.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the follow state and remaining time current after
        // returning from the QR screen or another screen.
        this.getDeviceDetail(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PushObserver.getInstance().removeObserver(this);
        // Stopping the timer ends the ticks, and clearing the handler drops runnables already
        // posted, so neither touches views after the activity is gone.
        this.cancelTime();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 获取设备详情
     */
    private void getDeviceDetail(boolean isShowDialog) {
        // Disabled while the request runs so the follow button cannot fire against stale state;
        // onFinish enables it again.
        btnAtt.setEnabled(false);
        HttpUtils
                .getInstance(context.getApplicationContext())
                .getAttentionDevDetail(
                        sn,
                        new LiteHttpListener<RespDevDetail>(context, RespDevDetail.class, isShowDialog) {

                            @Override
                            public void onResult(RespDevDetail respDevDetail, String resultInfo) {
                                // Each setValue call starts a new Timer, so the old one is stopped
                                // first; otherwise both would keep subtracting from surplusTime.
                                cancelTime();

                                devDetail = respDevDetail;

                                if (devDetail == null) {
                                    ToastUtil.show(context, R.string.device_details_atte_error_request_dev_inexistence);
                                    finish();
                                    return;
                                }

                                // Result code 3000 is success; belong 0 and 1 close the screen
                                // with messages about the user's own and authorized devices, and
                                // only belong 2 fills in the details.
                                if (respDevDetail.getErrCode() == 3000) {
                                    if (respDevDetail.getBelong() == 0) {
                                        ToastUtil.show(context, R.string.device_details_atte_error_mine_dev);
                                        finish();
                                        return;
                                    } else if (respDevDetail.getBelong() == 1) {
                                        ToastUtil.show(context, R.string.device_details_atte_error_auth_dev);
                                        finish();
                                        return;
                                    } else if (respDevDetail.getBelong() == 2) {
                                        setValue();

                                        // btnDelayed is visible only when setValue found the
                                        // device followed, so the dialog opens only for a follow
                                        // that can be extended.
                                        if (isDelayed && btnDelayed.getVisibility() == View.VISIBLE) {
                                            showDelayedSelectorDialog();
                                        }
                                    }
                                }


                                // Reached for any non-null response that did not take one of the
                                // finish branches above.
                                btn_create_qrcode.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                btn_create_qrcode.setVisibility(View.GONE);

                                // Code 3105 means the device was not found, so the screen closes;
                                // any other failure only shows the server message and keeps the
                                // screen open.
                                if (code == 3105) {
                                    ToastUtil.show(context, R.string.found_no_device);
                                    finish();
                                } else {
                                    ToastUtil.show(context, msg);
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Runs after success or failure, so the extension request from the
                                // intent is used at most once.
                                isDelayed = false;
                                btnAtt.setEnabled(true);
                            }
                        });
    }

    /**
     * 关注设备
     */
    private void attentionDev() {
        HttpUtils
                .getInstance(context.getApplicationContext())
                .tempAttentionDev(sn, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                        // On success the cached entry for this serial number is marked followed
                        // before the refetch, so other screens reading Constant.adminDevices see
                        // the change.
                        if (respBaseInfo.getErrCode() == 3000) {
                            if (Constant.adminDevices != null && !Constant.adminDevices.isEmpty()) {
                                for (AdminDevice ad : Constant.adminDevices) {
                                    if (sn.equals(ad.getSn())) {
                                        ad.setAttention(true);
                                        break;
                                    }
                                }
                            }
                            getDeviceDetail(true);

                            ToastUtil.show(context, R.string.device_details_atte_atte_success);
                        }
                    }
                });
    }

    /**
     * 取消关注设备
     */
    private void cancelTempAttentionDev() {
        HttpUtils
                .getInstance(context.getApplicationContext())
                .cancelTempAttentionDev(sn, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                        // A missing response or any code other than 3000 leaves the cache and the
                        // screen unchanged.
                        if (respBaseInfo == null || respBaseInfo.getErrCode() != 3000) {
                            return;
                        }

                        if (Constant.adminDevices != null && !Constant.adminDevices.isEmpty()) {
                            for (AdminDevice ad : Constant.adminDevices) {
                                if (sn.equals(ad.getSn())) {
                                    ad.setAttention(false);
                                    break;
                                }
                            }
                        }

                        getDeviceDetail(true);

                        ToastUtil.show(context, R.string.device_details_atte_cancel_success);
                    }
                });
    }

    private void delayedDeviceAttentionTime() {
        // The extension is sent in milliseconds; choosing 3 hours gives 3 * 60 * 60 * 1000 =
        // 10,800,000.
        Long sec = delayedTime * 60 * 60 * 1000;
        HttpUtils.getInstance(context.getApplicationContext())
                .delayedDeviceAttentionTime(sn, sec, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                        if (respBaseInfo.getErrCode() == 3000) {
                            getDeviceDetail(true);
                        }
                    }
                });
    }

    /**
     * 给View填充数据
     */
    private void setValue() {

        // Copies the fresh server fields into the first cached entry with this serial number; if
        // none matches, the cache is left as is.
        if (Constant.adminDevices != null && !Constant.adminDevices.isEmpty()) {
            for (AdminDevice ad : Constant.adminDevices) {
                if (sn.equals(ad.getSn())) {
                    ad.setSn(sn);
                    ad.setAttention(devDetail.isAttention());
                    ad.setName(devDetail.getName());
                    ad.setOnline(devDetail.isOnline());
                    ad.setOwnership(devDetail.getBelong());
                    ad.setType(devDetail.getType());
                    ad.setVersionName(devDetail.getVersionName());
                    ad.setCameraSn(devDetail.getCameraSn());

                    break;
                }
            }
        }

        // A blank name falls back to the serial number so the title is never empty.
        if (devDetail.getName() == null || devDetail.getName().trim().isEmpty()) {
            tv_deviceName.setText(devDetail.getSn());
        } else {
            tv_deviceName.setText(devDetail.getName());
        }

        // Online and offline devices are told apart only by the gray shade of the name.
        if (devDetail.isOnline()) {
            tv_deviceName.setTextColor(GlobalUtil.getColor(context, R.color.gray_black4));
        } else {
            tv_deviceName.setTextColor(GlobalUtil.getColor(context, R.color.gray_black8));
        }

        if (devDetail.getType() != null) {
            tv_deviceType.setText(devDetail.getType());
        } else {
            tv_deviceType.setText(GlobalUtil.getString(context, R.string.unknown));
        }

        if (devDetail.getSn() != null) {
            tv_sn.setText(devDetail.getSn());
        } else {
            tv_sn.setText("");
        }

        //是 SK838 隐藏，其他类型都显示现版本
        if (!"SK838".equals(devDetail.getType())) {
            ll_version.setVisibility(View.VISIBLE);

            if (devDetail.getVersionName() == null || devDetail.getVersionName().trim().isEmpty()) {
                tv_version.setText("");
            } else {
                tv_version.setText("V" + devDetail.getVersionName());
            }
        }

        // The camera row and its divider appear only when the device reports a camera and a
        // non-empty camera serial; otherwise both are hidden and the text cleared.
        if (devDetail.isWithCamera() && devDetail.getCameraSn() != null && !devDetail.getCameraSn().isEmpty()) {
            tv_cameraSn.setText(devDetail.getCameraSn());
            ll_cameraSn.setVisibility(View.VISIBLE);
            line_cameraSn.setVisibility(View.VISIBLE);
        } else {
            tv_cameraSn.setText("");
            ll_cameraSn.setVisibility(View.GONE);
            line_cameraSn.setVisibility(View.GONE);
        }

        // A followed device shows the remaining time and both buttons, with the follow button
        // acting as cancel; an unfollowed device hides the time and the extend button.
        if (devDetail.isAttention()) {
            ll_surplusTime.setVisibility(View.VISIBLE);
            btnAtt.setVisibility(View.VISIBLE);
            btnDelayed.setVisibility(View.VISIBLE);

            btnAtt.setText(GlobalUtil.getString(context, R.string.device_details_atte_button_cancel_attention));
            btnAtt.setBackgroundResource(R.drawable.btn_red_selector);

            tv_surplusTime.setTextColor(GlobalUtil.getColor(context, R.color.theme_color));
            if (devDetail.getSurplusTime() != null) {
                // The displayed value starts half a second below the server value, e.g. 3,600,000
                // becomes 3,599,500, and each tick then removes 1000.
                surplusTime = devDetail.getSurplusTime() - 500;
                if (surplusTime != null) {
                    tv_surplusTime.setText(QrDateUtil.millisecondToHours(surplusTime));

                    timer = new Timer();
                    timeTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread and writes the new value back into
                            // devDetail; view work is posted to the main thread through mHandler
                            // because views may only be changed there.
                            surplusTime = surplusTime - 1000;
                            devDetail.setSurplusTime(surplusTime);

                            // Once the value goes below zero, e.g. from 499 to -501 after 1000 ms
                            // has been subtracted, the cancel runnable is posted instead of a
                            // redraw.
                            if (surplusTime < 0) {
                                mHandler.post(cancelTimeRunnable);
                            } else {
                                mHandler.post(updateTimeRunnable);
                            }
                        }
                    };

                    // The first tick comes one second after the initial label is drawn, then one
                    // every second.
                    timer.schedule(timeTask, 1000, 1000);
                } else {
                    tv_surplusTime.setTextColor(Color.RED);
                    tv_surplusTime.setText(GlobalUtil.getString(context, R.string.unknown_time));
                }
            } else {
                tv_surplusTime.setTextColor(Color.RED);
                tv_surplusTime.setText(GlobalUtil.getString(context, R.string.unknown_time));
            }
        } else {
            ll_surplusTime.setVisibility(View.GONE);
            btnDelayed.setVisibility(View.GONE);
            btnAtt.setVisibility(View.VISIBLE);

            btnAtt.setText(GlobalUtil.getString(context, R.string.device_details_atte_button_add_attention));
            btnAtt.setBackgroundResource(R.drawable.btn_theme_selector);
        }

        btnAtt.setTextColor(Color.WHITE);
        btnDelayed.setTextColor(Color.WHITE);
    }

    /**
     * Both the task and the timer are cancelled and cleared together, so the next setValue can
     * start a new pair; when no timer is running this does nothing.
     */
    private void cancelTime() {
        if (timer != null && timeTask != null) {
            timeTask.cancel();
            timer.cancel();

            timeTask = null;
            timer = null;
        }
    }

    /**
     * Picking an item stores HOUR_DATAS at that position, e.g. position 2 gives 3 hours, and sends
     * the extension at once, so no confirm step follows.
     */
    private void showDelayedSelectorDialog() {
        this.delayedTime = HOUR_DATAS[0];
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.device_details_atte_dialog_title_delayed_time)
                .items(hours)
                .positiveText(R.string.cancel)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        delayedTime = HOUR_DATAS[position];
                        delayedDeviceAttentionTime();
                    }
                })
                .show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Asks for confirmation before stopping the follow; only the positive button sends the cancel
     * request.
     */
    private void showCancelAttDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.device_details_atte_dialog_title_cancel_attention)
                .content(R.string.device_details_atte_dialog_content_cancel_attention)
                .positiveText(R.string.positive)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        cancelTempAttentionDev();
                    }
                })
                .show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * The QR action copies name, serial and type into the stored selected device that the QR
     * screen reads; devDetail is set only after a response arrives, and the QR button stays hidden
     * until then.
     */
    @OnClick({R.id.btn_att, R.id.btn_delayed, R.id.btn_create_qrcode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_qrcode://生成二维码
                DeviceVo deviceVo = new DeviceVo();
                deviceVo.setAlias(devDetail.getName());
                deviceVo.setSn(devDetail.getSn());
                deviceVo.setDeviceType(devDetail.getType());

                SPService.setSelectedDevice(context, deviceVo);
                context.startActivity(new Intent(context, QRCreateActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.btn_delayed://延时
                showDelayedSelectorDialog();
                break;
            case R.id.btn_att:
                // The same button stops or starts following depending on the state from the last
                // fetch.
                if (devDetail.isAttention()){//关注中
                    showCancelAttDialog();
                }else{
                    attentionDev();
                }
                break;
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    // Types 102 and 104 carry an expiry message and are cast to
                    // TempAtteExpiredMsg; types 103 and 105 pass their data on as a plain object
                    // for a toast.
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, true);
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
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onHandlerRunnable(int what, Object obj) {
        super.onHandlerRunnable(what, obj);
        switch (what) {
            case 0:
                // After expiry the timer is stopped and the detail refetched without a progress
                // dialog, so the screen shows the server's new follow state.
                cancelTime();
                getDeviceDetail(false);
                break;
            case 1:
                // Redraws the label from the value the timer thread last wrote.
                tv_surplusTime.setText(QrDateUtil.millisecondToHours(surplusTime));
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}

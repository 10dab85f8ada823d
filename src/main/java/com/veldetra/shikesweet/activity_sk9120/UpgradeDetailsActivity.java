/*
 * Shows the selected device's current software version, asks the server whether an upgrade package
 * exists for it, and lets the user start the upgrade, then follows the device's progress through
 * push messages. initViews registers the activity as a push observer, hides the content and
 * progress sections behind a waiting hint, writes the current version and starts the server query,
 * whose answer fills the package details and sets the button state. A click on the button sends
 * the upgrade request, and push results carrying the device's serial number then move the button
 * through progress, failure, timeout or completion. Completion posts two delayed handler steps
 * that end in MainActivity, and onDestroy unregisters the observer and drops pending handler
 * messages.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.litesuits.http.request.AbstractRequest;
import com.nineoldandroids.view.ViewHelper;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.online_upgrade.DevSoftInfo;
import com.veldetra.shikesweet.http.protocol.online_upgrade.RespDevSoftInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.DevSetResultMsg;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.observablescrollview.ObservableScrollView;
import com.veldetra.shikesweet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.veldetra.shikesweet.view.observablescrollview.ScrollState;
import com.veldetra.shikesweet.view.observablescrollview.ScrollUtils;
import com.veldetra.shikesweet.view.progressroundbutton.AnimDownloadProgressButton;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrDateUtil;
import com.veldetra.utils.ToastUtil;

/**
 * Implements IPushObserver so that PushObserver can deliver messages to updatePush, which it does
 * from the moment initViews registers the activity until onDestroy removes it.
 */
public class UpgradeDetailsActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mObservableScrollView)
    private ObservableScrollView mObservableScrollView;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.rl_header)
    private RelativeLayout rl_header;
    /**
     * Header height in pixels, converted from 230dp; it clamps how far the header slides up and is
     * the scroll offset past which the toolbar gets elevation.
     */
    private int bgHeight;
    /**
     * Device chosen elsewhere in the app, read once in initViews; its version name supplies both
     * the text shown and the version sent to the server.
     */
    private DeviceVo deviceVo;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    @ViewInject(R.id.iv_hint)
    private ImageView iv_hint;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;
    @ViewInject(R.id.mAnimDownloadProgressButton)
    private AnimDownloadProgressButton mAnimDownloadProgressButton;
    @ViewInject(R.id.tv_log)
    private TextView tv_log;
    @ViewInject(R.id.ll_hint)
    private LinearLayout ll_hint;

    /**
     * Package info from the last successful query; fillValue(false) and recoverySoftVersion both
     * read it, so it must be set before either runs.
     */
    private DevSoftInfo data;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_upgrade_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroy, so pushes stop reaching this activity once it
        // is destroyed.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
        mToolbar.setTitleTextColor(0xFFFFFFFF);
        // setElevation exists only from API 21, hence the check for versions above 20.
        if (Build.VERSION.SDK_INT > 20) {
            mToolbar.setElevation(0);
        }
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deviceVo = GlobalUtil.getSelectedDeviceVo(context);
        bgHeight = DisplayUtils.dp2px(context, 230);
        mObservableScrollView.setScrollViewCallbacks(new MyObservableScrollViewCallbacks());
        // Once layout has finished, scroll to the top so the header starts with no translation.
        ScrollUtils.addOnGlobalLayoutListener(mObservableScrollView, new Runnable() {
            @Override
            public void run() {
                mObservableScrollView.fullScroll(View.FOCUS_UP);
            }
        });

        mAnimDownloadProgressButton.setTextSize(50);
        // Until the query answers, only the waiting hint is visible and the content and progress
        // sections stay hidden.
        ll_content.setVisibility(View.GONE);
        ll_progress.setVisibility(View.GONE);
        iv_hint.setColorFilter(GlobalUtil.getColor(context, R.color.md_grey_400));
        tv_hint.setText(GlobalUtil.getString(context, R.string.upgrade_get_data_waiting));
        ll_hint.setVisibility(View.VISIBLE);

        // The query is asynchronous, so fillValue(true) runs before any answer and writes only the
        // current-version line taken from deviceVo.
        getDeviceSoftUpgradeInfo();
        fillValue(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();

        // Drops pending MyRunnable steps so a completed upgrade cannot open MainActivity after
        // this activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * 获取设备软件升级信息
     */
    private void getDeviceSoftUpgradeInfo() {
        // The version name must contain "-" and split into exactly two parts, and the first part
        // is sent as the version; for "1.2.3-20" that is "1.2.3", while "a-b-c" gives three parts
        // and ends in the toast and finish below.
        if (deviceVo != null && deviceVo.getVersionName() != null && deviceVo.getVersionName().contains("-")) {
            String[] versionArrays = deviceVo.getVersionName().split("-");
            if (versionArrays.length == 2) {
                String version = versionArrays[0];
                HttpUtils.getInstance(context.getApplicationContext()).getDeviceSoftUpgradeInfo(deviceVo.getSn(), deviceVo.getTypeCode()
                        , version, new LiteHttpListener<RespDevSoftInfo>(context, RespDevSoftInfo.class, false) {
                    @Override
                    public void onResult(RespDevSoftInfo respDevSoftInfo, String resultInfo) {
                        // Only error code 3000 is handled; any other code leaves the screen in its
                        // waiting state.
                        if (respDevSoftInfo.getErrCode() == 3000) {
                            if (respDevSoftInfo.getDevSoftInfo() != null) {
                                data = respDevSoftInfo.getDevSoftInfo();
                                fillValue(false);

                                // Status 1 means an upgrade is already running, so the button is
                                // disabled and shows the server's progress; status 0 enables the
                                // button to start one; any other status leaves the button as it
                                // was.
                                if (respDevSoftInfo.getStatus() == 1) {
                                    mAnimDownloadProgressButton.setEnabled(false);
                                    mAnimDownloadProgressButton.setState(1);
                                    mAnimDownloadProgressButton.setProgressText(String.format(GlobalUtil
                                            .getString(context, R.string.upgrade_button_upgrade_progress), ""), respDevSoftInfo.getProgress());
                                } else if (respDevSoftInfo.getStatus() == 0) {
                                    mAnimDownloadProgressButton.setEnabled(true);
                                    mAnimDownloadProgressButton.setState(0);
                                    mAnimDownloadProgressButton.setCurrentText(GlobalUtil.getString(context, R.string.upgrade_button_default));
                                }
                                tv_hint.setText("");
                                ll_hint.setVisibility(View.GONE);
                                ll_content.setVisibility(View.VISIBLE);
                                ll_progress.setVisibility(View.VISIBLE);
                            } else {
                                // A success with no package info is shown as already up to date,
                                // with the button disabled and only the hint visible.
                                mAnimDownloadProgressButton.setEnabled(false);
                                mAnimDownloadProgressButton.setState(0);
                                mAnimDownloadProgressButton.setCurrentText(GlobalUtil.getString(context, R.string.upgrade_button_latest));
                                ll_content.setVisibility(View.GONE);
                                ll_progress.setVisibility(View.GONE);
                                tv_hint.setText(GlobalUtil.getString(context, R.string.upgrade_latest_version));
                                ll_hint.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On a failed query the button stays disabled, showing the failure text,
                        // and only the hint is visible.
                        mAnimDownloadProgressButton.setEnabled(false);
                        mAnimDownloadProgressButton.setState(0);
                        mAnimDownloadProgressButton.setCurrentText(GlobalUtil.getString(context, R.string.upgrade_button_get_failed));
                        ll_content.setVisibility(View.GONE);
                        ll_progress.setVisibility(View.GONE);
                        tv_hint.setText(GlobalUtil.getString(context, R.string.upgrade_button_get_failed));
                        ll_hint.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                ToastUtil.show(context, R.string.data_init_fail);
                finish();
            }
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    /**
     * 填充数据
     */
    private void fillValue(boolean isDefault) {
        // With isDefault true only the current-version line is written from deviceVo; with false
        // the package name, upload time and log come from data, so that branch needs data to be
        // set.
        if (isDefault) {
            if (deviceVo == null || deviceVo.getVersionName() == null || deviceVo.getVersionName().trim().isEmpty()) {
                tv_version.setText(GlobalUtil.getString(context, R.string.upgrade_current_software_version) + "未知");
            } else {
                // The full version name is appended after " V", so "1.2.3-20" is shown as
                // "V1.2.3-20", suffix included.
                tv_version.setText(GlobalUtil.getString(context, R.string.upgrade_current_software_version) + " V" + deviceVo.getVersionName());
            }
        } else {
            tv_name.setText(GlobalUtil.getValidString(data.getFileName(), false));
            StringBuilder time = new StringBuilder();
            // The upload time is formatted as a date-time string and followed by the upload label,
            // formatted with an empty argument.
            time.append(QrDateUtil.getStringByFormat(data.getTime(), "yyyy-MM-dd HH:mm:ss"));
            time.append(String.format(GlobalUtil.getString(context, R.string.upgrade_upload), ""));
            tv_time.setText(time);
            // An empty description falls back to the no-update-log text.
            tv_log.setText(GlobalUtil.getValidString(data.getDescription(), GlobalUtil.getString(context, R.string.upgrade_no_update_log), true, false));
        }
    }

    /**
     * 恢复为该版本
     */
    private void recoverySoftVersion() {
        // Sends the device serial, or an empty string when no device is selected, together with
        // the id of the package in data.
        HttpUtils.getInstance(context.getApplicationContext()).recoverySoftVersion(deviceVo != null ? deviceVo.getSn() : "", data.getId()
                , new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onStart(AbstractRequest<String> request) {
                        // Disabling the button as soon as the request starts keeps repeated clicks
                        // from sending it again.
                        mAnimDownloadProgressButton.setEnabled(false);
                        mAnimDownloadProgressButton.setState(2);
                        mAnimDownloadProgressButton.setCurrentText(GlobalUtil.getString(context, R.string.upgrade_button_preparation));
                    }

                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                        // On success the button stays in its preparation state; later states
                        // arrive only through push results in updatePush.
                        if (respBaseInfo.getErrCode() == 3000) {

                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A failed request re-enables the button so the user can retry.
                        mAnimDownloadProgressButton.setState(0);
                        mAnimDownloadProgressButton.setCurrentText(GlobalUtil.getString(context, R.string.upgrade_button_failed));
                        mAnimDownloadProgressButton.setEnabled(true);
                    }
                });
    }

    /**
     * 监听事件集合
     */
    @OnClick({R.id.mAnimDownloadProgressButton})
    private void onClick(View v) {
        // The upgrade button is the only view bound to this handler.
        switch (v.getId()) {
            case R.id.mAnimDownloadProgressButton:
                recoverySoftVersion();
                break;
            default:
                break;
        }
    }

    /**
     * Gives the header a parallax effect and raises the toolbar once the header has scrolled out
     * of view.
     */
    private class MyObservableScrollViewCallbacks implements ObservableScrollViewCallbacks {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            // The header moves up by half the scroll distance, clamped to the range from -bgHeight
            // to 0; with bgHeight 690 a scrollY of 401 gives -200 by integer division, and a
            // scrollY of 2000 gives -1000, clamped to -690.
            ViewHelper.setTranslationY(rl_header, ScrollUtils.getFloat(-scrollY / 2, -bgHeight, 0));
            if (Build.VERSION.SDK_INT > 20) {
                float elevation = DisplayUtils.dp2px(context, 6);
                // Past the header height the toolbar takes a 6dp elevation, and below it the
                // elevation returns to zero; the comparisons skip calls that would change nothing.
                if (scrollY >= bgHeight) {
                    if (mToolbar.getElevation() < elevation) {
                        mToolbar.setElevation(elevation);
                    }
                } else {
                    if (mToolbar.getElevation() > 0) {
                        mToolbar.setElevation(0);
                    }
                }
            }
        }

        @Override
        public void onDownMotionEvent() {
        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The reaction to each push lives in this item's Update callback, and the item is handed
        // to HandleUtil; Get is left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Types 103 and 102 go to the Admin expiry service to exit or show a reminder, and
                // 105 and 104 do the same through the Auth service.
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 4) {
                    // device setting result; tp carries the upgrade state
                    if (deviceVo.getSn().equals(((DevSetResultMsg) data).getSn())) {
                        // Reached only for results whose serial matches the selected device; tp
                        // picks which state the button shows.
                        int tp = ((DevSetResultMsg) data).getResult();
                        if (tp == 34) {
                            mAnimDownloadProgressButton.setEnabled(true);
                            mAnimDownloadProgressButton.setState(0);
                            mAnimDownloadProgressButton.setCurrentText(GlobalUtil.getString(context, R.string.upgrade_button_timeout));
                        } else if (tp == 35) {
                            // The operator field carries the progress as decimal text, and a value
                            // that is not a number makes parseInt throw NumberFormatException.
                            int progress = Integer.parseInt(((DevSetResultMsg) data).getOperator());
                            mAnimDownloadProgressButton.setEnabled(false);
                            mAnimDownloadProgressButton.setState(1);
                            mAnimDownloadProgressButton.setProgressText(String.format(GlobalUtil
                                    .getString(context, R.string.upgrade_button_upgrade_progress), ""), progress);
                        } else if (tp == 31) {
                            mAnimDownloadProgressButton.setEnabled(false);
                            mAnimDownloadProgressButton.setState(0);
                            mAnimDownloadProgressButton.setCurrentText(GlobalUtil.getString(context, R.string.upgrade_button_failed_current_software_version));
                        } else if (tp == 32) {
                            mAnimDownloadProgressButton.setEnabled(false);
                            mAnimDownloadProgressButton.setState(0);
                            mAnimDownloadProgressButton.setCurrentText(GlobalUtil.getString(context, R.string.upgrade_button_failed_upgrade_package_error));
                            // After the package-error text has shown for one second, the server is
                            // queried again so the screen reflects its current state.
                            mAnimDownloadProgressButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getDeviceSoftUpgradeInfo();
                                }
                            }, 1000);
                        } else if (tp == 33) {
                            mAnimDownloadProgressButton.setEnabled(false);
                            mAnimDownloadProgressButton.setState(0);
                            mAnimDownloadProgressButton.setCurrentText(GlobalUtil.getString(context, R.string.upgrade_button_upgrade_complete));
                            // Completion starts a two-step sequence: after 200 ms
                            // onHandlerRunnable gets what 0, and that step schedules what 1
                            // another 500 ms later.
                            mHandler.postDelayed(new MyRunnable(mHandler, 0, null), 200);
                        } else if (tp == 30) {
                            // Result 30 switches the button to progress mode at 0 percent.
                            mAnimDownloadProgressButton.setEnabled(false);
                            mAnimDownloadProgressButton.setState(1);
                            mAnimDownloadProgressButton.setProgressText(String.format(GlobalUtil
                                    .getString(context, R.string.upgrade_button_upgrade_progress), ""), 0);
                        }
                    }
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
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onHandlerRunnable(int what, Object obj) {
        super.onHandlerRunnable(what, obj);
        if (what == 0) {
            // Step 0 shows the wait-for-restart text and schedules step 1.
            mAnimDownloadProgressButton.setEnabled(false);
            mAnimDownloadProgressButton.setState(2);
            mAnimDownloadProgressButton.setCurrentText(GlobalUtil.getString(context, R.string.upgrade_button_wait_for_device_to_restart));
            mHandler.postDelayed(new MyRunnable(mHandler, 1, null), 500);
        } else if (what == 1) {
            // Step 1 closes open dialogs, opens MainActivity with ENTER_MAIN_KEY set to
            // UPGRADE_COMPLETE, and finishes this activity.
            DialogManager.getInstance().closeAll();
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("ENTER_MAIN_KEY", "UPGRADE_COMPLETE");
            context.startActivity(intent);
            finish();
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}

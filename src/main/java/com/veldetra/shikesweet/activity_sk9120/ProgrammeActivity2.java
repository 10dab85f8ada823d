/*
 * Shows and edits an alarm device's settings: alarm and arm delay, voice output time, zone report
 * count and interval, doorbell report, a remember switch and a time zone from 1 to 24. onResume
 * and pull-to-refresh call getAlarmCfg, which fills the text views and index fields from the
 * server answer and then snapshots the shown texts into alarmCfgModel. Tapping a row opens a list
 * dialog that sets both an index field and its label. The floating button or the save prompt sends
 * the index fields through setAlarmCfg, which closes the screen on success. Back presses go
 * through goBack, which compares the views with the snapshot to decide whether to ask about
 * saving.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetAlarmCfg;
import com.veldetra.shikesweet.http.protocol.dev.RespGetAlarmCfg;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.programme.model.AlarmCfgModel;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.DevSetResultMsg;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.github.clans.fab.FloatingActionButton;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 方案(或者说参数设置)界面
 */
public class ProgrammeActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.fab1)
    private FloatingActionButton fab1;
    @ViewInject(R.id.tv_1)
    private TextView tv_1;
    @ViewInject(R.id.tv_2)
    private TextView tv_2;
    @ViewInject(R.id.tv_3)
    private TextView tv_3;
    @ViewInject(R.id.mSwitchCompat_doorbellReport)
    private SwitchCompat mSwitchCompat_doorbellReport;
    @ViewInject(R.id.mSwitchCompat_remember)
    private SwitchCompat mSwitchCompat_remember;
    @ViewInject(R.id.tv_6)
    private TextView tv_6;
    @ViewInject(R.id.tv_7)
    private TextView tv_7;
    @ViewInject(R.id.tv_8)
    private TextView tv_8;

    /**
     * Label arrays filled by initDatas. For most lists, a position chosen in a selector dialog is
     * also the value stored; items_2 is the exception, since its entries jump from 0 to 30
     * seconds.
     */
    private String[] items = new String[251];   // 次数选择
    private String[] items_1 = new String[251]; // 秒数选择
    /**
     * Holds 0 seconds, then 30 to 250 seconds: 1 + 221 entries, so position 221 reads 250.
     */
    private String[] items_2 = new String[222];   // 间隔时间选择
    private String[] items_4 = new String[251]; // 分钟选择
    private String[] items_5 = new String[31];   // 输出语音选择
    private String[] items_6 = new String[24];    // 时区选择

    /**
     * These fields hold the numbers that setAlarmCfg sends. For reportIntervalIndex the number is
     * in seconds, not a position in items_2.
     */
    private int alarmDelayIndex; // 报警延时
    private int armDelayIndex;   // 布防延时
    private int audioTimeDelayIndex; // 输出语音
    private int reportTimesIndex;
    private int reportIntervalIndex;
    /**
     * The time zone is 1-based, from 1 to 24, so its label is items_6[timeZoneIndex - 1]. The
     * value 8 is also the fallback when the server sends none or a value outside that range.
     */
    private int timeZoneIndex = 8;

    private DeviceVo deviceVo;
    /**
     * Stays null until the first load finishes; goBack uses null to mean there is nothing to
     * compare against.
     */
    private AlarmCfgModel alarmCfgModel;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_programme2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroy so pushes stop reaching this screen once it is
        // destroyed.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // With no selected device, the screen shows a toast and closes, and neither the refresh
        // listener nor the label arrays are set up.
        deviceVo = GlobalUtil.getSelectedDeviceVo(context);
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

            initDatas();
        }
    }

    private void initDatas() {
        for (int i = 0; i < items_1.length; i++) {
            // Each label is the number followed by the unit string, formatted with an empty
            // argument. items_1 and items_4 share this 251-step loop, while items_5 is filled only
            // up to index 30.
            items_1[i] = i + String.format(GlobalUtil.getString(context, R.string.seconds), "");
            items_4[i] = i + String.format(GlobalUtil.getString(context, R.string.minutes), "");
            if (i < 0 + 31) {
                items_5[i] = i + String.format(GlobalUtil.getString(context, R.string.minutes), "");
            }
        }
        for (int i = 0; i < items.length; i++) {
            items[i] = i + String.format(GlobalUtil.getString(context, R.string.times), "");
        }
        for (int i = 0; i < items_2.length; i++) {
            if (i == 0) {
                items_2[i] = i + String.format(GlobalUtil.getString(context, R.string.seconds), "");
            } else {
                // i + 29 is added as integers before the string concatenation, so i = 1 gives "30"
                // and i = 221 gives "250".
                items_2[i] = i + 29 + String.format(GlobalUtil.getString(context, R.string.seconds), "");
            }
        }
        for (int i = 0; i < items_6.length; i++) {
            // Produces the labels "1" through "24", matching the 1-based timeZoneIndex.
            items_6[i] = (i + 1) + "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalUtil.setFABAnimation(fab1);
        // Reloads on every resume, with progress shown. A 3000 answer overwrites any unsaved edits
        // and replaces the snapshot.
        getAlarmCfg(true);
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        // Closes the selector and save dialogs that were registered with DialogManager.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * 获取报警器参数配置
     */
    private void getAlarmCfg(boolean isShowProgress) {
        // Keeps the save button disabled until onFinish, so a send cannot start while a load is in
        // flight.
        fab1.setEnabled(false);
        HttpUtils.getInstance(context.getApplicationContext()).getAlarmCfg(deviceVo != null ? deviceVo.getSn() : "",
                new LiteHttpListener<RespGetAlarmCfg>(context, RespGetAlarmCfg.class, isShowProgress) {
                    // Each call makes a new listener, so this flag starts false. It is set only by
                    // a 3000 answer and tells onFinish whether to retake the snapshot.
                    private boolean loaded;

                    @Override
                    public void onResult(RespGetAlarmCfg t, String resultInfo) {
                        // Only 3000 counts as success; any other code leaves the views and index
                        // fields as they were.
                        if (t.getErrCode() == 3000) {
                            loaded = true;
                            // A value above the last index of its array falls back to 0; for
                            // example, an alarm delay of 300 exceeds 250 and shows as 0. The
                            // report interval is checked against the 251 entries of items, not
                            // items_2, because it is stored in seconds.
                            alarmDelayIndex = t.getAlarmDelaytime() > items_1.length - 1 ? 0 :
                                    t.getAlarmDelaytime();
                            armDelayIndex = t.getArmDelaytime() > items_1.length - 1 ? 0 : t.getArmDelaytime();
                            audioTimeDelayIndex = t.getAudioTimeDelaytime() > items_5.length - 1 ? 0 :
                                    t.getAudioTimeDelaytime();
                            reportTimesIndex = t.getcReportTimes() > items.length - 1 ? 0 : t.getcReportTimes();
                            reportIntervalIndex = t.getcReportInterval() > items.length - 1 ? 0 :
                                    t.getcReportInterval();
                            timeZoneIndex = t.getTimeZone() != null && t.getTimeZone() >= 1 && t.getTimeZone() <=
                                    items_6.length ? t.getTimeZone() : 8;
                            // Labels are rebuilt from the numbers instead of read from the arrays,
                            // so tv_7 shows the interval's seconds directly: 45 appears as 45
                            // followed by the seconds unit.
                            tv_1.setText(alarmDelayIndex + String.format(GlobalUtil.getString(context,
                                    R.string.seconds), ""));
                            tv_2.setText(armDelayIndex + String.format(GlobalUtil.getString(context,
                                    R.string.seconds), ""));
                            tv_3.setText(audioTimeDelayIndex + String.format(GlobalUtil.getString(context,
                                    R.string.minutes), ""));
                            tv_6.setText(reportTimesIndex + String.format(GlobalUtil.getString(context,
                                    R.string.times), ""));
                            tv_7.setText(reportIntervalIndex + String.format(GlobalUtil.getString(context,
                                    R.string.seconds), ""));
                            // timeZoneIndex is within 1 to 24 at this point, so subtracting one
                            // always gives a valid position in items_6.
                            tv_8.setText(items_6[timeZoneIndex - 1]);
                            mSwitchCompat_doorbellReport.setChecked(t.getDoorbellReport() == 1);
                            mSwitchCompat_remember.setChecked(t.getRemember());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Snapshot of what is shown once loading ends, after a 3000 answer or when
                        // there is none yet. goBack compares against it to decide whether to ask
                        // about saving, and each successful reload replaces it.
                        if (loaded || alarmCfgModel == null) {
                            alarmCfgModel = new AlarmCfgModel();
                            alarmCfgModel.setAlarmDelaytime(tv_1.getText().toString());
                            alarmCfgModel.setArmDelaytime(tv_2.getText().toString());
                            alarmCfgModel.setAudioTimeDelaytime(tv_3.getText().toString());

                            alarmCfgModel.setDoorbellReport(mSwitchCompat_doorbellReport.isChecked() ? 1 : 0);
                            alarmCfgModel.setRemember(mSwitchCompat_remember.isChecked() ? 1 : 0);

                            alarmCfgModel.setReportTimes(tv_6.getText().toString());
                            alarmCfgModel.setReportInterval(tv_7.getText().toString());
                            alarmCfgModel.setTimeZone(tv_8.getText().toString());
                        }

                        // Runs on success and failure alike: it stops the refresh spinner and
                        // re-enables saving.
                        GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                        fab1.setEnabled(true);
                    }
                });
    }

    /**
     * 设置报警器参数配置
     */
    private void setAlarmCfg() {
        // The request is built from the index fields and switch states, not from the texts shown.
        ReqSetAlarmCfg setAlarmCfg = new ReqSetAlarmCfg();
        // Sends an empty serial when no device is selected, the same fallback getAlarmCfg uses.
        setAlarmCfg.setSn(deviceVo != null ? deviceVo.getSn() : "");
        setAlarmCfg.setAlarmDelaytime(alarmDelayIndex);
        setAlarmCfg.setArmDelaytime(armDelayIndex);
        setAlarmCfg.setAudioTimeDelaytime(audioTimeDelayIndex);
        setAlarmCfg.setDoorbellReport(mSwitchCompat_doorbellReport.isChecked() ? 1 : 0);
        setAlarmCfg.setRemember(mSwitchCompat_remember.isChecked());
        setAlarmCfg.setcReportTimes(reportTimesIndex);
        setAlarmCfg.setcReportInterval(reportIntervalIndex);
        setAlarmCfg.setTimeZone(timeZoneIndex);

        HttpUtils.getInstance(context.getApplicationContext()).setAlarmCfg(setAlarmCfg,
                new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                        // On 3000 the screen closes. On any other code it stays open with the
                        // edits intact, so the user can retry.
                        if (respBaseInfo.getErrCode() == 3000) {
                            ToastUtil.show(context, R.string.send_success);
                            finish();
                        }
                    }
                });
    }

    /**
     * 选择器弹框
     *
     * @param id 要设置的参数项
     */
    private void showSelectorDialog(final int id) {
        // The id is the row number passed by onClick; it picks the title and list here and the
        // field to update in the callback.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (id == 1) {
            builder.title(GlobalUtil.getString(context, R.string.alarm_parameters_dialog_title_alarm_delay_time));
            // Alarm delay and arm delay share the same 0 to 250 seconds list.
            builder.items(items_1);
        } else if (id == 2) {
            builder.title(GlobalUtil.getString(context, R.string.alarm_parameters_dialog_title_arm_delay_time));
            builder.items(items_1);
        } else if (id == 3) {
            builder.title(GlobalUtil.getString(context, R.string.alarm_parameters_dialog_title_voice_output_time));
            builder.items(items_5);
        } else if (id == 6) {
            builder.title(GlobalUtil.getString(context, R.string.alarm_parameters_dialog_title_zone_report_count));
            builder.items(items);
        } else if (id == 7) {
            builder.title(GlobalUtil.getString(context, R.string.alarm_parameters_dialog_title_zone_report_interval_time));
            builder.items(items_2);
        } else if (id == 8) {
            builder.title(GlobalUtil.getString(context, R.string.alarm_parameters_dialog_title_time_zone));
            builder.items(items_6);
        }

        // The positive button only reads as cancel and closes the dialog; values change only when
        // a list entry is tapped.
        builder.positiveText(R.string.cancel);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (id == 1) {
                    alarmDelayIndex = which;
                    tv_1.setText(items_1[alarmDelayIndex]);
                } else if (id == 2) {
                    armDelayIndex = which;
                    tv_2.setText(items_1[armDelayIndex]);
                } else if (id == 3) {
                    audioTimeDelayIndex = which;
                    tv_3.setText(items_5[audioTimeDelayIndex]);
                } else if (id == 6) {
                    reportTimesIndex = which;
                    tv_6.setText(items[reportTimesIndex]);
                } else if (id == 7) {
                    // Position 0 means 0 seconds, and every other position is shifted by 29 to get
                    // seconds. Picking position 5 stores 34 and shows items_2[5], which reads 34
                    // seconds.
                    if (which == 0) {
                        reportIntervalIndex = which;
                    } else {
                        reportIntervalIndex = which + 29;
                    }
                    tv_7.setText(items_2[which]);
                } else if (id == 8) {
                    // Converts the 0-based list position to the 1-based zone, so position 0
                    // becomes zone 1.
                    timeZoneIndex = which + 1;
                    tv_8.setText(items_6[timeZoneIndex - 1]);
                }
            }
        });
        MaterialDialog dialog = builder.show();
        // Registered so that onDestroy can close it if it is still open.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * The floating button saves directly, without the snapshot comparison that the back path
     * makes.
     */
    @OnClick({R.id.fab1, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_6, R.id.ll_7, R.id.ll_8})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab1:
                setAlarmCfg();
                break;
            case R.id.ll_1:
                showSelectorDialog(1);
                break;
            case R.id.ll_2:
                showSelectorDialog(2);
                break;
            case R.id.ll_3:
                showSelectorDialog(3);
                break;
            case R.id.ll_6:
                showSelectorDialog(6);
                break;
            case R.id.ll_7:
                showSelectorDialog(7);
                break;
            case R.id.ll_8:
                showSelectorDialog(8);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without a progress dialog. A 3000 answer overwrites unsaved
        // edits, just as a resume does.
        getAlarmCfg(false);
    }

    private void goBack() {
        if (alarmCfgModel == null) { // 网路不好、没参数信息等情况
            finish();
        } else {
            String tv1 = tv_1.getText().toString();
            String tv2 = tv_2.getText().toString();
            String tv3 = tv_3.getText().toString();
            int checked = mSwitchCompat_doorbellReport.isChecked() ? 1 : 0;
            int checked2 = mSwitchCompat_remember.isChecked() ? 1 : 0;
            String tv6 = tv_6.getText().toString();
            String tv7 = tv_7.getText().toString();
            String tv8 = tv_8.getText().toString();

            // Compares every shown text and both switch states against the snapshot; any
            // difference brings up the save prompt. Texts are compared, so picking the value that
            // was already loaded counts as unchanged.
            if (tv1.equals(alarmCfgModel.getAlarmDelaytime()) && tv2.equals(alarmCfgModel.getArmDelaytime()) &&
                    tv3.equals(alarmCfgModel.getAudioTimeDelaytime()) && checked == alarmCfgModel.getDoorbellReport()
                    && checked2 == alarmCfgModel.getRemember() && tv6.equals(alarmCfgModel.getReportTimes()) &&
                    tv7.equals(alarmCfgModel.getReportInterval()) && tv8.equals(alarmCfgModel.getTimeZone())) {
                finish();
            } else {
                showIsSaveDialog();
            }
        }
    }

    /**
     * 是否保存
     */
    private void showIsSaveDialog() {
        // Save calls setAlarmCfg, which closes the screen only after a 3000 answer. Abandon closes
        // the screen without sending anything.
        MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.remind).content(R.string
                .change_save).positiveText(R.string.save).negativeText(R.string.abandon)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        setAlarmCfg();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).show();
        DialogManager.getInstance().add(dialog);
    }

    // 返回键：有未保存的修改时提示是否保存
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish never runs and goBack alone
        // decides whether to close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The work is wrapped in a HandleItem and run through HandleUtil; Update holds the
        // handling, and Get is left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 4) { // 设备设置结果返回
                    int tp = ((DevSetResultMsg) data).getResult();
                    // A result of 18 or 19 reloads the settings with progress shown. Every type-4
                    // message is also passed to UpgradeService.finishUI along with this screen's
                    // class name.
                    if (tp == 18 || tp == 19) {
                        getAlarmCfg(true);
                    }
                    UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
                } else if (pushType == 103) {
                    // Types 102 to 105 go to the Admin or Auth expire services: 103 and 105 call
                    // exitOperate, while 102 and 104 call showRemindDialog.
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
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

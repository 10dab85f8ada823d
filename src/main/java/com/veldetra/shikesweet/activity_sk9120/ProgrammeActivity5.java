/*
 * Edits four timed arming segments of the selected device. Each segment has a start and end time,
 * seven day checkboxes, an arm type and an active switch. Every resume and every pull-to-refresh
 * fetches the segments from the server into both the views and the per-segment int fields, and
 * once loading ends a snapshot of the view state is kept in timeArmCfgModel. Time rows open a
 * wheel dialog whose listener callbacks fill the record fields, type rows open a list dialog, and
 * the floating button builds a request from the int fields and views, checks it and sends it.
 * Leaving compares the views with the snapshot and either finishes or asks whether to save, while
 * push messages are routed to upgrade and expiry services or trigger a reload.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetTimeArmCfg;
import com.veldetra.shikesweet.http.protocol.dev.RespGetTimeArmCfg;
import com.veldetra.shikesweet.http.protocol.dev.TimeArmSeg;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.programme.model.TimeArmCfgModel;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.GetViews;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.DevSetResultMsg;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.WheelDialog;
import com.github.clans.fab.FloatingActionButton;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the wheel listener so GetViews can report selected positions, the swipe listener for
 * manual reloads, and the push observer interface; it registers with PushObserver in initViews and
 * unregisters in onDestroy.
 */
public class ProgrammeActivity5 extends BaseActivity implements GetViews.OnTimingArmChangeListener, SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    /**
     * Pull-to-refresh container; its spinner is stopped in the load listener's onFinish whether or
     * not the load succeeded.
     */
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Save button; getTimeArmCfg disables it for the length of each load and onFinish enables it
     * again.
     */
    @ViewInject(R.id.fab1)
    private FloatingActionButton fab1;

    /**
     * Day checkboxes of segment 1; suffixes 1 to 7 are Monday to Sunday, as both the load and the
     * send code map them, and segments 2 to 4 below use the same order.
     */
    @ViewInject(R.id.time_1_checkbox_1)
    private CheckBox time_1_checkbox_1;
    @ViewInject(R.id.time_1_checkbox_2)
    private CheckBox time_1_checkbox_2;
    @ViewInject(R.id.time_1_checkbox_3)
    private CheckBox time_1_checkbox_3;
    @ViewInject(R.id.time_1_checkbox_4)
    private CheckBox time_1_checkbox_4;
    @ViewInject(R.id.time_1_checkbox_5)
    private CheckBox time_1_checkbox_5;
    @ViewInject(R.id.time_1_checkbox_6)
    private CheckBox time_1_checkbox_6;
    @ViewInject(R.id.time_1_checkbox_7)
    private CheckBox time_1_checkbox_7;

    @ViewInject(R.id.time_2_checkbox_1)
    private CheckBox time_2_checkbox_1;
    @ViewInject(R.id.time_2_checkbox_2)
    private CheckBox time_2_checkbox_2;
    @ViewInject(R.id.time_2_checkbox_3)
    private CheckBox time_2_checkbox_3;
    @ViewInject(R.id.time_2_checkbox_4)
    private CheckBox time_2_checkbox_4;
    @ViewInject(R.id.time_2_checkbox_5)
    private CheckBox time_2_checkbox_5;
    @ViewInject(R.id.time_2_checkbox_6)
    private CheckBox time_2_checkbox_6;
    @ViewInject(R.id.time_2_checkbox_7)
    private CheckBox time_2_checkbox_7;

    @ViewInject(R.id.time_3_checkbox_1)
    private CheckBox time_3_checkbox_1;
    @ViewInject(R.id.time_3_checkbox_2)
    private CheckBox time_3_checkbox_2;
    @ViewInject(R.id.time_3_checkbox_3)
    private CheckBox time_3_checkbox_3;
    @ViewInject(R.id.time_3_checkbox_4)
    private CheckBox time_3_checkbox_4;
    @ViewInject(R.id.time_3_checkbox_5)
    private CheckBox time_3_checkbox_5;
    @ViewInject(R.id.time_3_checkbox_6)
    private CheckBox time_3_checkbox_6;
    @ViewInject(R.id.time_3_checkbox_7)
    private CheckBox time_3_checkbox_7;

    @ViewInject(R.id.time_4_checkbox_1)
    private CheckBox time_4_checkbox_1;
    @ViewInject(R.id.time_4_checkbox_2)
    private CheckBox time_4_checkbox_2;
    @ViewInject(R.id.time_4_checkbox_3)
    private CheckBox time_4_checkbox_3;
    @ViewInject(R.id.time_4_checkbox_4)
    private CheckBox time_4_checkbox_4;
    @ViewInject(R.id.time_4_checkbox_5)
    private CheckBox time_4_checkbox_5;
    @ViewInject(R.id.time_4_checkbox_6)
    private CheckBox time_4_checkbox_6;
    @ViewInject(R.id.time_4_checkbox_7)
    private CheckBox time_4_checkbox_7;

    /**
     * Each time row shows HH:MM-HH:MM; showSelectorDialog reads this text back by character
     * position, so anything written here must keep that exact eleven-character layout.
     */
    @ViewInject(R.id.tv_time1)
    private TextView tv_time1;
    @ViewInject(R.id.tv_time2)
    private TextView tv_time2;
    @ViewInject(R.id.tv_time3)
    private TextView tv_time3;
    @ViewInject(R.id.tv_time4)
    private TextView tv_time4;

    /**
     * Arm type labels; their text, one of armTypes, is the only place the chosen type is held
     * until setTimeArmCfg turns it back into 0 or 1.
     */
    @ViewInject(R.id.tv_type1)
    private TextView tv_type1;
    @ViewInject(R.id.tv_type2)
    private TextView tv_type2;
    @ViewInject(R.id.tv_type3)
    private TextView tv_type3;
    @ViewInject(R.id.tv_type4)
    private TextView tv_type4;

    /**
     * Active labels, written by MyOnCheckedChangeListener from activeTypes; goBack compares their
     * text, not the switch state, to notice a changed switch.
     */
    @ViewInject(R.id.tv_active1)
    private TextView tv_active1;
    @ViewInject(R.id.tv_active2)
    private TextView tv_active2;
    @ViewInject(R.id.tv_active3)
    private TextView tv_active3;
    @ViewInject(R.id.tv_active4)
    private TextView tv_active4;

    /**
     * Arrow icons tinted together with the matching type label by changeTypeTextColor.
     */
    @ViewInject(R.id.arrows1)
    private ImageView arrows1;
    @ViewInject(R.id.arrows2)
    private ImageView arrows2;
    @ViewInject(R.id.arrows3)
    private ImageView arrows3;
    @ViewInject(R.id.arrows4)
    private ImageView arrows4;

    /**
     * Active switches; their checked state is what setTimeArmCfg sends and what verifyTime uses to
     * decide which segments need distinct start and end times.
     */
    @ViewInject(R.id.mSwitchCompat_active1)
    private SwitchCompat mSwitchCompat_active1;
    @ViewInject(R.id.mSwitchCompat_active2)
    private SwitchCompat mSwitchCompat_active2;
    @ViewInject(R.id.mSwitchCompat_active3)
    private SwitchCompat mSwitchCompat_active3;
    @ViewInject(R.id.mSwitchCompat_active4)
    private SwitchCompat mSwitchCompat_active4;

    /** 时间弹框 */
    private List<String> hours = new ArrayList<String>(); // 时 00-23
    /**
     * Filled by initData with two-digit labels; hours and minutes both have position i holding the
     * value i, so a wheel position is also the numeric value and a parsed time can be passed
     * straight in as a wheel index.
     */
    private List<String> minutes = new ArrayList<String>(); // 分 00-59
    /**
     * Index 0 is the full-arm label and index 1 the half-arm label, matching codes 0 and 1 in the
     * server data; setTimeArmCfg sends 0 only for text equal to index 0 and 1 for anything else.
     */
    private String[] armTypes = new String[2];
    /**
     * Index 0 is shown when a segment's switch is on, index 1 when it is off.
     */
    private String[] activeTypes = new String[2];
    /**
     * Latest wheel selection as two-digit strings, written by the onTimingArm...Change callbacks;
     * showSelectorDialog resets all four to "00" before opening, and getWheelTime reads them when
     * the dialog is confirmed.
     */
    private String recordStartHour = "00";
    private String recordStartMinute = "00";
    private String recordEndHour = "00";
    private String recordEndMinute = "00";

    /** 从服务器获取的定时布撤防设置数据 */
    private int startTime_Hour_1; /* 起始时间小时(0~23) */
    /**
     * Per-segment times as ints, filled from the server response through convert and from the
     * wheel through getWheelTime; setTimeArmCfg sends these fields rather than parsing the time
     * labels, so a label and its four ints must always be changed together.
     */
    private int startTime_Minute_1; /* 起始时间分钟(0~59) */
    private int endTime_Hour_1; /* 结束时间小时·(0~23) */
    private int endTime_Minute_1; /* 结束时间分钟(0~59) */

    private int startTime_Hour_2; /* 起始时间小时(0~23) */
    private int startTime_Minute_2; /* 起始时间分钟(0~59) */
    private int endTime_Hour_2; /* 结束时间小时·(0~23) */
    private int endTime_Minute_2; /* 结束时间分钟(0~59) */

    private int startTime_Hour_3; /* 起始时间小时(0~23) */
    private int startTime_Minute_3; /* 起始时间分钟(0~59) */
    private int endTime_Hour_3; /* 结束时间小时·(0~23) */
    private int endTime_Minute_3; /* 结束时间分钟(0~59) */

    private int startTime_Hour_4; /* 起始时间小时(0~23) */
    private int startTime_Minute_4; /* 起始时间分钟(0~59) */
    private int endTime_Hour_4; /* 结束时间小时·(0~23) */
    private int endTime_Minute_4; /* 结束时间分钟(0~59) */

    /**
     * Selected device, read once in initViews; its serial number identifies the device in both the
     * load and the save request.
     */
    private DeviceVo deviceVo;
    /**
     * Builds the wheel view for the time dialog and reports wheel movements back to this activity
     * as its listener.
     */
    private GetViews mGetViews;

    /**
     * Baseline for goBack's unsaved-change check; it stays null until the first load finishes, and
     * while it is null leaving needs no confirmation.
     */
    private TimeArmCfgModel timeArmCfgModel;

    @Override
    protected void init() {
        // 设置透明状态栏
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_programme5;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registration comes first and happens even when the screen finishes below for lack of a
        // device; onDestroy removes it in both cases.
        PushObserver.getInstance().addObserver(this);
        this.mGetViews = new GetViews();
        this.mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
        this.mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        this.mToolbar.setTitleTextColor(Color.WHITE);
        this.setSupportActionBar(this.mToolbar);
        this.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Without a selected device there is nothing to load or save, so the screen shows a toast
        // and closes without wiring any listeners.
        this.deviceVo = GlobalUtil.getSelectedDeviceVo(context);
        if (null == this.deviceVo) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            this.mSwipeRefreshLayout.setOnRefreshListener(this);
            this.mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
            // initData must run before changeTypeTextColor, which compares labels with
            // armTypes[0], and before any wheel dialog, which indexes hours and minutes.
            this.initData();
            // Placeholder times in the same layout the load writes, so a time row opened before
            // the first response still parses.
            this.tv_time1.setText("00:00-00:00");
            this.tv_time2.setText("00:00-00:00");
            this.tv_time3.setText("00:00-00:00");
            this.tv_time4.setText("00:00-00:00");
            this.mGetViews.setOnTimingArmChangeListener(this);
            // Tints the type labels from their current text; the load recolours them once the
            // response replaces the text.
            this.changeTypeTextColor(this.tv_type1, this.arrows1);
            this.changeTypeTextColor(this.tv_type2, this.arrows2);
            this.changeTypeTextColor(this.tv_type3, this.arrows3);
            this.changeTypeTextColor(this.tv_type4, this.arrows4);
            // Each switch gets its own listener carrying the segment number 1 to 4, which picks
            // the active label it writes.
            this.mSwitchCompat_active1.setOnCheckedChangeListener(new MyOnCheckedChangeListener(1));
            this.mSwitchCompat_active2.setOnCheckedChangeListener(new MyOnCheckedChangeListener(2));
            this.mSwitchCompat_active3.setOnCheckedChangeListener(new MyOnCheckedChangeListener(3));
            this.mSwitchCompat_active4.setOnCheckedChangeListener(new MyOnCheckedChangeListener(4));
        }
    }

    private void initData() {
        // Label arrays come from string resources; the hour and minute lists are cleared before
        // filling so they stay at 24 and 60 entries even if this runs again. For example i = 7
        // adds "07" and i = 42 adds "42".
        this.armTypes[0] = GlobalUtil.getString(context, R.string.timing_arm_arm_type_all_arm);
        this.armTypes[1] = GlobalUtil.getString(context, R.string.timing_arm_arm_type_half_arm);
        this.activeTypes[0] = GlobalUtil.getString(context, R.string.timing_arm_active_enable);
        this.activeTypes[1] = GlobalUtil.getString(context, R.string.timing_arm_active_disable);

        // 小时初始化
        this.hours.clear();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                this.hours.add("0" + i);
            } else {
                this.hours.add("" + i);
            }
        }
        // 分钟初始化
        this.minutes.clear();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                this.minutes.add("0" + i);
            } else {
                this.minutes.add("" + i);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the save button animation, then reloads from the server with progress each time
        // the screen resumes; a response with code 3000 overwrites any edits not yet sent.
        GlobalUtil.setFABAnimation(this.fab1);
        this.getTimeArmCfg(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops push callbacks reaching a destroyed activity; closeAll dismisses the
        // dialogs held by DialogManager, including those this screen adds in its dialog methods.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * 越界处理
     *
     * @param temp
     *            要转换的时间
     * @param mode
     *            1：小时 2：分钟
     * */
    private int convert(int temp, int mode) {
        // Clamps a server value into range: mode 1 into 0..23, mode 2 into 0..59, and any other
        // mode yields 0. For example an hour of 25 becomes 23, a minute of -3 becomes 0 and a
        // minute of 45 stays 45. This keeps int2String output at two digits and the time labels
        // parsable by showSelectorDialog.
        int result = 0;
        if (mode == 1) { // 小时
            if (temp > 23) {
                result = 23;
            } else if (temp < 0) {
                result = 0;
            } else {
                result = temp;
            }
        } else if (mode == 2) { // 分钟
            if (temp > 59) {
                result = 59;
            } else if (temp < 0) {
                result = 0;
            } else {
                result = temp;
            }
        }
        return result;
    }

    /** int转String */
    private String int2String(int temp) {
        // Pads values below 10 with a leading zero, so 5 becomes "05" and 17 stays "17"; the
        // callers here pass clamped values in 0..59, so the result is two characters.
        String result = "";
        if (temp < 10) {
            result = "0" + temp;
        } else {
            result = String.valueOf(temp);
        }
        return result;
    }

    /** 获取时间布撤防设置 */
    private void getTimeArmCfg(final boolean isShowProgress) {
        // Disabling the button keeps a save from starting while the int fields may still be
        // refilled by the response.
        this.fab1.setEnabled(false);
        // An empty serial is sent when no device is selected; isShowProgress is handed to the
        // listener, true from onResume and false from onRefresh.
        HttpUtils.getInstance(context.getApplicationContext()).getTimeArmCfg((null != this.deviceVo) ? this.deviceVo.getSn() : "", new LiteHttpListener<RespGetTimeArmCfg>(context, RespGetTimeArmCfg.class, isShowProgress) {
            // Set only by a response whose error code is 3000; onFinish reads it to decide whether
            // to retake the snapshot.
            private boolean loaded;

            @Override
            public void onResult(RespGetTimeArmCfg response, String resultInfo) {
                // Any other error code leaves views and int fields untouched. The four blocks
                // below do the same work for segments 1 to 4 against timeArm1 to timeArm4.
                if (response.getErrCode() == 3000) {
                    loaded = true;
                    TimeArmSeg timeArmIndex1 = response.getTimeArm1();
                    // Values are clamped before they are stored, so an hour of 30 from the device
                    // is kept, shown and later sent as 23.
                    startTime_Hour_1 = convert(timeArmIndex1.getcStartHour(), 1);
                    startTime_Minute_1 = convert(timeArmIndex1.getcStartMinute(), 2);
                    endTime_Hour_1 = convert(timeArmIndex1.getcStopHour(), 1);
                    endTime_Minute_1 = convert(timeArmIndex1.getcStopMinute(), 2);
                    // Example: start 8:30 and stop 17:05 produce "08:30-17:05".
                    tv_time1.setText(int2String(startTime_Hour_1) + ":" + int2String(startTime_Minute_1) + "-" + int2String(endTime_Hour_1) + ":" + int2String(endTime_Minute_1));
                    time_1_checkbox_1.setChecked(timeArmIndex1.getbMonday());
                    time_1_checkbox_2.setChecked(timeArmIndex1.getbTuesday());
                    time_1_checkbox_3.setChecked(timeArmIndex1.getbWednesday());
                    time_1_checkbox_4.setChecked(timeArmIndex1.getbThursday());
                    time_1_checkbox_5.setChecked(timeArmIndex1.getbFriday());
                    time_1_checkbox_6.setChecked(timeArmIndex1.getbSaturday());
                    time_1_checkbox_7.setChecked(timeArmIndex1.getbSunday());
                    // Arm types 0 and 1 index armTypes directly; any other value, such as 2 or -1,
                    // is shown as the full-arm label, so a later save sends 0 for that segment.
                    tv_type1.setText((timeArmIndex1.getArmType() >= 0 && timeArmIndex1.getArmType() <= 1) ? armTypes[timeArmIndex1.getArmType()]
                            : armTypes[0]);
                    // Colour is derived from the text, so it is recomputed after the text changes.
                    changeTypeTextColor(tv_type1, arrows1);
                    // setChecked calls MyOnCheckedChangeListener when the state changes, which
                    // updates the matching active label text and colour.
                    mSwitchCompat_active1.setChecked(timeArmIndex1.getValidate());

                    // Segment 2 repeats the segment 1 steps against timeArm2 and the second row of
                    // views.
                    TimeArmSeg timeArmIndex2 = response.getTimeArm2();
                    startTime_Hour_2 = convert(timeArmIndex2.getcStartHour(), 1);
                    startTime_Minute_2 = convert(timeArmIndex2.getcStartMinute(), 2);
                    endTime_Hour_2 = convert(timeArmIndex2.getcStopHour(), 1);
                    endTime_Minute_2 = convert(timeArmIndex2.getcStopMinute(), 2);
                    tv_time2.setText(int2String(startTime_Hour_2) + ":" + int2String(startTime_Minute_2) + "-" + int2String(endTime_Hour_2) + ":" + int2String(endTime_Minute_2));
                    time_2_checkbox_1.setChecked(timeArmIndex2.getbMonday());
                    time_2_checkbox_2.setChecked(timeArmIndex2.getbTuesday());
                    time_2_checkbox_3.setChecked(timeArmIndex2.getbWednesday());
                    time_2_checkbox_4.setChecked(timeArmIndex2.getbThursday());
                    time_2_checkbox_5.setChecked(timeArmIndex2.getbFriday());
                    time_2_checkbox_6.setChecked(timeArmIndex2.getbSaturday());
                    time_2_checkbox_7.setChecked(timeArmIndex2.getbSunday());
                    tv_type2.setText((timeArmIndex2.getArmType() >= 0 && timeArmIndex2.getArmType() <= 1) ? armTypes[timeArmIndex2.getArmType()]
                            : armTypes[0]);
                    changeTypeTextColor(tv_type2, arrows2);
                    mSwitchCompat_active2.setChecked(timeArmIndex2.getValidate());

                    // Segment 3 repeats the same steps against timeArm3 and the third row.
                    TimeArmSeg timeArmIndex3 = response.getTimeArm3();
                    startTime_Hour_3 = convert(timeArmIndex3.getcStartHour(), 1);
                    startTime_Minute_3 = convert(timeArmIndex3.getcStartMinute(), 2);
                    endTime_Hour_3 = convert(timeArmIndex3.getcStopHour(), 1);
                    endTime_Minute_3 = convert(timeArmIndex3.getcStopMinute(), 2);
                    tv_time3.setText(int2String(startTime_Hour_3) + ":" + int2String(startTime_Minute_3) + "-" + int2String(endTime_Hour_3) + ":" + int2String(endTime_Minute_3));
                    time_3_checkbox_1.setChecked(timeArmIndex3.getbMonday());
                    time_3_checkbox_2.setChecked(timeArmIndex3.getbTuesday());
                    time_3_checkbox_3.setChecked(timeArmIndex3.getbWednesday());
                    time_3_checkbox_4.setChecked(timeArmIndex3.getbThursday());
                    time_3_checkbox_5.setChecked(timeArmIndex3.getbFriday());
                    time_3_checkbox_6.setChecked(timeArmIndex3.getbSaturday());
                    time_3_checkbox_7.setChecked(timeArmIndex3.getbSunday());
                    tv_type3.setText((timeArmIndex3.getArmType() >= 0 && timeArmIndex3.getArmType() <= 1) ? armTypes[timeArmIndex3.getArmType()]
                            : armTypes[0]);
                    changeTypeTextColor(tv_type3, arrows3);
                    mSwitchCompat_active3.setChecked(timeArmIndex3.getValidate());

                    // Segment 4 repeats the same steps against timeArm4 and the fourth row.
                    TimeArmSeg timeArmIndex4 = response.getTimeArm4();
                    startTime_Hour_4 = convert(timeArmIndex4.getcStartHour(), 1);
                    startTime_Minute_4 = convert(timeArmIndex4.getcStartMinute(), 2);
                    endTime_Hour_4 = convert(timeArmIndex4.getcStopHour(), 1);
                    endTime_Minute_4 = convert(timeArmIndex4.getcStopMinute(), 2);
                    tv_time4.setText(int2String(startTime_Hour_4) + ":" + int2String(startTime_Minute_4) + "-" + int2String(endTime_Hour_4) + ":" + int2String(endTime_Minute_4));
                    time_4_checkbox_1.setChecked(timeArmIndex4.getbMonday());
                    time_4_checkbox_2.setChecked(timeArmIndex4.getbTuesday());
                    time_4_checkbox_3.setChecked(timeArmIndex4.getbWednesday());
                    time_4_checkbox_4.setChecked(timeArmIndex4.getbThursday());
                    time_4_checkbox_5.setChecked(timeArmIndex4.getbFriday());
                    time_4_checkbox_6.setChecked(timeArmIndex4.getbSaturday());
                    time_4_checkbox_7.setChecked(timeArmIndex4.getbSunday());
                    tv_type4.setText((timeArmIndex4.getArmType() >= 0 && timeArmIndex4.getArmType() <= 1) ? armTypes[timeArmIndex4.getArmType()]
                            : armTypes[0]);
                    changeTypeTextColor(tv_type4, arrows4);
                    mSwitchCompat_active4.setChecked(timeArmIndex4.getValidate());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This snapshot becomes the baseline goBack uses to detect unsaved edits. It is
                // taken from the views rather than the response, so it matches whatever the screen
                // shows once loading ends; a failed reload keeps the earlier one.
                if (loaded || timeArmCfgModel == null) {
                    timeArmCfgModel = new TimeArmCfgModel();
                    timeArmCfgModel.setTime1(tv_time1.getText().toString());
                    timeArmCfgModel.setTime2(tv_time2.getText().toString());
                    timeArmCfgModel.setTime3(tv_time3.getText().toString());
                    timeArmCfgModel.setTime4(tv_time4.getText().toString());
                    timeArmCfgModel.setArmType1(tv_type1.getText().toString());
                    timeArmCfgModel.setArmType2(tv_type2.getText().toString());
                    timeArmCfgModel.setArmType3(tv_type3.getText().toString());
                    timeArmCfgModel.setArmType4(tv_type4.getText().toString());
                    timeArmCfgModel.setValidate1(tv_active1.getText().toString());
                    timeArmCfgModel.setValidate2(tv_active2.getText().toString());
                    timeArmCfgModel.setValidate3(tv_active3.getText().toString());
                    timeArmCfgModel.setValidate4(tv_active4.getText().toString());
                    timeArmCfgModel.setWeek1_1(time_1_checkbox_1.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek1_2(time_1_checkbox_2.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek1_3(time_1_checkbox_3.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek1_4(time_1_checkbox_4.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek1_5(time_1_checkbox_5.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek1_6(time_1_checkbox_6.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek1_7(time_1_checkbox_7.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek2_1(time_2_checkbox_1.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek2_2(time_2_checkbox_2.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek2_3(time_2_checkbox_3.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek2_4(time_2_checkbox_4.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek2_5(time_2_checkbox_5.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek2_6(time_2_checkbox_6.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek2_7(time_2_checkbox_7.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek3_1(time_3_checkbox_1.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek3_2(time_3_checkbox_2.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek3_3(time_3_checkbox_3.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek3_4(time_3_checkbox_4.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek3_5(time_3_checkbox_5.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek3_6(time_3_checkbox_6.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek3_7(time_3_checkbox_7.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek4_1(time_4_checkbox_1.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek4_2(time_4_checkbox_2.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek4_3(time_4_checkbox_3.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek4_4(time_4_checkbox_4.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek4_5(time_4_checkbox_5.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek4_6(time_4_checkbox_6.isChecked() == true ? 1 : 0);
                    timeArmCfgModel.setWeek4_7(time_4_checkbox_7.isChecked() == true ? 1 : 0);
                }
                // Runs after every load, successful or not, ending the spinner and the button
                // disable that began in getTimeArmCfg.
                GlobalUtil.setRefreshing(ProgrammeActivity5.this.mSwipeRefreshLayout, false);
                ProgrammeActivity5.this.fab1.setEnabled(true);
            }
        });
    }

    /** 设置时间布撤防数据 */
    private void setTimeArmCfg() {
        // Arm type is recovered from label text: a trimmed label equal to the trimmed armTypes[0]
        // becomes 0 and anything else 1, so the labels must hold exactly the resource strings.
        String type1 = this.tv_type1.getText().toString().trim();
        String type2 = this.tv_type2.getText().toString().trim();
        String type3 = this.tv_type3.getText().toString().trim();
        String type4 = this.tv_type4.getText().toString().trim();

        int armType1 = armTypes[0].trim().equals(type1) ? 0 : 1;
        int armType2 = armTypes[0].trim().equals(type2) ? 0 : 1;
        int armType3 = armTypes[0].trim().equals(type3) ? 0 : 1;
        int armType4 = armTypes[0].trim().equals(type4) ? 0 : 1;

        // Times come from the int fields, not from tv_time1, so they are the last values loaded or
        // confirmed in the wheel for this segment; checkboxes 1 to 7 go to Monday to Sunday.
        TimeArmSeg timeArmIndex1 = new TimeArmSeg();
        timeArmIndex1.setcStartHour(startTime_Hour_1);
        timeArmIndex1.setcStartMinute(startTime_Minute_1);
        timeArmIndex1.setcStopHour(endTime_Hour_1);
        timeArmIndex1.setcStopMinute(endTime_Minute_1);
        timeArmIndex1.setbMonday(this.time_1_checkbox_1.isChecked());
        timeArmIndex1.setbTuesday(this.time_1_checkbox_2.isChecked());
        timeArmIndex1.setbWednesday(this.time_1_checkbox_3.isChecked());
        timeArmIndex1.setbThursday(this.time_1_checkbox_4.isChecked());
        timeArmIndex1.setbFriday(this.time_1_checkbox_5.isChecked());
        timeArmIndex1.setbSaturday(this.time_1_checkbox_6.isChecked());
        timeArmIndex1.setbSunday(this.time_1_checkbox_7.isChecked());
        timeArmIndex1.setArmType(armType1);
        timeArmIndex1.setValidate(this.mSwitchCompat_active1.isChecked());

        TimeArmSeg timeArmIndex2 = new TimeArmSeg();
        timeArmIndex2.setcStartHour(startTime_Hour_2);
        timeArmIndex2.setcStartMinute(startTime_Minute_2);
        timeArmIndex2.setcStopHour(endTime_Hour_2);
        timeArmIndex2.setcStopMinute(endTime_Minute_2);
        timeArmIndex2.setbMonday(this.time_2_checkbox_1.isChecked());
        timeArmIndex2.setbTuesday(this.time_2_checkbox_2.isChecked());
        timeArmIndex2.setbWednesday(this.time_2_checkbox_3.isChecked());
        timeArmIndex2.setbThursday(this.time_2_checkbox_4.isChecked());
        timeArmIndex2.setbFriday(this.time_2_checkbox_5.isChecked());
        timeArmIndex2.setbSaturday(this.time_2_checkbox_6.isChecked());
        timeArmIndex2.setbSunday(this.time_2_checkbox_7.isChecked());
        timeArmIndex2.setArmType(armType2); /* 设防类型 0:全布防 1:半布防 */
        timeArmIndex2.setValidate(this.mSwitchCompat_active2.isChecked()); /* 设置是否激活 */

        TimeArmSeg timeArmIndex3 = new TimeArmSeg();
        timeArmIndex3.setcStartHour(startTime_Hour_3);
        timeArmIndex3.setcStartMinute(startTime_Minute_3);
        timeArmIndex3.setcStopHour(endTime_Hour_3);
        timeArmIndex3.setcStopMinute(endTime_Minute_3);
        timeArmIndex3.setbMonday(this.time_3_checkbox_1.isChecked());
        timeArmIndex3.setbTuesday(this.time_3_checkbox_2.isChecked());
        timeArmIndex3.setbWednesday(this.time_3_checkbox_3.isChecked());
        timeArmIndex3.setbThursday(this.time_3_checkbox_4.isChecked());
        timeArmIndex3.setbFriday(this.time_3_checkbox_5.isChecked());
        timeArmIndex3.setbSaturday(this.time_3_checkbox_6.isChecked());
        timeArmIndex3.setbSunday(this.time_3_checkbox_7.isChecked());
        timeArmIndex3.setArmType(armType3); /* 设防类型 0:全布防 1:半布防 */
        timeArmIndex3.setValidate(this.mSwitchCompat_active3.isChecked()); /* 设置是否激活 */

        TimeArmSeg timeArmIndex4 = new TimeArmSeg();
        timeArmIndex4.setcStartHour(startTime_Hour_4);
        timeArmIndex4.setcStartMinute(startTime_Minute_4);
        timeArmIndex4.setcStopHour(endTime_Hour_4);
        timeArmIndex4.setcStopMinute(endTime_Minute_4);
        timeArmIndex4.setbMonday(this.time_4_checkbox_1.isChecked());
        timeArmIndex4.setbTuesday(this.time_4_checkbox_2.isChecked());
        timeArmIndex4.setbWednesday(this.time_4_checkbox_3.isChecked());
        timeArmIndex4.setbThursday(this.time_4_checkbox_4.isChecked());
        timeArmIndex4.setbFriday(this.time_4_checkbox_5.isChecked());
        timeArmIndex4.setbSaturday(this.time_4_checkbox_6.isChecked());
        timeArmIndex4.setbSunday(this.time_4_checkbox_7.isChecked());
        timeArmIndex4.setArmType(armType4); /* 设防类型 0:全布防 1:半布防 */
        timeArmIndex4.setValidate(this.mSwitchCompat_active4.isChecked()); /* 设置是否激活 */

        // 合并
        ReqSetTimeArmCfg reqSetTimeArmIndex = new ReqSetTimeArmCfg();
        // The request carries the device serial, or an empty string when no device is selected.
        reqSetTimeArmIndex.setSn((null != this.deviceVo) ? this.deviceVo.getSn() : "");
        reqSetTimeArmIndex.setTimeArm1(timeArmIndex1);
        reqSetTimeArmIndex.setTimeArm2(timeArmIndex2);
        reqSetTimeArmIndex.setTimeArm3(timeArmIndex3);
        reqSetTimeArmIndex.setTimeArm4(timeArmIndex4);
        // Nothing is sent if any active segment fails the check; verifyTime has already shown the
        // toast.
        boolean validate = verifyTime(reqSetTimeArmIndex);
        if (validate) {
            HttpUtils.getInstance(context.getApplicationContext()).setTimeArmCfg(reqSetTimeArmIndex, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                @Override
                public void onResult(RespBaseInfo response, String resultInfo) {
                    // Only error code 3000 shows the success toast and closes the screen; with any
                    // other code the screen stays open with the edits as they were, which also
                    // applies when this is reached from the save dialog.
                    if (response.getErrCode() == 3000) {
                        ToastUtil.show(ProgrammeActivity5.this.context, R.string.send_success);
                        ProgrammeActivity5.this.finish();
                    }
                }
            });
        }
    }

    /**
     * 检查时间 已激活的时段起始时间和结束时间不能一样
     *
     * @param data
     *            数据
     * @return false:起始时间和结束时间一样 true：起始时间和结束时间不一样
     * */
    private boolean verifyTime(ReqSetTimeArmCfg data) {
        // Checks the segments in order and stops at the first active one whose start equals its
        // end, showing that segment's toast for 4000 ms and returning false. Example: segment 2
        // active at 08:00-08:00 gives segment 2's toast and false even if segment 3 fails too,
        // while an inactive segment with equal times passes. Activity is read from the switches,
        // the same state setTimeArmCfg copied into data.
        boolean validate = false;
        TimeArmSeg time1 = data.getTimeArm1();
        TimeArmSeg time2 = data.getTimeArm2();
        TimeArmSeg time3 = data.getTimeArm3();
        TimeArmSeg time4 = data.getTimeArm4();
        if (this.mSwitchCompat_active1.isChecked() && time1.getcStartHour() == time1.getcStopHour() && time1.getcStartMinute() == time1.getcStopMinute()) {
            ToastUtil.show(context, GlobalUtil.getString(context, R.string.timing_arm_toast_time_1), 4000);
        } else if (this.mSwitchCompat_active2.isChecked() && time2.getcStartHour() == time2.getcStopHour() && time2.getcStartMinute() == time2.getcStopMinute()) {
            ToastUtil.show(context, GlobalUtil.getString(context, R.string.timing_arm_toast_time_2), 4000);
        } else if (this.mSwitchCompat_active3.isChecked() && time3.getcStartHour() == time3.getcStopHour() && time3.getcStartMinute() == time3.getcStopMinute()) {
            ToastUtil.show(context, GlobalUtil.getString(context, R.string.timing_arm_toast_time_3), 4000);
        } else if (this.mSwitchCompat_active4.isChecked() && time4.getcStartHour() == time4.getcStopHour() && time4.getcStartMinute() == time4.getcStopMinute()) {
            ToastUtil.show(context, GlobalUtil.getString(context, R.string.timing_arm_toast_time_4), 4000);
        } else {
            validate = true;
        }
        return validate;
    }

    /** 改变类型字体颜色 */
    private void changeTypeTextColor(TextView tv, ImageView iv) {
        // Text equal to armTypes[0] gets the arm colour on both the label and its arrow; any other
        // text gets the half-armed colour.
        String type = tv.getText().toString().trim();
        if (this.armTypes[0].equals(type)) { // 全布防
            tv.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_arm));
            iv.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_arm));
        } else {
            tv.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
            iv.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
        }
    }

    /** 显示滑动器 */
    private void showSelectorDialog(final int id) {
        // Resetting the records keeps a value from an earlier dialog, possibly for another
        // segment, out of this one; until the wheel reports a position through the callbacks, each
        // part stays "00".
        this.recordStartHour = "00";
        this.recordStartMinute = "00";
        this.recordEndHour = "00";
        this.recordEndMinute = "00";
        // The current label of the chosen row gives the wheel its starting positions.
        String currentTime = "";
        if (id == 1) {
            currentTime = this.tv_time1.getText().toString().trim();
        } else if (id == 2) {
            currentTime = this.tv_time2.getText().toString().trim();
        } else if (id == 3) {
            currentTime = this.tv_time3.getText().toString().trim();
        } else if (id == 4) {
            currentTime = this.tv_time4.getText().toString().trim();
        }
        // Parses HH:MM-HH:MM by position: start hour at 0-1, start minute at 3-4, end hour at 6-7,
        // end minute at 9-10. Example: "08:30-17:05" gives 8, 30, 17 and 5. Both branches give the
        // same number, and because hours and minutes are indexed by value these numbers are also
        // wheel positions.
        int oneIndex;
        if (Integer.parseInt(currentTime.substring(0, 1)) == 0) {
            oneIndex = Integer.parseInt(currentTime.substring(1, 2));
        } else {
            oneIndex = Integer.parseInt(currentTime.substring(0, 2));
        }
        int twoIndex;
        if (Integer.parseInt(currentTime.substring(3, 4)) == 0) {
            twoIndex = Integer.parseInt(currentTime.substring(4, 5));
        } else {
            twoIndex = Integer.parseInt(currentTime.substring(3, 5));
        }
        int threeIndex;
        if (Integer.parseInt(currentTime.substring(6, 7)) == 0) {
            threeIndex = Integer.parseInt(currentTime.substring(7, 8));
        } else {
            threeIndex = Integer.parseInt(currentTime.substring(6, 8));
        }
        int fourIndex;
        if (Integer.parseInt(currentTime.substring(9, 10)) == 0) {
            fourIndex = Integer.parseInt(currentTime.substring(10, 11));
        } else {
            fourIndex = Integer.parseInt(currentTime.substring(9, 11));
        }
        // The wheel opens at the four parsed positions and reports movements through this
        // activity's listener methods.
        View view = this.mGetViews.getTimingArmWheelView(context, this.hours, this.minutes, oneIndex, twoIndex, threeIndex, fourIndex);
        WheelDialog dialog = new WheelDialog(context).builder();
        if (id == 1) {
            dialog.setTitle(GlobalUtil.getString(context, R.string.timing_arm_time_1));
        } else if (id == 2) {
            dialog.setTitle(GlobalUtil.getString(context, R.string.timing_arm_time_2));
        } else if (id == 3) {
            dialog.setTitle(GlobalUtil.getString(context, R.string.timing_arm_time_3));
        } else if (id == 4) {
            dialog.setTitle(GlobalUtil.getString(context, R.string.timing_arm_time_4));
        }
        dialog.setView(view);
        // Confirm writes the recorded selection to the row label and, through getWheelTime, to the
        // same segment's int fields; cancel has an empty handler and leaves both unchanged.
        dialog.setPositiveButton(GlobalUtil.getString(context, R.string.positive), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id == 1) {
                    // The string from getWheelTime holds only digits, colons and a hyphen, so the
                    // label keeps the HH:MM-HH:MM layout.
                    tv_time1.setText(Html.fromHtml(getWheelTime(id)));
                } else if (id == 2) {
                    tv_time2.setText(Html.fromHtml(getWheelTime(id)));
                } else if (id == 3) {
                    tv_time3.setText(Html.fromHtml(getWheelTime(id)));
                } else if (id == 4) {
                    tv_time4.setText(Html.fromHtml(getWheelTime(id)));
                }
            }
        });
        dialog.setNegativeButton(GlobalUtil.getString(context, R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
        // Registered so onDestroy's closeAll can dismiss it.
        DialogManager.getInstance().add(dialog);
    }

    /** 取滑动器所选时间，并保存到对应时段 */
    private String getWheelTime(int id) {
        // Builds the label from the four recorded strings and, as a side effect, stores their int
        // values in the segment given by id; callers must put the returned text on that same
        // segment so label and ints stay matched. Example: records "06", "00", "18", "30" with id
        // 3 return "06:00-18:30" and set segment 3 to 6, 0, 18, 30.
        StringBuffer sb = new StringBuffer();
        sb.append(this.recordStartHour).append(":").append(this.recordStartMinute).append("-").append(this.recordEndHour).append(":").append(this.recordEndMinute);
        if (id == 1) {
            this.startTime_Hour_1 = getIntTimeValue(this.recordStartHour);
            this.startTime_Minute_1 = getIntTimeValue(this.recordStartMinute);
            this.endTime_Hour_1 = getIntTimeValue(this.recordEndHour);
            this.endTime_Minute_1 = getIntTimeValue(this.recordEndMinute);
        } else if (id == 2) {
            this.startTime_Hour_2 = getIntTimeValue(this.recordStartHour);
            this.startTime_Minute_2 = getIntTimeValue(this.recordStartMinute);
            this.endTime_Hour_2 = getIntTimeValue(this.recordEndHour);
            this.endTime_Minute_2 = getIntTimeValue(this.recordEndMinute);
        } else if (id == 3) {
            this.startTime_Hour_3 = getIntTimeValue(this.recordStartHour);
            this.startTime_Minute_3 = getIntTimeValue(this.recordStartMinute);
            this.endTime_Hour_3 = getIntTimeValue(this.recordEndHour);
            this.endTime_Minute_3 = getIntTimeValue(this.recordEndMinute);
        } else if (id == 4) {
            this.startTime_Hour_4 = getIntTimeValue(this.recordStartHour);
            this.startTime_Minute_4 = getIntTimeValue(this.recordStartMinute);
            this.endTime_Hour_4 = getIntTimeValue(this.recordEndHour);
            this.endTime_Minute_4 = getIntTimeValue(this.recordEndMinute);
        }
        return sb.toString();
    }

    /** 将时、分转成int型 */
    private int getIntTimeValue(String time) {
        // Expects a two-digit string such as an entry of hours or minutes or the "00" default;
        // "07" gives 7, "23" gives 23 and "00" gives 0.
        int value;
        if (Integer.parseInt(time.substring(0, 1)) == 0) {
            value = Integer.parseInt(time.substring(1, 2));
        } else {
            value = Integer.parseInt(time.substring(0, 2));
        }
        return value;
    }

    /** 显示类型 */
    private void showArmTypeDialog(final int id) {
        // The title follows the segment number; the list shows armTypes, so which is 0 or 1 and
        // indexes armTypes directly.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (id == 1) {
            builder.title(R.string.timing_arm_dialog_title_time_1);
        } else if (id == 2) {
            builder.title(R.string.timing_arm_dialog_title_time_2);
        } else if (id == 3) {
            builder.title(R.string.timing_arm_dialog_title_time_3);
        } else if (id == 4) {
            builder.title(R.string.timing_arm_dialog_title_time_4);
        }
        builder.items(this.armTypes);
        // The only button carries the cancel text, and no callback is attached to it.
        builder.positiveText(R.string.cancel);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // A selection sets the label text and recolours it; the type is held only in this
                // text until setTimeArmCfg reads it.
                if (id == 1) {
                    tv_type1.setText(armTypes[which]);
                    changeTypeTextColor(tv_type1, arrows1);
                } else if (id == 2) {
                    tv_type2.setText(armTypes[which]);
                    changeTypeTextColor(tv_type2, arrows2);
                } else if (id == 3) {
                    tv_type3.setText(armTypes[which]);
                    changeTypeTextColor(tv_type3, arrows3);
                } else if (id == 4) {
                    tv_type4.setText(armTypes[which]);
                    changeTypeTextColor(tv_type4, arrows4);
                }
            }
        });
        MaterialDialog mDialog = builder.show();
        // Registered so onDestroy's closeAll can dismiss it.
        DialogManager.getInstance().add(mDialog);
    }

    /**
     * Bound by the xUtils annotation: the button saves, each time row opens the wheel and each
     * type row opens the type list, both for the row's segment number.
     */
    @OnClick({R.id.fab1, R.id.ll_time1, R.id.ll_type1, R.id.ll_time2, R.id.ll_type2, R.id.ll_time3, R.id.ll_type3, R.id.ll_time4, R.id.ll_type4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab1:
                this.setTimeArmCfg();
                break;
            case R.id.ll_time1:
                this.showSelectorDialog(1);
                break;
            case R.id.ll_type1:
                this.showArmTypeDialog(1);
                break;
            case R.id.ll_time2:
                this.showSelectorDialog(2);
                break;
            case R.id.ll_type2:
                this.showArmTypeDialog(2);
                break;
            case R.id.ll_time3:
                this.showSelectorDialog(3);
                break;
            case R.id.ll_type3:
                this.showArmTypeDialog(3);
                break;
            case R.id.ll_time4:
                this.showSelectorDialog(4);
                break;
            case R.id.ll_type4:
                this.showArmTypeDialog(4);
                break;
        }
    }

    /**
     * The wheel position indexes hours; the two-digit string is held until the dialog is
     * confirmed.
     */
    @Override
    public void onTimingArmStartHourChange(int position) {
        this.recordStartHour = this.hours.get(position);
    }

    @Override
    public void onTimingArmStartMinuteChange(int position) {
        // The wheel position indexes minutes; held until confirm like the start hour.
        this.recordStartMinute = this.minutes.get(position);
    }

    @Override
    public void onTimingArmEndHourChange(int position) {
        // End-hour position, resolved through hours as for the start hour.
        this.recordEndHour = this.hours.get(position);
    }

    @Override
    public void onTimingArmEndMinuteChange(int position) {
        // End-minute position, resolved through minutes as for the start minute.
        this.recordEndMinute = this.minutes.get(position);
    }

    /** 刷新 */
    @Override
    public void onRefresh() {
        // Reloads without the listener's progress flag; onFinish stops the swipe spinner
        // afterwards.
        this.getTimeArmCfg(false);
    }

    /** 返回 */
    private void goBack() {
        // No snapshot means no load has finished yet, so the screen closes directly.
        if (null == this.timeArmCfgModel) {
            this.finish();
        } else {
            // Gathers the same values the snapshot records: label texts for times, types and
            // active state, and each checkbox as 1 or 0.
            String _time1 = this.tv_time1.getText().toString();
            String _time2 = this.tv_time2.getText().toString();
            String _time3 = this.tv_time3.getText().toString();
            String _time4 = this.tv_time4.getText().toString();
            String _type1 = this.tv_type1.getText().toString();
            String _type2 = this.tv_type2.getText().toString();
            String _type3 = this.tv_type3.getText().toString();
            String _type4 = this.tv_type4.getText().toString();
            String _active1 = this.tv_active1.getText().toString();
            String _active2 = this.tv_active2.getText().toString();
            String _active3 = this.tv_active3.getText().toString();
            String _active4 = this.tv_active4.getText().toString();
            int _week1_1 = (this.time_1_checkbox_1.isChecked() == true ? 1 : 0);
            int _week1_2 = (this.time_1_checkbox_2.isChecked() == true ? 1 : 0);
            int _week1_3 = (this.time_1_checkbox_3.isChecked() == true ? 1 : 0);
            int _week1_4 = (this.time_1_checkbox_4.isChecked() == true ? 1 : 0);
            int _week1_5 = (this.time_1_checkbox_5.isChecked() == true ? 1 : 0);
            int _week1_6 = (this.time_1_checkbox_6.isChecked() == true ? 1 : 0);
            int _week1_7 = (this.time_1_checkbox_7.isChecked() == true ? 1 : 0);
            int _week2_1 = (this.time_2_checkbox_1.isChecked() == true ? 1 : 0);
            int _week2_2 = (this.time_2_checkbox_2.isChecked() == true ? 1 : 0);
            int _week2_3 = (this.time_2_checkbox_3.isChecked() == true ? 1 : 0);
            int _week2_4 = (this.time_2_checkbox_4.isChecked() == true ? 1 : 0);
            int _week2_5 = (this.time_2_checkbox_5.isChecked() == true ? 1 : 0);
            int _week2_6 = (this.time_2_checkbox_6.isChecked() == true ? 1 : 0);
            int _week2_7 = (this.time_2_checkbox_7.isChecked() == true ? 1 : 0);
            int _week3_1 = (this.time_3_checkbox_1.isChecked() == true ? 1 : 0);
            int _week3_2 = (this.time_3_checkbox_2.isChecked() == true ? 1 : 0);
            int _week3_3 = (this.time_3_checkbox_3.isChecked() == true ? 1 : 0);
            int _week3_4 = (this.time_3_checkbox_4.isChecked() == true ? 1 : 0);
            int _week3_5 = (this.time_3_checkbox_5.isChecked() == true ? 1 : 0);
            int _week3_6 = (this.time_3_checkbox_6.isChecked() == true ? 1 : 0);
            int _week3_7 = (this.time_3_checkbox_7.isChecked() == true ? 1 : 0);
            int _week4_1 = (this.time_4_checkbox_1.isChecked() == true ? 1 : 0);
            int _week4_2 = (this.time_4_checkbox_2.isChecked() == true ? 1 : 0);
            int _week4_3 = (this.time_4_checkbox_3.isChecked() == true ? 1 : 0);
            int _week4_4 = (this.time_4_checkbox_4.isChecked() == true ? 1 : 0);
            int _week4_5 = (this.time_4_checkbox_5.isChecked() == true ? 1 : 0);
            int _week4_6 = (this.time_4_checkbox_6.isChecked() == true ? 1 : 0);
            int _week4_7 = (this.time_4_checkbox_7.isChecked() == true ? 1 : 0);
            // True only when every value equals the snapshot; a single difference, such as one day
            // box ticked, leads to the save dialog. Because active state is compared by label
            // text, a switch turned off and on again counts as unchanged.
            boolean flag = _time1.equals(this.timeArmCfgModel.getTime1()) && _time2.equals(this.timeArmCfgModel.getTime2()) && _time3.equals(this.timeArmCfgModel.getTime3())
                    && _time4.equals(this.timeArmCfgModel.getTime4()) && _type1.equals(this.timeArmCfgModel.getArmType1()) && _type2.equals(this.timeArmCfgModel.getArmType2())
                    && _type3.equals(this.timeArmCfgModel.getArmType3()) && _type4.equals(this.timeArmCfgModel.getArmType4()) && _active1.equals(this.timeArmCfgModel.getValidate1())
                    && _active2.equals(this.timeArmCfgModel.getValidate2()) && _active3.equals(this.timeArmCfgModel.getValidate3()) && _active4.equals(this.timeArmCfgModel.getValidate4())
                    && _week1_1 == this.timeArmCfgModel.getWeek1_1() && _week1_2 == this.timeArmCfgModel.getWeek1_2() && _week1_3 == this.timeArmCfgModel.getWeek1_3()
                    && _week1_4 == this.timeArmCfgModel.getWeek1_4() && _week1_5 == this.timeArmCfgModel.getWeek1_5() && _week1_6 == this.timeArmCfgModel.getWeek1_6()
                    && _week1_7 == this.timeArmCfgModel.getWeek1_7() && _week2_1 == this.timeArmCfgModel.getWeek2_1() && _week2_2 == this.timeArmCfgModel.getWeek2_2()
                    && _week2_3 == this.timeArmCfgModel.getWeek2_3() && _week2_4 == this.timeArmCfgModel.getWeek2_4() && _week2_5 == this.timeArmCfgModel.getWeek2_5()
                    && _week2_6 == this.timeArmCfgModel.getWeek2_6() && _week2_7 == this.timeArmCfgModel.getWeek2_7() && _week3_1 == this.timeArmCfgModel.getWeek3_1()
                    && _week3_2 == this.timeArmCfgModel.getWeek3_2() && _week3_3 == this.timeArmCfgModel.getWeek3_3() && _week3_4 == this.timeArmCfgModel.getWeek3_4()
                    && _week3_5 == this.timeArmCfgModel.getWeek3_5() && _week3_6 == this.timeArmCfgModel.getWeek3_6() && _week3_7 == this.timeArmCfgModel.getWeek3_7()
                    && _week4_1 == this.timeArmCfgModel.getWeek4_1() && _week4_2 == this.timeArmCfgModel.getWeek4_2() && _week4_3 == this.timeArmCfgModel.getWeek4_3()
                    && _week4_4 == this.timeArmCfgModel.getWeek4_4() && _week4_5 == this.timeArmCfgModel.getWeek4_5() && _week4_6 == this.timeArmCfgModel.getWeek4_6()
                    && _week4_7 == this.timeArmCfgModel.getWeek4_7();
            if (flag) {
                this.finish();
            } else {
                this.showIsSaveDialog();
            }
        }
    }

    /** 显示是否保存对话框 */
    private void showIsSaveDialog() {
        // Save runs setTimeArmCfg, which closes the screen only after a response with code 3000;
        // if verifyTime fails or the server answers otherwise, the screen stays open. Abandon
        // closes without sending.
        MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.remind).content(R.string.change_save).positiveText(R.string.save).negativeText(R.string.abandon).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                ProgrammeActivity5.this.setTimeArmCfg();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                ProgrammeActivity5.this.finish();
            }
        }).show();
        // Registered so onDestroy's closeAll can dismiss it.
        DialogManager.getInstance().add(dialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is reported as handled so default handling does not close the screen; goBack
        // decides instead. Other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            this.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /** 推送回调 */
    @Override
    public void updatePush(final int pushType, final Object data) {
        // The reaction is wrapped in a HandleItem and passed to HandleUtil for execution; Get is
        // left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Type 4 carries a DevSetResultMsg: result 12 or 13 reloads with progress, and
                // every type 4 message also goes to UpgradeService with this activity's class name
                // and device. Types 102 to 105 carry a TempAtteExpiredMsg and go to the Admin or
                // Auth expiry service, either the exit operation or a reminder dialog; other types
                // are ignored.
                if (pushType == 4) {
                    int resultCode = ((DevSetResultMsg) data).getResult();
                    if (resultCode == 12 || resultCode == 13) {
                        getTimeArmCfg(true);
                    }
                    UpgradeService.getInstance().finishUI(ProgrammeActivity5.this.context, ProgrammeActivity5.this.context.getClass().getName(), ProgrammeActivity5.this.deviceVo, data);
                } else if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.exitOperate(ProgrammeActivity5.this.context, (TempAtteExpiredMsg) data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(ProgrammeActivity5.this.context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.exitOperate(ProgrammeActivity5.this.context, (TempAtteExpiredMsg) data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(ProgrammeActivity5.this.context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(this.context).executeHandleItem(item);
    }

    /**
     * Left empty; this screen reacts to pushes only through updatePush.
     */
    @Override
    public void onNotify(int whatBussiness, int code, int handlerId, Object data) {
    }

    /**
     * One instance per active switch; id is the segment number 1 to 4 fixed at construction.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int id;

        public MyOnCheckedChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // On shows activeTypes[0] in gray, off shows activeTypes[1] in red; an id outside 1 to
            // 4 changes nothing. Since goBack compares this text, this listener is what makes a
            // switch change count as an edit.
            if (isChecked) {
                if (this.id == 1) {
                    tv_active1.setText(activeTypes[0]);
                    tv_active1.setTextColor(GlobalUtil.getColor(ProgrammeActivity5.this.context, R.color.gray_black5));
                } else if (this.id == 2) {
                    tv_active2.setText(activeTypes[0]);
                    tv_active2.setTextColor(GlobalUtil.getColor(ProgrammeActivity5.this.context, R.color.gray_black5));
                } else if (this.id == 3) {
                    tv_active3.setText(activeTypes[0]);
                    tv_active3.setTextColor(GlobalUtil.getColor(ProgrammeActivity5.this.context, R.color.gray_black5));
                } else if (this.id == 4) {
                    tv_active4.setText(activeTypes[0]);
                    tv_active4.setTextColor(GlobalUtil.getColor(ProgrammeActivity5.this.context, R.color.gray_black5));
                }
            } else {
                if (this.id == 1) {
                    tv_active1.setText(activeTypes[1]);
                    tv_active1.setTextColor(GlobalUtil.getColor(ProgrammeActivity5.this.context, R.color.red_n));
                } else if (this.id == 2) {
                    tv_active2.setText(activeTypes[1]);
                    tv_active2.setTextColor(GlobalUtil.getColor(ProgrammeActivity5.this.context, R.color.red_n));
                } else if (this.id == 3) {
                    tv_active3.setText(activeTypes[1]);
                    tv_active3.setTextColor(GlobalUtil.getColor(ProgrammeActivity5.this.context, R.color.red_n));
                } else if (this.id == 4) {
                    tv_active4.setText(activeTypes[1]);
                    tv_active4.setTextColor(GlobalUtil.getColor(ProgrammeActivity5.this.context, R.color.red_n));
                }
            }
        }
    }
}

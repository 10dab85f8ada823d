/*
 * Screen that loads a device's prompt volumes and three mute periods from the server, lets the
 * user edit them, and sends them back. On each resume, getVoiceCfg fetches the settings, rounds
 * the volumes to 0, 33, 66 or 100, clamps the times, and fills the labels and switches; onFinish
 * then snapshots the screen into voiceCfgModel. Taps open either a level list (showSelectorDialog)
 * or an hour/minute wheel (showTimeDialog), and both write straight into the int fields and
 * labels. The wheel's selection reaches the activity through recordHour and recordMinute, which
 * the GetViews callbacks set. The floating button or the save dialog calls setVoiceCfg, which
 * sends 255 for a disabled period and refuses an enabled period whose start equals its stop; back
 * compares the screen with the snapshot first.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetVoiceCfg;
import com.veldetra.shikesweet.http.protocol.dev.RespGetVoiceCfg;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.programme.model.VoiceCfgModel;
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
 * 功能、模块：语音设置
 *
 */
public class ProgrammeActivity3 extends BaseActivity implements GetViews.OnSilenceTimeChangeListener, SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {

	/** 默认时间 */
	private static final String DEFAULT_TIME = "00:00";
	/** 4个音量等级 */
	private String[] volumeLevel = new String[4];
	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;
	/**
	 * fab1 triggers setVoiceCfg; getVoiceCfg disables it while a load is in flight and onFinish
	 * enables it again.
	 */
	@ViewInject(R.id.fab1)
	private FloatingActionButton fab1;
	// 顶部刷新控件
	@ViewInject(R.id.mSwipeRefreshLayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * tv_1 to tv_6 show one of the four volumeLevel labels; goBack compares these label texts, not
	 * the int volumes, with the snapshot.
	 */
	@ViewInject(R.id.tv_1)
	private TextView tv_1;// 报警声音
	@ViewInject(R.id.tv_2)
	private TextView tv_2;// 布撤防声音
	@ViewInject(R.id.tv_3)
	private TextView tv_3;// 延时声音
	@ViewInject(R.id.tv_4)
	private TextView tv_4;// GSM故障声音
	@ViewInject(R.id.tv_5)
	private TextView tv_5;// 操作声音
	@ViewInject(R.id.tv_6)
	private TextView tv_6;// 门铃声音
	/**
	 * The six time labels hold "HH:MM" text, either DEFAULT_TIME or a value built by int2String or
	 * getWheelTime; showTimeDialog parses them by fixed character positions, so they must keep
	 * that format.
	 */
	@ViewInject(R.id.tv_startTime1)
	private TextView tv_startTime1;// 门铃开始静音时间
	@ViewInject(R.id.tv_endTime1)
	private TextView tv_endTime1;// 门铃结束静音时间
	@ViewInject(R.id.tv_startTime2)
	private TextView tv_startTime2;// 报警开始静音时间
	@ViewInject(R.id.tv_endTime2)
	private TextView tv_endTime2;// 报警结束静音时间
	@ViewInject(R.id.tv_startTime3)
	private TextView tv_startTime3;// 其他开始静音时间
	@ViewInject(R.id.tv_endTime3)
	private TextView tv_endTime3;// 其他结束静音时间

	/**
	 * Each row opens a time wheel; MyOnCheckedChangeListener turns its clickability on and off to
	 * follow the period's switch.
	 */
	@ViewInject(R.id.ll_start1)
	private LinearLayout ll_start1;// 门铃开始静音时间Linearlayout
	@ViewInject(R.id.ll_end1)
	private LinearLayout ll_end1;// 门铃结束静音时间Linearlayout
	@ViewInject(R.id.ll_start2)
	private LinearLayout ll_start2;// 报警开始静音时间Linearlayout
	@ViewInject(R.id.ll_end2)
	private LinearLayout ll_end2;// 报警结束静音时间Linearlayout
	@ViewInject(R.id.ll_start3)
	private LinearLayout ll_start3;// 其他开始静音时间Linearlayout
	@ViewInject(R.id.ll_end3)
	private LinearLayout ll_end3;// 其他结束静音时间Linearlayout

	/**
	 * Switch n enables mute period n (1 doorbell, 2 alarm, 3 other); when it is off, setVoiceCfg
	 * sends 255 for that period and verifyTime skips it.
	 */
	@ViewInject(R.id.mSwitchCompat_time1)
	private SwitchCompat mSwitchCompat_time1;
	@ViewInject(R.id.mSwitchCompat_time2)
	private SwitchCompat mSwitchCompat_time2;
	@ViewInject(R.id.mSwitchCompat_time3)
	private SwitchCompat mSwitchCompat_time3;

	// 静音时间的小时
	public static List<String> hours = new ArrayList<String>();
	// 静音时间的分钟
	public static List<String> minutes = new ArrayList<String>();

	/**
	 * ----------------------------------属性---------------------------------
	 */
	/** 保存从服务器获取到的值 */
	private VoiceCfgModel voiceCfgModel;

	/**
	 * Each volume field holds only 0, 33, 66 or 100, whether set by convert from the server or by
	 * the selector dialog; these are the values setVoiceCfg sends.
	 */
	private int alarmVolume;// 报警声音
	private int armVolume;// 布撤防声音
	private int armDelayVolume;// 延时声音
	private int gsmFaultVolume;// GSM故障声音
	private int operateVolume;// 操作声音
	private int doorbellVolume;// 门铃声音

	/** 当前选中的设备对象 */
	private DeviceVo deviceVo;

	/** 获取控件 */
	private GetViews mGetViews;

	/**
	 * The twelve time fields are clamped by convert(value, id) on load and overwritten by
	 * getWheelTime on confirm; setVoiceCfg reads them only for periods whose switch is on.
	 */
	private int startTime_Hour1;// 静音时间,门铃开始时间的小时
	private int startTime_Minute1;// 静音时间,门铃开始时间的分钟
	private int endTime_Hour1;// 门铃结束时间的小时
	private int endTime_Minute1;// 门铃结束时间的分钟

	private int startTime_Hour2;// 静音时间,报警开始时间的小时
	private int startTime_Minute2;// 静音时间,报警开始时间的分钟
	private int endTime_Hour2;// 报警结束时间的小时
	private int endTime_Minute2;// 报警结束时间的分钟

	private int startTime_Hour3;// 静音时间,其他开始时间的小时
	private int startTime_Minute3;// 静音时间,其他开始时间的分钟
	private int endTime_Hour3;// 其他结束时间的小时
	private int endTime_Minute3;// 其他结束时间的分钟

	/**
	 * recordHour and recordMinute carry the wheel's current selection from the GetViews callbacks
	 * to getWheelTime; showTimeDialog resets both to "00" each time a wheel opens.
	 */
	private String recordHour = "";// 保存设置的小时
	private String recordMinute = "";// 保存设置的分钟

	@Override
	protected void init() {
		// 请求全透明
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_programme3;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// The matching removeObserver call is in onDestroy, so push messages reach updatePush only
		// between the two.
		PushObserver.getInstance().addObserver(this);
		mGetViews = new GetViews();
		mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
		mToolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});

		// Every request uses this device's serial number; without a selected device the screen can
		// neither load nor save, so it closes at once.
		deviceVo = GlobalUtil.getSelectedDeviceVo(context);
		if (deviceVo == null) {
			ToastUtil.show(context, R.string.data_init_fail);
			finish();
			return;
		}

		// The listeners are installed before any setChecked call, so row clickability and colour
		// follow every switch change made by getVoiceCfg and the time dialog.
		mSwitchCompat_time1.setOnCheckedChangeListener(new MyOnCheckedChangeListener(1));
		mSwitchCompat_time2.setOnCheckedChangeListener(new MyOnCheckedChangeListener(2));
		mSwitchCompat_time3.setOnCheckedChangeListener(new MyOnCheckedChangeListener(3));

		// 刷新控件设置监听
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

		// initData must run before any load result arrives, since setText indexes volumeLevel and
		// the wheel reads hours and minutes.
		initData();
		// Time rows start disabled and at 00:00; setChecked only notifies the listener on an
		// actual change, so a switch that stays unchecked leaves them disabled.
		ll_start1.setClickable(false);
		ll_end1.setClickable(false);
		ll_start2.setClickable(false);
		ll_end2.setClickable(false);
		ll_start3.setClickable(false);
		ll_end3.setClickable(false);
		tv_startTime1.setText(DEFAULT_TIME);
		tv_endTime1.setText(DEFAULT_TIME);
		tv_startTime2.setText(DEFAULT_TIME);
		tv_endTime2.setText(DEFAULT_TIME);
		tv_startTime3.setText(DEFAULT_TIME);
		tv_endTime3.setText(DEFAULT_TIME);
		// Routes wheel scroll positions into onSilenceTimeHourChange and
		// onSilenceTimeMinuteChange.
		mGetViews.setOnSilenceTimeChangeListener(this);// 对时间选择器控件设置监听
	}

	/** 初始化数据 */
	private void initData() {
		// Index i of volumeLevel stands for volume 0, 33, 66 and 100 for i = 0 to 3; setText and
		// the selector dialog both rely on that order.
		volumeLevel[0] = GlobalUtil.getString(context, R.string.speech_settings_volume_level_1);
		volumeLevel[1] = GlobalUtil.getString(context, R.string.speech_settings_volume_level_2);
		volumeLevel[2] = GlobalUtil.getString(context, R.string.speech_settings_volume_level_3);
		volumeLevel[3] = GlobalUtil.getString(context, R.string.speech_settings_volume_level_4);

		// 对小时的数据进行处理
		hours.clear();
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				hours.add("0" + i);
			} else {
				hours.add(i + "");
			}
		}
		// 对分钟的数据进行处理
		minutes.clear();
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minutes.add("0" + i);
			} else {
				minutes.add(i + "");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		GlobalUtil.setFABAnimation(fab1);
		// Reloads from the server on every resume, with a progress indicator, replacing the
		// fields, labels and switches with the stored values when the reply succeeds.
		getVoiceCfg(true);
	}

	@Override
	protected void onDestroy() {
		// Each dialog this screen opens is added to DialogManager, and closeAll is called on them
		// before the activity is destroyed.
		PushObserver.getInstance().removeObserver(this);
		DialogManager.getInstance().closeAll();
		super.onDestroy();
	}

	/**
	 * 把音量值归到最接近的等级
	 * 
	 * @param value
	 */
	private int convert(int value) {
		// Rounds up to the next level: 0 or -5 gives 0, 20 gives 33, 50 gives 66, and 80 or 150
		// gives 100, so any server value maps to one of the four volumeLevel entries.
		int r = 0;
		if (value <= 0) {
			r = 0;
		} else if (value <= 33) {
			r = 33;
		} else if (value <= 66) {
			r = 66;
		} else if (value <= 100 || value > 100) {
			r = 100;
		}
		return r;
	}

	/**
	 * 设置适合用户查看的值
	 * 
	 * @param textView
	 * @param value
	 */
	private void setText(TextView textView, int value) {
		// Expects one of 0, 33, 66 or 100, as produced by convert; 0 is shown in red and the other
		// levels in grey, the same colours showSelectorDialog sets.
		if (value == 0) {
			textView.setText(volumeLevel[0]);
			textView.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
		} else {
			if (value <= 33) {
				textView.setText(volumeLevel[1]);
			} else if (value <= 66) {
				textView.setText(volumeLevel[2]);
			} else if (value <= 100) {
				textView.setText(volumeLevel[3]);
			}
			textView.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
		}
	}

	/**
	 * 时间合法性验证
	 * 
	 * @param value
	 * @param id
	 *            1:小时 2:分钟
	 */
	private int convert(int value, int id) {
		// Clamps an hour to 0..23 and a minute to 0..59; any other id returns 0. Because 255 marks
		// a disabled period, such a period is stored and shown as 23:59 while its switch is off:
		// hour 255 becomes 23 and minute 255 becomes 59.
		int r = 0;
		if (id == 1) {
			if (value > 23) {
				r = 23;
			} else if (value < 0) {
				r = 0;
			} else {
				r = value;
			}
		} else if (id == 2) {
			if (value > 59) {
				r = 59;
			} else if (value < 0) {
				r = 0;
			} else {
				r = value;
			}
		}
		return r;
	}

	/** 把小时或分钟转换成两位的字符串 */
	private String int2String(int value) {
		String s;
		// Pads to two digits, e.g. 7 becomes "07" and 45 stays "45", matching the hours and
		// minutes lists and DEFAULT_TIME.
		if (value < 10) {
			s = "0" + value;
		} else {
			s = String.valueOf(value);
		}
		return s;
	}

	/**
	 * 获取服务器上次保存的数据
	 * 
	 * @param isShowProgress
	 */
	private void getVoiceCfg(boolean isShowProgress) {
		// Re-enabled in onFinish.
		fab1.setEnabled(false);
		HttpUtils.getInstance(context.getApplicationContext()).getVoiceCfg(deviceVo != null ? deviceVo.getSn() : "", new LiteHttpListener<RespGetVoiceCfg>(context, RespGetVoiceCfg.class, isShowProgress) {
			// Set only when this response succeeds; onFinish uses it to decide whether to retake
			// the snapshot. Each request creates a new listener, and so a fresh flag.
			private boolean loaded;

			@Override
			public void onResult(RespGetVoiceCfg t, String resultInfo) {
				// Only an errCode of 3000 updates the screen; any other reply leaves fields,
				// labels and switches as they were.
				if (t.getErrCode() == 3000) {
					loaded = true;
					alarmVolume = convert(t.getcAlarm().intValue());
					armVolume = convert(t.getcArm().intValue());
					armDelayVolume = convert(t.getcArmDelay().intValue());
					gsmFaultVolume = convert(t.getcGSMFault().intValue());
					operateVolume = convert(t.getcOperate().intValue());
					doorbellVolume = convert(t.getcDoorbell().intValue());
					// Times are clamped from the raw values, while the switch decisions below
					// still test the raw values for 255.
					startTime_Hour1 = convert(t.getDoorbellMuteStartHour().intValue(), 1);
					startTime_Minute1 = convert(t.getDoorbellMuteStartMinute().intValue(), 2);
					endTime_Hour1 = convert(t.getDoorbellMuteStopHour().intValue(), 1);
					endTime_Minute1 = convert(t.getDoorbellMuteStopMinute().intValue(), 2);
					startTime_Hour2 = convert(t.getAlarmMuteStartHour().intValue(), 1);
					startTime_Minute2 = convert(t.getAlarmMuteStartMinute().intValue(), 2);
					endTime_Hour2 = convert(t.getAlarmMuteStopHour().intValue(), 1);
					endTime_Minute2 = convert(t.getAlarmMuteStopMinute().intValue(), 2);
					startTime_Hour3 = convert(t.getOtherMuteStartHour().intValue(), 1);
					startTime_Minute3 = convert(t.getOtherMuteStartMinute().intValue(), 2);
					endTime_Hour3 = convert(t.getOtherMuteStopHour().intValue(), 1);
					endTime_Minute3 = convert(t.getOtherMuteStopMinute().intValue(), 2);

					// 255 表示该时段未启用
					if (t.getDoorbellMuteStartHour().intValue() != 255 && t.getDoorbellMuteStartMinute().intValue() != 255 && t.getDoorbellMuteStopHour().intValue() != 255 && t.getDoorbellMuteStopMinute().intValue() != 255) {
						mSwitchCompat_time1.setChecked(true);
					} else {
						mSwitchCompat_time1.setChecked(false);
					}

					if (t.getAlarmMuteStartHour().intValue() != 255 && t.getAlarmMuteStartMinute().intValue() != 255 && t.getAlarmMuteStopHour().intValue() != 255 && t.getAlarmMuteStopMinute().intValue() != 255) {
						mSwitchCompat_time2.setChecked(true);
					} else {
						mSwitchCompat_time2.setChecked(false);
					}

					if (t.getOtherMuteStartHour().intValue() != 255 && t.getOtherMuteStartMinute().intValue() != 255 && t.getOtherMuteStopHour().intValue() != 255 && t.getOtherMuteStopMinute().intValue() != 255) {
						mSwitchCompat_time3.setChecked(true);
					} else {
						mSwitchCompat_time3.setChecked(false);
					}

					// Labels are filled after the switches, so the 00:00 checks below see the
					// newly loaded times.
					setText(tv_1, alarmVolume);
					setText(tv_2, armVolume);
					setText(tv_3, armDelayVolume);
					setText(tv_4, gsmFaultVolume);
					setText(tv_5, operateVolume);
					setText(tv_6, doorbellVolume);
					tv_startTime1.setText(int2String(startTime_Hour1) + ":" + int2String(startTime_Minute1));
					tv_endTime1.setText(int2String(endTime_Hour1) + ":" + int2String(endTime_Minute1));
					tv_startTime2.setText(int2String(startTime_Hour2) + ":" + int2String(startTime_Minute2));
					tv_endTime2.setText(int2String(endTime_Hour2) + ":" + int2String(endTime_Minute2));
					tv_startTime3.setText(int2String(startTime_Hour3) + ":" + int2String(startTime_Minute3));
					tv_endTime3.setText(int2String(endTime_Hour3) + ":" + int2String(endTime_Minute3));

					// An enabled period loaded as 00:00 to 00:00 is switched off, the same rule
					// the time dialog applies; left on, verifyTime would reject the unchanged
					// settings on save.
					if (DEFAULT_TIME.equals(tv_startTime1.getText().toString().trim()) && DEFAULT_TIME.equals(tv_endTime1.getText().toString().trim())) {
						mSwitchCompat_time1.setChecked(false);
					}

					if (DEFAULT_TIME.equals(tv_startTime2.getText().toString().trim()) && DEFAULT_TIME.equals(tv_endTime2.getText().toString().trim())) {
						mSwitchCompat_time2.setChecked(false);
					}

					if (DEFAULT_TIME.equals(tv_startTime3.getText().toString().trim()) && DEFAULT_TIME.equals(tv_endTime3.getText().toString().trim())) {
						mSwitchCompat_time3.setChecked(false);
					}

				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// This snapshot is taken from what is on screen: level labels, switch states and
				// time texts. goBack compares against it, so a change counts only if it alters a
				// displayed label or switch. It is retaken only after a successful load, or when
				// there is none yet.
				if (loaded || voiceCfgModel == null) {
					voiceCfgModel = new VoiceCfgModel();
					voiceCfgModel.setAlarm(tv_1.getText().toString());
					voiceCfgModel.setArm(tv_2.getText().toString());
					voiceCfgModel.setArmDelay(tv_3.getText().toString());
					voiceCfgModel.setGsmFault(tv_4.getText().toString());
					voiceCfgModel.setOperate(tv_5.getText().toString());
					voiceCfgModel.setDoorbell(tv_6.getText().toString());
					voiceCfgModel.setTimeFram1(mSwitchCompat_time1.isChecked() ? 1 : 0);
					voiceCfgModel.setTimeFram2(mSwitchCompat_time2.isChecked() ? 1 : 0);
					voiceCfgModel.setTimeFram3(mSwitchCompat_time3.isChecked() ? 1 : 0);
					voiceCfgModel.setDoorbellMuteStart(tv_startTime1.getText().toString());
					voiceCfgModel.setDoorbellMuteStop(tv_endTime1.getText().toString());
					voiceCfgModel.setAlarmMuteStart(tv_startTime2.getText().toString());
					voiceCfgModel.setAlarmMuteStop(tv_endTime2.getText().toString());
					voiceCfgModel.setOtherMuteStart(tv_startTime3.getText().toString());
					voiceCfgModel.setOtherMuteStop(tv_endTime3.getText().toString());
				}
				// Stops the pull-to-refresh spinner started by onRefresh and lets the user save
				// again.
				GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
				fab1.setEnabled(true);
			}
		});
	}

	/**
	 * 配置语音设置
	 * 
	 */
	private void setVoiceCfg() {
		// The request is built from the int fields, not from the labels, so every editor must
		// update both together.
		ReqSetVoiceCfg setVoiceCfg = new ReqSetVoiceCfg();
		setVoiceCfg.setSn(deviceVo != null ? deviceVo.getSn() : "");
		setVoiceCfg.setcAlarm(alarmVolume);
		setVoiceCfg.setcArm(armVolume);
		setVoiceCfg.setcArmDelay(armDelayVolume);
		setVoiceCfg.setcGSMFault(gsmFaultVolume);
		setVoiceCfg.setcOperate(operateVolume);
		setVoiceCfg.setcDoorbell(doorbellVolume);
		// A disabled period is sent as 255 in all four fields, whatever times are held for it;
		// with switch 1 off, the doorbell period goes out as 255, 255, 255, 255.
		setVoiceCfg.setDoorbellMuteStartHour(mSwitchCompat_time1.isChecked() ? startTime_Hour1 : 255);
		setVoiceCfg.setDoorbellMuteStartMinute(mSwitchCompat_time1.isChecked() ? startTime_Minute1 : 255);
		setVoiceCfg.setDoorbellMuteStopHour(mSwitchCompat_time1.isChecked() ? endTime_Hour1 : 255);
		setVoiceCfg.setDoorbellMuteStopMinute(mSwitchCompat_time1.isChecked() ? endTime_Minute1 : 255);
		setVoiceCfg.setAlarmMuteStartHour(mSwitchCompat_time2.isChecked() ? startTime_Hour2 : 255);
		setVoiceCfg.setAlarmMuteStartMinute(mSwitchCompat_time2.isChecked() ? startTime_Minute2 : 255);
		setVoiceCfg.setAlarmMuteStopHour(mSwitchCompat_time2.isChecked() ? endTime_Hour2 : 255);
		setVoiceCfg.setAlarmMuteStopMinute(mSwitchCompat_time2.isChecked() ? endTime_Minute2 : 255);
		setVoiceCfg.setOtherMuteStartHour(mSwitchCompat_time3.isChecked() ? startTime_Hour3 : 255);
		setVoiceCfg.setOtherMuteStartMinute(mSwitchCompat_time3.isChecked() ? startTime_Minute3 : 255);
		setVoiceCfg.setOtherMuteStopHour(mSwitchCompat_time3.isChecked() ? endTime_Hour3 : 255);
		setVoiceCfg.setOtherMuteStopMinute(mSwitchCompat_time3.isChecked() ? endTime_Minute3 : 255);

		// Nothing is sent when verification fails; the toast from verifyTime is the only feedback,
		// and the screen stays open.
		if (verifyTime(setVoiceCfg)) {
			HttpUtils.getInstance(context.getApplicationContext()).setVoiceCfg(setVoiceCfg, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
				@Override
				public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
					// The screen closes only after a reply with errCode 3000; other replies leave
					// it open with the edits kept.
					if (respBaseInfo.getErrCode() == 3000) {
						ToastUtil.show(context, R.string.send_success);
						finish();
					}
				}
			});
		}
	}

	/**
	 * 验证时间合法性
	 * 
	 * @param setVoiceCfg
	 * @return 开始时间与结束时间不相同时返回true
	 */
	private boolean verifyTime(ReqSetVoiceCfg setVoiceCfg) {
		// Checks periods in the order 1, 2, 3 and reports only the first enabled one whose start
		// equals its stop, e.g. doorbell 08:30 to 08:30 with switch 1 on. Disabled periods are
		// skipped because their four fields are all 255 and would otherwise compare equal.
		boolean valid = false;
		if (mSwitchCompat_time1.isChecked() && setVoiceCfg.getDoorbellMuteStartHour() == setVoiceCfg.getDoorbellMuteStopHour() && setVoiceCfg.getDoorbellMuteStartMinute() == setVoiceCfg.getDoorbellMuteStopMinute()) {
			ToastUtil.show(context, GlobalUtil.getString(context, R.string.speech_settings_toast_doorbell_mute_time), 4000);
		} else if (mSwitchCompat_time2.isChecked() && setVoiceCfg.getAlarmMuteStartHour() == setVoiceCfg.getAlarmMuteStopHour() && setVoiceCfg.getAlarmMuteStartMinute() == setVoiceCfg.getAlarmMuteStopMinute()) {
			ToastUtil.show(context, GlobalUtil.getString(context, R.string.speech_settings_toast_alarm_mute_time), 4000);
		} else if (mSwitchCompat_time3.isChecked() && setVoiceCfg.getOtherMuteStartHour() == setVoiceCfg.getOtherMuteStopHour() && setVoiceCfg.getOtherMuteStartMinute() == setVoiceCfg.getOtherMuteStopMinute()) {
			ToastUtil.show(context, GlobalUtil.getString(context, R.string.speech_settings_toast_other_mute_time), 4000);
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * id 1 to 6 selects the volume row (alarm, arm/disarm, arm delay, GSM fault, operation,
	 * doorbell) and its dialog title; any other id gives an untitled list whose selection changes
	 * nothing.
	 */
	private void showSelectorDialog(final int id) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		if (id == 1) {
			builder.title(R.string.speech_settings_dialog_title_alarm_hint_volume);
		} else if (id == 2) {
			builder.title(R.string.speech_settings_dialog_title_arm_or_disarm_hint_volume);
		} else if (id == 3) {
			builder.title(R.string.speech_settings_dialog_title_arm_delay_hint_volume);
		} else if (id == 4) {
			builder.title(R.string.speech_settings_dialog_title_gsm_fault_hint_volume);
		} else if (id == 5) {
			builder.title(R.string.speech_settings_dialog_title_operation_hint_volume);
		} else if (id == 6) {
			builder.title(R.string.speech_settings_dialog_title_doorbell_hint_volume);
		}
		// The items are volumeLevel, so the selected index is the same level index that setText
		// uses; the positive button carries the cancel label.
		builder.items(volumeLevel);
		builder.positiveText(R.string.cancel);
		builder.itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
				// Index 0 sets volume 0 with a red label, and 1, 2, 3 set 33, 66, 100 with a grey
				// one; this is the same mapping and colour as setText, so a chosen level looks
				// like a loaded one and compares equal in goBack.
				if (id == 1) {
					if (which == 0) {
						alarmVolume = 0;
						tv_1.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
					} else {
						if (which == 1) {
							alarmVolume = 33;
						} else if (which == 2) {
							alarmVolume = 66;
						} else if (which == 3) {
							alarmVolume = 100;
						}
						tv_1.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
					}
					tv_1.setText(volumeLevel[which]);
				} else if (id == 2) {
					if (which == 0) {
						armVolume = 0;
						tv_2.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
					} else {
						if (which == 1) {
							armVolume = 33;
						} else if (which == 2) {
							armVolume = 66;
						} else if (which == 3) {
							armVolume = 100;
						}
						tv_2.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
					}
					tv_2.setText(volumeLevel[which]);
				} else if (id == 3) {
					if (which == 0) {
						armDelayVolume = 0;
						tv_3.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
					} else {
						if (which == 1) {
							armDelayVolume = 33;
						} else if (which == 2) {
							armDelayVolume = 66;
						} else if (which == 3) {
							armDelayVolume = 100;
						}
						tv_3.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
					}
					tv_3.setText(volumeLevel[which]);
				} else if (id == 4) {
					if (which == 0) {
						gsmFaultVolume = 0;
						tv_4.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
					} else {
						if (which == 1) {
							gsmFaultVolume = 33;
						} else if (which == 2) {
							gsmFaultVolume = 66;
						} else if (which == 3) {
							gsmFaultVolume = 100;
						}
						tv_4.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
					}
					tv_4.setText(volumeLevel[which]);
				} else if (id == 5) {
					if (which == 0) {
						operateVolume = 0;
						tv_5.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
					} else {
						if (which == 1) {
							operateVolume = 33;
						} else if (which == 2) {
							operateVolume = 66;
						} else if (which == 3) {
							operateVolume = 100;
						}
						tv_5.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
					}
					tv_5.setText(volumeLevel[which]);
				} else if (id == 6) {
					if (which == 0) {
						doorbellVolume = 0;
						tv_6.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
					} else {
						if (which == 1) {
							doorbellVolume = 33;
						} else if (which == 2) {
							doorbellVolume = 66;
						} else if (which == 3) {
							doorbellVolume = 100;
						}
						tv_6.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
					}
					tv_6.setText(volumeLevel[which]);
				}

			}
		});
		// Registered so that onDestroy can close it.
		MaterialDialog dialog = builder.show();
		DialogManager.getInstance().add(dialog);
	}

	/**
	 * Volume rows ll_1 to ll_6 map to selector ids 1 to 6; time rows map to wheel ids 1 to 6,
	 * where odd ids are period starts, even ids are period ends, and each pair (1,2), (3,4), (5,6)
	 * is one period.
	 */
	@OnClick(value = { R.id.fab1, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6, R.id.ll_start1, R.id.ll_end1, R.id.ll_start2, R.id.ll_end2, R.id.ll_start3, R.id.ll_end3 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fab1:
			// Saves directly, without the confirm dialog that goBack uses.
			setVoiceCfg();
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
		case R.id.ll_4:
			showSelectorDialog(4);
			break;
		case R.id.ll_5:
			showSelectorDialog(5);
			break;
		case R.id.ll_6:
			showSelectorDialog(6);
			break;
		case R.id.ll_start1:// 门铃开始静音时间
			showTimeDialog(1);
			break;
		case R.id.ll_end1:// 门铃结束静音时间
			showTimeDialog(2);
			break;
		case R.id.ll_start2:// 报警开始静音时间
			showTimeDialog(3);
			break;
		case R.id.ll_end2:// 报警结束静音时间
			showTimeDialog(4);
			break;
		case R.id.ll_start3:// 其他开始静音时间
			showTimeDialog(5);
			break;
		case R.id.ll_end3:// 其他结束静音时间
			showTimeDialog(6);
			break;
		default:
			break;
		}
	}

	/** 时间选择 */
	private void showTimeDialog(final int id) {
		String s = "";
		// Reset so that a value from an earlier wheel does not carry into this one; getWheelTime
		// reads whatever the change callbacks leave here.
		recordHour = "00";
		recordMinute = "00";
		if (id == 1) {
			s = tv_startTime1.getText().toString().trim();
		} else if (id == 2) {
			s = tv_endTime1.getText().toString().trim();
		} else if (id == 3) {
			s = tv_startTime2.getText().toString().trim();
		} else if (id == 4) {
			s = tv_endTime2.getText().toString().trim();
		} else if (id == 5) {
			s = tv_startTime3.getText().toString().trim();
		} else if (id == 6) {
			s = tv_endTime3.getText().toString().trim();
		}

		// 处理选择的时间
		int oneIndex;
		// Reads the label as HH:MM by position: for "09:45" the hour starts with '0', so oneIndex
		// is parsed from "9" and gives 9; the minute "45" does not start with 0, so twoIndex is
		// 45. Because hours and minutes hold each value at its own index, these numbers are also
		// the wheel's start positions.
		if (Integer.parseInt(s.substring(0, 1)) == 0) {
			oneIndex = Integer.parseInt(s.substring(1, 2));
		} else {
			oneIndex = Integer.parseInt(s.substring(0, 2));
		}
		int twoIndex;
		if (Integer.parseInt(s.substring(3, 4)) == 0) {
			twoIndex = Integer.parseInt(s.substring(4, 5));
		} else {
			twoIndex = Integer.parseInt(s.substring(3, 5));
		}

		// The wheel starts on the label's current time and reports later scrolls through the
		// listener set in initViews.
		View v = mGetViews.getSilenceTimeWheelView(context, hours, minutes, oneIndex, twoIndex);
		WheelDialog dialog = new WheelDialog(context).builder();
		if (id == 1) {
			dialog.setTitle(GlobalUtil.getString(context, R.string.speech_settings_dialog_title_doorbell_mute_start_time));
		} else if (id == 2) {
			dialog.setTitle(GlobalUtil.getString(context, R.string.speech_settings_dialog_title_doorbell_mute_end_time));
		} else if (id == 3) {
			dialog.setTitle(GlobalUtil.getString(context, R.string.speech_settings_dialog_title_alarm_mute_start_time));
		} else if (id == 4) {
			dialog.setTitle(GlobalUtil.getString(context, R.string.speech_settings_dialog_title_alarm_mute_end_time));
		} else if (id == 5) {
			dialog.setTitle(GlobalUtil.getString(context, R.string.speech_settings_dialog_title_other_mute_start_time));
		} else if (id == 6) {
			dialog.setTitle(GlobalUtil.getString(context, R.string.speech_settings_dialog_title_other_mute_end_time));
		}

		dialog.setView(v);
		dialog.setPositiveButton(GlobalUtil.getString(context, R.string.positive), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getWheelTime runs first and updates the int fields, then its text goes to the
				// label; if the period now reads 00:00 to 00:00, its switch is turned off, which
				// also disables both of its rows.
				if (id == 1) {
					tv_startTime1.setText(getWheelTime(id));// 设置门铃开始静音时间
					if (DEFAULT_TIME.equals(tv_startTime1.getText().toString().trim()) && DEFAULT_TIME.equals(tv_endTime1.getText().toString().trim())) {
						mSwitchCompat_time1.setChecked(false);
					}
				} else if (id == 2) {
					tv_endTime1.setText(getWheelTime(id));// 设置门铃结束静音时间
					if (DEFAULT_TIME.equals(tv_startTime1.getText().toString().trim()) && DEFAULT_TIME.equals(tv_endTime1.getText().toString().trim())) {
						mSwitchCompat_time1.setChecked(false);
					}
				} else if (id == 3) {
					tv_startTime2.setText(getWheelTime(id));// 设置报警开始静音时间
					if (DEFAULT_TIME.equals(tv_startTime2.getText().toString().trim()) && DEFAULT_TIME.equals(tv_endTime2.getText().toString().trim())) {
						mSwitchCompat_time2.setChecked(false);
					}
				} else if (id == 4) {
					tv_endTime2.setText(getWheelTime(id));// 设置报警结束静音时间
					if (DEFAULT_TIME.equals(tv_startTime2.getText().toString().trim()) && DEFAULT_TIME.equals(tv_endTime2.getText().toString().trim())) {
						mSwitchCompat_time2.setChecked(false);
					}
				} else if (id == 5) {
					tv_startTime3.setText(getWheelTime(id));// 设置其他开始静音时间
					if (DEFAULT_TIME.equals(tv_startTime3.getText().toString().trim()) && DEFAULT_TIME.equals(tv_endTime3.getText().toString().trim())) {
						mSwitchCompat_time3.setChecked(false);
					}
				} else if (id == 6) {
					tv_endTime3.setText(getWheelTime(id));// 设置其他结束静音时间
					if (DEFAULT_TIME.equals(tv_startTime3.getText().toString().trim()) && DEFAULT_TIME.equals(tv_endTime3.getText().toString().trim())) {
						mSwitchCompat_time3.setChecked(false);
					}
				}
			}
		});
		// Cancel leaves the labels and fields untouched.
		dialog.setNegativeButton(GlobalUtil.getString(context, R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		dialog.show();
		DialogManager.getInstance().add(dialog);

	}

	/** 获取选择的时间 */
	private String getWheelTime(int id) {
		// For id 3 with recordHour "07" and recordMinute "30", this returns "07:30" and sets
		// startTime_Hour2 to 7 and startTime_Minute2 to 30; the ids map as in onClick.
		StringBuffer sb = new StringBuffer();
		sb.append(recordHour).append(":").append(recordMinute);
		if (id == 1) {
			startTime_Hour1 = getIntTimeValue(recordHour);
			startTime_Minute1 = getIntTimeValue(recordMinute);
		} else if (id == 2) {
			endTime_Hour1 = getIntTimeValue(recordHour);
			endTime_Minute1 = getIntTimeValue(recordMinute);
		} else if (id == 3) {
			startTime_Hour2 = getIntTimeValue(recordHour);
			startTime_Minute2 = getIntTimeValue(recordMinute);
		} else if (id == 4) {
			endTime_Hour2 = getIntTimeValue(recordHour);
			endTime_Minute2 = getIntTimeValue(recordMinute);
		} else if (id == 5) {
			startTime_Hour3 = getIntTimeValue(recordHour);
			startTime_Minute3 = getIntTimeValue(recordMinute);
		} else if (id == 6) {
			endTime_Hour3 = getIntTimeValue(recordHour);
			endTime_Minute3 = getIntTimeValue(recordMinute);
		}
		return sb.toString();
	}

	/** 把两位的时间字符串转换为整数 */
	private int getIntTimeValue(String time) {
		// Drops a leading zero before parsing: "07" gives 7 and "23" gives 23; the input needs at
		// least two characters.
		return Integer.parseInt(time.substring(0, 1)) == 0 ? Integer.parseInt(time.substring(1, 2)) : Integer.parseInt(time.substring(0, 2));
	}

	@Override
	public void onSilenceTimeHourChange(int position) {
		// position indexes the static hours list, whose entry is that same number in two-digit
		// form.
		recordHour = hours.get(position);
	}

	@Override
	public void onSilenceTimeMinuteChange(int position) {
		recordMinute = minutes.get(position);
	}

	@Override
	public void onRefresh() {
		// Reloads without the progress indicator; onFinish clears the refresh spinner.
		getVoiceCfg(false);
	}

	/** 回退 */
	private void goBack() {
		// With no snapshot yet, no load has finished and there is nothing to compare, so the
		// screen just closes.
		if (voiceCfgModel == null) {
			finish();
		} else {
			String alarm = tv_1.getText().toString();
			String arm = tv_2.getText().toString();
			String armDelay = tv_3.getText().toString();
			String gsmFault = tv_4.getText().toString();
			String operate = tv_5.getText().toString();
			String doorbell = tv_6.getText().toString();

			int timeFram1 = mSwitchCompat_time1.isChecked() ? 1 : 0;
			int timeFram2 = mSwitchCompat_time2.isChecked() ? 1 : 0;
			int timeFram3 = mSwitchCompat_time3.isChecked() ? 1 : 0;

			String doorbellMuteStart = tv_startTime1.getText().toString();
			String doorbellMuteStop = tv_endTime1.getText().toString();
			String alarmMuteStart = tv_startTime2.getText().toString();
			String alarmMuteStop = tv_endTime2.getText().toString();
			String otherMuteStart = tv_startTime3.getText().toString();
			String otherMuteStop = tv_endTime3.getText().toString();

			// All fifteen values must match the snapshot for a silent close; any difference, such
			// as the alarm label moving from level 2 to level 3 or a switch being toggled, asks
			// whether to save.
			if (alarm.equals(voiceCfgModel.getAlarm()) && arm.equals(voiceCfgModel.getArm()) && armDelay.equals(voiceCfgModel.getArmDelay()) && gsmFault.equals(voiceCfgModel.getGsmFault()) && operate.equals(voiceCfgModel.getOperate()) && doorbell.equals(voiceCfgModel.getDoorbell()) && timeFram1 == voiceCfgModel.getTimeFram1() && timeFram2 == voiceCfgModel.getTimeFram2() && timeFram3 == voiceCfgModel.getTimeFram3() && doorbellMuteStart.equals(voiceCfgModel.getDoorbellMuteStart()) && doorbellMuteStop.equals(voiceCfgModel.getDoorbellMuteStop()) && alarmMuteStart.equals(voiceCfgModel.getAlarmMuteStart()) && alarmMuteStop.equals(voiceCfgModel.getAlarmMuteStop()) && otherMuteStart.equals(voiceCfgModel.getOtherMuteStart()) && otherMuteStop.equals(voiceCfgModel.getOtherMuteStop())) {
				finish();
			} else {
				showIsSaveDialog();
			}
		}
	}

	/** 是否保存对话框 */
	private void showIsSaveDialog() {
		// Save runs setVoiceCfg, which closes the screen only after the server accepts; abandon
		// closes without sending.
		MaterialDialog d = new MaterialDialog.Builder(context).title(R.string.remind).content(R.string.change_save).positiveText(R.string.save).negativeText(R.string.abandon).onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				setVoiceCfg();
			}
		}).onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				finish();
			}
		}).show();
		DialogManager.getInstance().add(d);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that the unsaved-change check in goBack runs first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void updatePush(final int pushType, final Object data) {
		// Only Update carries work; Get is empty.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Get() {

			}

			@Override
			public void Update() {
				// Type 4 carries a DevSetResultMsg; results 10 and 11 trigger a reload with
				// progress, and every type-4 message is also passed to UpgradeService.finishUI.
				if (pushType == 4) {
					int tp = ((DevSetResultMsg) data).getResult();
					if (tp == 10 || tp == 11) {
						getVoiceCfg(true);
					}
					UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
				} else if (pushType == 103) {
					AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
				} else if (pushType == 102) {// 管理者关注期满前推送提醒
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				} else if (pushType == 105) {
					AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
				} else if (pushType == 104) {// 被授权者关注期满前推送提醒
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
				}
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	/**
	 * Keeps each period's rows in step with its switch; id 1, 2 or 3 names the period as in
	 * onClick.
	 */
	private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int id;

		/**
		 * @param on
		 *            switch的标识
		 */
		public MyOnCheckedChangeListener(int on) {
			this.id = on;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// On makes the rows clickable and the times grey_black5; off makes the rows
			// unclickable and the times gray_black9. The labels keep their text either way, and
			// setVoiceCfg substitutes 255 for a period that is off.
			if (isChecked) {
				if (id == 1) {
					ll_start1.setClickable(true);
					ll_end1.setClickable(true);
					tv_startTime1.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
					tv_endTime1.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
				} else if (id == 2) {
					ll_start2.setClickable(true);
					ll_end2.setClickable(true);
					tv_startTime2.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
					tv_endTime2.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
				} else if (id == 3) {
					ll_start3.setClickable(true);
					ll_end3.setClickable(true);
					tv_startTime3.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
					tv_endTime3.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
				}
			} else {
				if (id == 1) {
					ll_start1.setClickable(false);
					ll_end1.setClickable(false);
					tv_startTime1.setTextColor(GlobalUtil.getColor(context, R.color.gray_black9));
					tv_endTime1.setTextColor(GlobalUtil.getColor(context, R.color.gray_black9));
				} else if (id == 2) {
					ll_start2.setClickable(false);
					ll_end2.setClickable(false);
					tv_startTime2.setTextColor(GlobalUtil.getColor(context, R.color.gray_black9));
					tv_endTime2.setTextColor(GlobalUtil.getColor(context, R.color.gray_black9));
				} else if (id == 3) {
					ll_start3.setClickable(false);
					ll_end3.setClickable(false);
					tv_startTime3.setTextColor(GlobalUtil.getColor(context, R.color.gray_black9));
					tv_endTime3.setTextColor(GlobalUtil.getColor(context, R.color.gray_black9));
				}
			}
		}
	}
}

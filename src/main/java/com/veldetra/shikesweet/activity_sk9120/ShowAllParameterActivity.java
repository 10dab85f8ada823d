/*
 * Shows a read-only summary of every parameter of the selected alarm host: status, programming
 * data, volumes, quiet periods, four timed arming segments, center addresses, alarm numbers, and
 * the remote and wireless zone lists. On every resume or pull-to-refresh, getAllConfig requests a
 * RespDevInfo for the device serial. A reply with error code 3000 is stored in devInfo and
 * rendered by fillValue, while a failed request blanks the screen through fillDefault. Push
 * messages arrive in updatePush, which either patches the arm, power, online and signal values in
 * devInfo and reruns refreshDeviceStatus, or hands expiry and upgrade events to their services.
 * The refresh spinner is switched on and off by two delayed handler runnables whose codes are
 * handled in onHandlerRunnable.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.all_params.RespDevInfo;
import com.veldetra.shikesweet.http.protocol.dev.TimeArmSeg;
import com.veldetra.shikesweet.http.protocol.dev.ZoneCode;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.ArmStateMsg;
import com.veldetra.shikesweet.service.push.protocol.DevStateMsg;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.List;

/** 整机参数查看界面 */
public class ShowAllParameterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {
	/**
	 * Pull-down container. onRefresh reloads through it, and onHandlerRunnable switches its
	 * refreshing indicator on and off through GlobalUtil.
	 */
	@ViewInject(R.id.mSwipeRefreshLayout) private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.mToolbar) private Toolbar mToolbar;
	/**
	 * Holds the last reply accepted with error code 3000 and stays null until the first one
	 * arrives. fillValue, refreshDeviceStatus and the push handlers all read it, and pushes write
	 * status values into it.
	 */
	private RespDevInfo devInfo;
	/**
	 * Labels for alarm number types. fillValue reaches them through convertTo, so index 6 is the
	 * highest a raw type may reach after the shift.
	 */
	private static final String[] TYPES = new String[]{"时刻协议接警","CID协议接警","手机短信接警","手机短信和语音接警","仅“零话费”布防上报号码","仅“零话费”撤防上报号码","电话机语音接警"};

	/**
	 * Read once in initViews. Its serial selects the device in getAllConfig, and it is handed to
	 * UpgradeService on push type 4.
	 */
	private DeviceVo deviceVo;// 当前设备信息
	//布防状态
	@ViewInject(R.id.tv_armStatus) private TextView tv_armStatus;
	//设备在线状态
	@ViewInject(R.id.tv_onlineStatus) private TextView tv_onlineStatus;
	//网络信号状态
	@ViewInject(R.id.tv_signalStatus) private TextView tv_signalStatus;
	//交流电状态
	@ViewInject(R.id.tv_powerStatus) private TextView tv_powerStatus;
	//SMS编程密码
	@ViewInject(R.id.tv_smsProgrammePassword) private TextView tv_smsProgrammePassword;
	//主机号码
	@ViewInject(R.id.tv_hostNumber) private TextView tv_hostNumber;
	//组号
	@ViewInject(R.id.tv_groupNumber) private TextView tv_groupNumber;
	//中心密码
	@ViewInject(R.id.tv_centerPassword) private TextView tv_centerPassword;
	//接警自动监听方式
	@ViewInject(R.id.tv_autoListenMode) private TextView tv_autoListenMode;
	//重复呼叫次数
	@ViewInject(R.id.tv_repetitionCall) private TextView tv_repetitionCall;
	//等待振铃次数
	@ViewInject(R.id.tv_waitRing) private TextView tv_waitRing;
	//中文安装地址
	@ViewInject(R.id.tv_ChineseInstallAddress) private TextView tv_ChineseInstallAddress;
	//语言选择
	@ViewInject(R.id.tv_language) private TextView tv_language;
	//报警延时时间
	@ViewInject(R.id.tv_alarmDelayed) private TextView tv_alarmDelayed;
	//布撤防延时时间
	@ViewInject(R.id.tv_armDelayed) private TextView tv_armDelayed;
	//设备报警语音输出时间
	@ViewInject(R.id.tv_voiceOutTime) private TextView tv_voiceOutTime;
	//门铃上报
	@ViewInject(R.id.tv_doorbellReport) private TextView tv_doorbellReport;
	/**
	 * Shows 开启 only when getRemeber returns exactly 1, and 关闭 for any other value.
	 */
	@ViewInject(R.id.tv_remember) private TextView tv_remember;
	//防区状态报告次数
	@ViewInject(R.id.tv_currentZoneReport) private TextView tv_currentZoneReport;
	//防区状态报告间隔
	@ViewInject(R.id.tv_currentZoneReportInterval) private TextView tv_currentZoneReportInterval;
	//时区设置
	@ViewInject(R.id.tv_timeZone) private TextView tv_timeZone;
	//报警声音大小
	@ViewInject(R.id.tv_alarmVolume) private TextView tv_alarmVolume;
	//布防声音大小
	@ViewInject(R.id.tv_armVolume) private TextView tv_armVolume;
	//布撤防延时声音大小
	@ViewInject(R.id.tv_armDelayedVolume) private TextView tv_armDelayedVolume;
	//GSM故障声音大小
	@ViewInject(R.id.tv_gsmFaultVolume) private TextView tv_gsmFaultVolume;
	//操作声音大小
	@ViewInject(R.id.tv_operationVolume) private TextView tv_operationVolume;
	//遥控门铃声音大小
	@ViewInject(R.id.tv_doorbellVolume) private TextView tv_doorbellVolume;
	//时间防区1
	@ViewInject(R.id.tv_time1) private TextView tv_time1;
	/**
	 * Monday to Sunday checkboxes for segment 1, in that order. fillValue sets their checked
	 * state, and fillDefault disables them so they stay display-only.
	 */
	@ViewInject(R.id.time_1_checkbox_1) private CheckBox time_1_checkbox_1;
	@ViewInject(R.id.time_1_checkbox_2) private CheckBox time_1_checkbox_2;
	@ViewInject(R.id.time_1_checkbox_3) private CheckBox time_1_checkbox_3;
	@ViewInject(R.id.time_1_checkbox_4) private CheckBox time_1_checkbox_4;
	@ViewInject(R.id.time_1_checkbox_5) private CheckBox time_1_checkbox_5;
	@ViewInject(R.id.time_1_checkbox_6) private CheckBox time_1_checkbox_6;
	@ViewInject(R.id.time_1_checkbox_7) private CheckBox time_1_checkbox_7;
	/**
	 * Shows items_type for arm type 0 or 1, and 未知 for anything at or above 2.
	 */
	@ViewInject(R.id.tv_type1) private TextView tv_type1;
	/**
	 * Shows 启用 when the segment's validate flag is true, otherwise 禁用.
	 */
	@ViewInject(R.id.tv_active1) private TextView tv_active1;
	//时间防区2
	@ViewInject(R.id.tv_time2) private TextView tv_time2;
	@ViewInject(R.id.time_2_checkbox_1) private CheckBox time_2_checkbox_1;
	@ViewInject(R.id.time_2_checkbox_2) private CheckBox time_2_checkbox_2;
	@ViewInject(R.id.time_2_checkbox_3) private CheckBox time_2_checkbox_3;
	@ViewInject(R.id.time_2_checkbox_4) private CheckBox time_2_checkbox_4;
	@ViewInject(R.id.time_2_checkbox_5) private CheckBox time_2_checkbox_5;
	@ViewInject(R.id.time_2_checkbox_6) private CheckBox time_2_checkbox_6;
	@ViewInject(R.id.time_2_checkbox_7) private CheckBox time_2_checkbox_7;
	@ViewInject(R.id.tv_type2) private TextView tv_type2;
	@ViewInject(R.id.tv_active2) private TextView tv_active2;
	//时间防区3
	@ViewInject(R.id.tv_time3) private TextView tv_time3;
	@ViewInject(R.id.time_3_checkbox_1) private CheckBox time_3_checkbox_1;
	@ViewInject(R.id.time_3_checkbox_2) private CheckBox time_3_checkbox_2;
	@ViewInject(R.id.time_3_checkbox_3) private CheckBox time_3_checkbox_3;
	@ViewInject(R.id.time_3_checkbox_4) private CheckBox time_3_checkbox_4;
	@ViewInject(R.id.time_3_checkbox_5) private CheckBox time_3_checkbox_5;
	@ViewInject(R.id.time_3_checkbox_6) private CheckBox time_3_checkbox_6;
	@ViewInject(R.id.time_3_checkbox_7) private CheckBox time_3_checkbox_7;
	@ViewInject(R.id.tv_type3) private TextView tv_type3;
	@ViewInject(R.id.tv_active3) private TextView tv_active3;
	//时间防区4
	@ViewInject(R.id.tv_time4) private TextView tv_time4;
	@ViewInject(R.id.time_4_checkbox_1) private CheckBox time_4_checkbox_1;
	@ViewInject(R.id.time_4_checkbox_2) private CheckBox time_4_checkbox_2;
	@ViewInject(R.id.time_4_checkbox_3) private CheckBox time_4_checkbox_3;
	@ViewInject(R.id.time_4_checkbox_4) private CheckBox time_4_checkbox_4;
	@ViewInject(R.id.time_4_checkbox_5) private CheckBox time_4_checkbox_5;
	@ViewInject(R.id.time_4_checkbox_6) private CheckBox time_4_checkbox_6;
	@ViewInject(R.id.time_4_checkbox_7) private CheckBox time_4_checkbox_7;
	@ViewInject(R.id.tv_type4) private TextView tv_type4;
	@ViewInject(R.id.tv_active4) private TextView tv_active4;
	//勿扰时间1
	@ViewInject(R.id.tv_muteStart1) private TextView tv_muteStart1;
	@ViewInject(R.id.tv_muteEnd1) private TextView tv_muteEnd1;
	/**
	 * Shows 开 only when none of the four raw start and stop values for this period equals 255.
	 */
	@ViewInject(R.id.tv_mute_switch1) private TextView tv_mute_switch1;
	//勿扰时间2
	@ViewInject(R.id.tv_muteStart2) private TextView tv_muteStart2;
	@ViewInject(R.id.tv_muteEnd2) private TextView tv_muteEnd2;
	@ViewInject(R.id.tv_mute_switch2) private TextView tv_mute_switch2;
	//勿扰时间3
	@ViewInject(R.id.tv_muteStart3) private TextView tv_muteStart3;
	@ViewInject(R.id.tv_muteEnd3) private TextView tv_muteEnd3;
	@ViewInject(R.id.tv_mute_switch3) private TextView tv_mute_switch3;
	//中心APP IP及端口
	@ViewInject(R.id.tv_centerAaddress1) private TextView tv_centerAaddress1;
	/**
	 * Ports are written with string concatenation, so a port of 0 appears as "0" rather than
	 * blank.
	 */
	@ViewInject(R.id.tv_centerPort1) private TextView tv_centerPort1;
	@ViewInject(R.id.tv_centerAaddress2) private TextView tv_centerAaddress2;
	@ViewInject(R.id.tv_centerPort2) private TextView tv_centerPort2;
	//连接方式
	@ViewInject(R.id.tv_connectWay) private TextView tv_connectWay;
	//报警手机号码
	@ViewInject(R.id.tv_number1) private TextView tv_number1;
	/**
	 * Alarm numbers are trimmed before display; a null number shows as empty.
	 */
	@ViewInject(R.id.tv_number2) private TextView tv_number2;
	@ViewInject(R.id.tv_number3) private TextView tv_number3;
	@ViewInject(R.id.tv_number4) private TextView tv_number4;
	@ViewInject(R.id.tv_number5) private TextView tv_number5;
	/**
	 * Type labels for the five alarm numbers. fillDefault resets them to TYPES[0] instead of
	 * blank.
	 */
	@ViewInject(R.id.tv_number_type1) private TextView tv_number_type1;
	@ViewInject(R.id.tv_number_type2) private TextView tv_number_type2;
	@ViewInject(R.id.tv_number_type3) private TextView tv_number_type3;
	@ViewInject(R.id.tv_number_type4) private TextView tv_number_type4;
	@ViewInject(R.id.tv_number_type5) private TextView tv_number_type5;

	/**
	 * Indexed directly by getAutoListenMode, so the device value must be 0, 1 or 2.
	 */
	private static final String[] items_auto_listen_mode = new String[] {"接警自动监听", "接警自动对讲", "接警自动喊话"};//接警自动监听方式
	/**
	 * Indexed directly by getLanguage, so only 0 and 1 have a label.
	 */
	private static final String[] items_language = new String[] {"中文", "English"};//语言选择
	/**
	 * Labels for the four buckets that convert(int) returns: 0, 33, 50 and 100, in that order.
	 */
	private static final String[] items_volume = new String[] {"静音", "较小", "适中", "最大"};//声音音量
	/**
	 * Arm type labels for time segments. Types 2 and above are shown as 未知 instead of indexing
	 * this array.
	 */
	private static final String[] items_type = new String[] {"全布防", "半布防"};//时间防区
	/**
	 * Index 0 is used when a segment's validate flag is true, and index 1 when it is false.
	 */
	private static final String[] items_active = new String[] {"启用", "禁用"};//时间防区

	/** 所有防区信息 */
	@ViewInject(R.id.ll_telecontrol_root) private LinearLayout ll_telecontrol_root;//遥控防区
	/**
	 * Both zone containers are emptied by fillDefault and rebuilt from scratch by the two create
	 * methods.
	 */
	@ViewInject(R.id.ll_wireless_root) private LinearLayout ll_wireless_root;//无线防区

	/**
	 * Connection method labels indexed by getWay, so only 0 and 1 have a label.
	 */
	private String[] items_way = new String[] { "GPRS+GSM", "GPRS" };

	/**
	 * Its what code 0 matches the onHandlerRunnable branch that turns the refresh indicator on.
	 */
	private BaseActivity.MyRunnable startRunnable = new BaseActivity.MyRunnable(mHandler, 0, null);
	/**
	 * Its what code 1 matches the onHandlerRunnable branch that turns the refresh indicator off.
	 */
	private BaseActivity.MyRunnable endRunnable = new BaseActivity.MyRunnable(mHandler, 1, null);

	@Override
	protected void init() {
		// Makes the status bar translucent so the themed toolbar can extend beneath it.
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_show_all_parameter;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Registers for push updates. onDestroy removes the same observer, so the singleton does
		// not keep a reference to a finished activity.
		PushObserver.getInstance().addObserver(this);
		mToolbar.setTitle("整机参数查看");
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
		mToolbar.setTitleTextColor(Color.WHITE);
		this.setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		// Without a selected device there is nothing to query, so the screen shows a failure toast
		// and closes.
		deviceVo = GlobalUtil.getSelectedDeviceVo(context);
		if(deviceVo==null) {
			ToastUtil.show(context, R.string.data_init_fail);
			finish();
		} else {
			mSwipeRefreshLayout.setOnRefreshListener(this);
			mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
			// Blanks every field before the first reply arrives. It also disables the weekday
			// checkboxes, which happens only in fillDefault.
			fillDefault();
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so changes made on other screens show up here.
		getAllConfig(true);
	}

	@Override
	protected void onDestroy() {
		PushObserver.getInstance().removeObserver(this);
		DialogManager.getInstance().closeAll();
		// Drops any pending start or end runnable so the refresh indicator is not touched after
		// the views are gone.
		mHandler.removeCallbacksAndMessages(null);//移除所有回调和消息
		super.onDestroy();
	}

	private void getAllConfig(boolean isShow) {
		// The start runnable is posted rather than run, so the indicator appears 200 ms later.
		// endRunnable uses the same delay and is posted afterwards, so the off step always queues
		// behind the on step, even for a fast reply.
		if(isShow) mHandler.postDelayed(startRunnable, 200);
		// When deviceVo is null an empty serial is sent instead of dereferencing null.
		HttpUtils.getInstance(context.getApplicationContext()).getAllParams(
				(deviceVo!=null) ? deviceVo.getSn() : "",
				new LiteHttpListener<RespDevInfo>(context, RespDevInfo.class, false) {
					@Override
					public void onResult(RespDevInfo obj, String resultInfo) {
						// Only code 3000 is accepted. Any other code leaves devInfo and the
						// displayed values as they were.
						if(obj.getErrCode()==3000) {
							devInfo = obj;
							fillValue();
						}
					}
					@Override
					public void onFail(int code, String msg) {
						ToastUtil.show(ShowAllParameterActivity.this.context, msg);
						// devInfo is not cleared here, so a later arm or device-state push can
						// still refill the status rows from the previous reply.
						fillDefault();
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// Called after both success and failure, so the indicator is always queued
						// to stop.
						mHandler.postDelayed(endRunnable, 200);
					}
		});
	}

	/** 填充设备参数 */
	private void fillValue() {
		// Reached only after devInfo has been set, but the null branch still falls back to blank
		// fields.
		if(devInfo!=null) {
			//设备状态
			refreshDeviceStatus();
			//编程信息
			if(devInfo.getGsmPwd()!=null) tv_smsProgrammePassword.setText(devInfo.getGsmPwd().trim());
			else tv_smsProgrammePassword.setText("");
			if(devInfo.getHostNo()!=null) tv_hostNumber.setText(devInfo.getHostNo().trim());
			else tv_hostNumber.setText("");
			if(devInfo.getGroupNo()!=null) tv_groupNumber.setText(""+devInfo.getGroupNo());
			else tv_groupNumber.setText("");
			//接警报送
			if(devInfo.getCenterPwd()!=null) tv_centerPassword.setText(devInfo.getCenterPwd().trim());
			else tv_centerPassword.setText("");
			// The raw mode value is used as an array index with no range check.
			tv_autoListenMode.setText(items_auto_listen_mode[devInfo.getAutoListenMode()]);
			// Counts and times are shown as raw numbers followed by a unit suffix, with no
			// clamping.
			tv_repetitionCall.setText(devInfo.getRepeatCallTimes() + " 次");
			tv_waitRing.setText(devInfo.getCallWaitTimes() + " 次");
			//基本设置
			if(devInfo.getInstallLocation()!=null) tv_ChineseInstallAddress.setText(devInfo.getInstallLocation());
			else tv_ChineseInstallAddress.setText("");
			// The language value must be 0 or 1 to find a label.
			tv_language.setText(items_language[devInfo.getLanguage()]);
			tv_alarmDelayed.setText(devInfo.getAlarmDelayTime()+" 秒");
			tv_armDelayed.setText(devInfo.getArmDelayTime()+" 秒");
			tv_voiceOutTime.setText(devInfo.getAlarmVoiceOutTime()+" 分钟");
			// Only a value of exactly 1 counts as reporting.
			tv_doorbellReport.setText((devInfo.getDoorbellReport()==1) ? "是（上报）" : "否（不上报）");
			tv_remember.setText((devInfo.getRemeber()==1) ? "开启" : "关闭");
			tv_currentZoneReport.setText(devInfo.getZoneReportTimes() + " 次");
			tv_currentZoneReportInterval.setText(devInfo.getZoneReportInterval() + " 秒");
			// The time zone is printed exactly as the device sends it.
			tv_timeZone.setText(""+devInfo.getTimeZone());
			//声音音量
			if(convert(devInfo.getAlarmVolume())==0) {
				tv_alarmVolume.setText(items_volume[0]);
				tv_alarmVolume.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
			} else {
				// convert(int) returns only 0, 33, 50 or 100, so once 0 is excluded one of these
				// three branches always sets the text.
				if(convert(devInfo.getAlarmVolume())==33) tv_alarmVolume.setText(items_volume[1]);
				else if(convert(devInfo.getAlarmVolume())==50) tv_alarmVolume.setText(items_volume[2]);
				else if(convert(devInfo.getAlarmVolume())==100) tv_alarmVolume.setText(items_volume[3]);
				tv_alarmVolume.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
			}
			if(convert(devInfo.getArmVolume())==0) {
				tv_armVolume.setText(items_volume[0]);
				tv_armVolume.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
			} else {
				if(convert(devInfo.getArmVolume())==33) tv_armVolume.setText(items_volume[1]);
				else if(convert(devInfo.getArmVolume())==50) tv_armVolume.setText(items_volume[2]);
				else if(convert(devInfo.getArmVolume())==100) tv_armVolume.setText(items_volume[3]);
				tv_armVolume.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
			}
			if(convert(devInfo.getArmDelayVolume())==0) {
				tv_armDelayedVolume.setText(items_volume[0]);
				tv_armDelayedVolume.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
			} else {
				if(convert(devInfo.getArmDelayVolume())==33) tv_armDelayedVolume.setText(items_volume[1]);
				else if(convert(devInfo.getArmDelayVolume())==50) tv_armDelayedVolume.setText(items_volume[2]);
				else if(convert(devInfo.getArmDelayVolume())==100) tv_armDelayedVolume.setText(items_volume[3]);
				tv_armDelayedVolume.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
			}
			if(convert(devInfo.getGsmFaultVolume())==0) {
				tv_gsmFaultVolume.setText(items_volume[0]);
				tv_gsmFaultVolume.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
			} else {
				if(convert(devInfo.getGsmFaultVolume())==33) tv_gsmFaultVolume.setText(items_volume[1]);
				else if(convert(devInfo.getGsmFaultVolume())==50) tv_gsmFaultVolume.setText(items_volume[2]);
				else if(convert(devInfo.getGsmFaultVolume())==100) tv_gsmFaultVolume.setText(items_volume[3]);
				tv_gsmFaultVolume.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
			}
			if(convert(devInfo.getOperateVolume())==0) {
				tv_operationVolume.setText(items_volume[0]);
				tv_operationVolume.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
			} else {
				if(convert(devInfo.getOperateVolume())==33) tv_operationVolume.setText(items_volume[1]);
				else if(convert(devInfo.getOperateVolume())==50) tv_operationVolume.setText(items_volume[2]);
				else if(convert(devInfo.getOperateVolume())==100) tv_operationVolume.setText(items_volume[3]);
				tv_operationVolume.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
			}
			if(convert(devInfo.getDoorbellVolume())==0) {
				tv_doorbellVolume.setText(items_volume[0]);
				tv_doorbellVolume.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
			} else {
				if(convert(devInfo.getDoorbellVolume())==33) tv_doorbellVolume.setText(items_volume[1]);
				else if(convert(devInfo.getDoorbellVolume())==50) tv_doorbellVolume.setText(items_volume[2]);
				else if(convert(devInfo.getDoorbellVolume())==100) tv_doorbellVolume.setText(items_volume[3]);
				tv_doorbellVolume.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
			}
			//勿扰时间设置
			tv_muteStart1.setText(int2String(convert(devInfo.getDoorbellMuteStartHour(),1)) + ":" + int2String(convert(devInfo.getDoorbellMuteStartMinute(),2)));
			tv_muteEnd1.setText(int2String(convert(devInfo.getDoorbellMuteStopHour(),1)) + ":" + int2String(convert(devInfo.getDoorbellMuteStopMinute(),2)));
			tv_muteStart2.setText(int2String(convert(devInfo.getAlarmMuteStartHour(),1)) + ":" + int2String(convert(devInfo.getAlarmMuteStartMinute(),2)));
			tv_muteEnd2.setText(int2String(convert(devInfo.getAlarmMuteStopHour(),1)) + ":" + int2String(convert(devInfo.getAlarmMuteStopMinute(),2)));
			tv_muteStart3.setText(int2String(convert(devInfo.getOtherMuteStartHour(),1)) + ":" + int2String(convert(devInfo.getOtherMuteStartMinute(),2)));
			tv_muteEnd3.setText(int2String(convert(devInfo.getOtherMuteStopHour(),1)) + ":" + int2String(convert(devInfo.getOtherMuteStopMinute(),2)));
			// 255 表示未设置
			if(devInfo.getDoorbellMuteStartHour()!=255 && devInfo.getDoorbellMuteStartMinute()!=255 && devInfo.getDoorbellMuteStopHour()!=255 && devInfo.getDoorbellMuteStopMinute()!=255) {
				tv_mute_switch1.setText("开");
			} else {
				tv_mute_switch1.setText("关");
			}
			if(devInfo.getAlarmMuteStartHour()!=255 && devInfo.getAlarmMuteStartMinute()!=255 && devInfo.getAlarmMuteStopHour()!=255 && devInfo.getAlarmMuteStopMinute()!=255) {
				tv_mute_switch2.setText("开");
			} else {
				tv_mute_switch2.setText("关");
			}
			if(devInfo.getOtherMuteStartHour()!=255 && devInfo.getOtherMuteStartMinute()!=255 && devInfo.getOtherMuteStopHour()!=255 && devInfo.getOtherMuteStopMinute()!=255) {
				tv_mute_switch3.setText("开");
			} else {
				tv_mute_switch3.setText("关");
			}
			//时间防区信息
			TimeArmSeg timeessionInfo1 = devInfo.getSeg1();
			// For example, start 7:05 and stop 22:30 are formatted as "07:05-22:30" after clamping
			// and padding.
			tv_time1.setText(int2String(convert(timeessionInfo1.getcStartHour(),1)) + ":" + int2String(convert(timeessionInfo1.getcStartMinute(),2)) + "-" + int2String(convert(timeessionInfo1.getcStopHour(),1)) + ":" + int2String(convert(timeessionInfo1.getcStopMinute(),2)));
			// Checkboxes 1 to 7 receive Monday to Sunday in that order.
			time_1_checkbox_1.setChecked(timeessionInfo1.getbMonday());
			time_1_checkbox_2.setChecked(timeessionInfo1.getbTuesday());
			time_1_checkbox_3.setChecked(timeessionInfo1.getbWednesday());
			time_1_checkbox_4.setChecked(timeessionInfo1.getbThursday());
			time_1_checkbox_5.setChecked(timeessionInfo1.getbFriday());
			time_1_checkbox_6.setChecked(timeessionInfo1.getbSaturday());
			time_1_checkbox_7.setChecked(timeessionInfo1.getbSunday());
			// Arm type 0 shows 全布防 and 1 shows 半布防. The guard stops larger values from indexing
			// past the array.
			tv_type1.setText(timeessionInfo1.getArmType() < 2 ? items_type[timeessionInfo1.getArmType()] : "未知");
			// A true validate flag shows 启用, otherwise 禁用.
			tv_active1.setText(timeessionInfo1.getValidate() ? items_active[0] : items_active[1]);

			TimeArmSeg timeessionInfo2 = devInfo.getSeg2();
			tv_time2.setText(int2String(convert(timeessionInfo2.getcStartHour(),1)) + ":" + int2String(convert(timeessionInfo2.getcStartMinute(),2)) + "-" + int2String(convert(timeessionInfo2.getcStopHour(),1)) + ":" + int2String(convert(timeessionInfo2.getcStopMinute(),2)));
			time_2_checkbox_1.setChecked(timeessionInfo2.getbMonday());
			time_2_checkbox_2.setChecked(timeessionInfo2.getbTuesday());
			time_2_checkbox_3.setChecked(timeessionInfo2.getbWednesday());
			time_2_checkbox_4.setChecked(timeessionInfo2.getbThursday());
			time_2_checkbox_5.setChecked(timeessionInfo2.getbFriday());
			time_2_checkbox_6.setChecked(timeessionInfo2.getbSaturday());
			time_2_checkbox_7.setChecked(timeessionInfo2.getbSunday());
			tv_type2.setText(timeessionInfo2.getArmType() < 2 ? items_type[timeessionInfo2.getArmType()] : "未知");
			tv_active2.setText(timeessionInfo2.getValidate() ? items_active[0] : items_active[1]);

			TimeArmSeg timeessionInfo3 = devInfo.getSeg3();
			tv_time3.setText(int2String(convert(timeessionInfo3.getcStartHour(),1)) + ":" + int2String(convert(timeessionInfo3.getcStartMinute(),2)) + "-" + int2String(convert(timeessionInfo3.getcStopHour(),1)) + ":" + int2String(convert(timeessionInfo3.getcStopMinute(),2)));
			time_3_checkbox_1.setChecked(timeessionInfo3.getbMonday());
			time_3_checkbox_2.setChecked(timeessionInfo3.getbTuesday());
			time_3_checkbox_3.setChecked(timeessionInfo3.getbWednesday());
			time_3_checkbox_4.setChecked(timeessionInfo3.getbThursday());
			time_3_checkbox_5.setChecked(timeessionInfo3.getbFriday());
			time_3_checkbox_6.setChecked(timeessionInfo3.getbSaturday());
			time_3_checkbox_7.setChecked(timeessionInfo3.getbSunday());
			tv_type3.setText(timeessionInfo3.getArmType()<2 ? items_type[timeessionInfo3.getArmType()] : "未知");
			tv_active3.setText(timeessionInfo3.getValidate() ? items_active[0] : items_active[1]);

			TimeArmSeg timeessionInfo4 = devInfo.getSeg4();
			tv_time4.setText(int2String(convert(timeessionInfo4.getcStartHour(),1)) + ":" + int2String(convert(timeessionInfo4.getcStartMinute(),2)) + "-" + int2String(convert(timeessionInfo4.getcStopHour(),1)) + ":" + int2String(convert(timeessionInfo4.getcStopMinute(),2)));
			time_4_checkbox_1.setChecked(timeessionInfo4.getbMonday());
			time_4_checkbox_2.setChecked(timeessionInfo4.getbTuesday());
			time_4_checkbox_3.setChecked(timeessionInfo4.getbWednesday());
			time_4_checkbox_4.setChecked(timeessionInfo4.getbThursday());
			time_4_checkbox_5.setChecked(timeessionInfo4.getbFriday());
			time_4_checkbox_6.setChecked(timeessionInfo4.getbSaturday());
			time_4_checkbox_7.setChecked(timeessionInfo4.getbSunday());
			tv_type4.setText(timeessionInfo4.getArmType()<2 ? items_type[timeessionInfo4.getArmType()] : "未知");
			tv_active4.setText(timeessionInfo4.getValidate() ? items_active[0] : items_active[1]);
			//中心报送
			if(devInfo.getIp1()!=null) tv_centerAaddress1.setText(devInfo.getIp1().trim());
			else tv_centerAaddress1.setText("");
			// The port is shown as a raw number.
			tv_centerPort1.setText(""+devInfo.getPort1());
			if(devInfo.getIp2()!=null) tv_centerAaddress2.setText(devInfo.getIp2().trim());
			else tv_centerAaddress2.setText("");
			tv_centerPort2.setText(""+devInfo.getPort2());
			// Way indexes items_way directly, so it must be 0 or 1.
			tv_connectWay.setText(items_way[devInfo.getWay()]);
			//报警手机号码
			if(devInfo.getAlarmTel1()!=null) tv_number1.setText(devInfo.getAlarmTel1().trim());
			else tv_number1.setText("");
			if(devInfo.getAlarmTel2()!=null) tv_number2.setText(devInfo.getAlarmTel2().trim());
			else tv_number2.setText("");
			if(devInfo.getAlarmTel3()!=null) tv_number3.setText(devInfo.getAlarmTel3().trim());
			else tv_number3.setText("");
			if(devInfo.getAlarmTel4()!=null) tv_number4.setText(devInfo.getAlarmTel4().trim());
			else tv_number4.setText("");
			if(devInfo.getAlarmTel5()!=null) tv_number5.setText(devInfo.getAlarmTel5().trim());
			else tv_number5.setText("");
			// Raw type values above 4 are shifted down one before indexing. For example, 7 maps to
			// TYPES[6] 电话机语音接警, while raw values 4 and 5 both land on index 4.
			tv_number_type1.setText(TYPES[convertTo(devInfo.getAlarmTelType1())]);
			tv_number_type2.setText(TYPES[convertTo(devInfo.getAlarmTelType2())]);
			tv_number_type3.setText(TYPES[convertTo(devInfo.getAlarmTelType3())]);
			tv_number_type4.setText(TYPES[convertTo(devInfo.getAlarmTelType4())]);
			tv_number_type5.setText(TYPES[convertTo(devInfo.getAlarmTelType5())]);
			//创建遥控防区和无线防区
			createTelecontrolCodeView();
			createWirelessCodeView();
		} else {
			fillDefault();
		}
	}

	/** 号码类型值大于4时下标减1 */
	private int convertTo(int which) {
		// For example, 3 stays 3, while 6 becomes 5, which is TYPES[5].
		int r = which;
		if(which>4) r-=1;
		return r;
	}

	/**
	 * Resets every display field to blank, sets number types to the first label, makes the weekday
	 * checkboxes read-only and empties both zone lists. The checked state of the checkboxes is
	 * left untouched.
	 */
	private void fillDefault() {
		//设备状态
		tv_armStatus.setText("");
		tv_onlineStatus.setText("");
		tv_signalStatus.setText("");
		tv_powerStatus.setText("");
		//编程信息
		tv_smsProgrammePassword.setText("");
		tv_hostNumber.setText("");
		tv_groupNumber.setText("");
		tv_centerPassword.setText("");
		//接警报送
		tv_autoListenMode.setText("");//接警自动监听方式
		tv_repetitionCall.setText("");
		tv_waitRing.setText("");
		//基本设置
		tv_ChineseInstallAddress.setText("");
		tv_language.setText("");
		tv_alarmDelayed.setText("");
		tv_armDelayed.setText("");
		tv_voiceOutTime.setText("");
		tv_doorbellReport.setText("");
		tv_remember.setText("");
		//防区状态报告
		tv_currentZoneReport.setText("");
		tv_currentZoneReportInterval.setText("");
		tv_timeZone.setText("");
		//声音音量
		tv_alarmVolume.setText("");
		tv_armVolume.setText("");
		tv_armDelayedVolume.setText("");
		tv_gsmFaultVolume.setText("");
		tv_operationVolume.setText("");
		tv_doorbellVolume.setText("");
		//勿扰时间设置
		tv_muteStart1.setText("");
		tv_muteEnd1.setText("");
		tv_muteStart2.setText("");
		tv_muteEnd2.setText("");
		tv_muteStart3.setText("");
		tv_muteEnd3.setText("");
		tv_mute_switch1.setText("");
		tv_mute_switch2.setText("");
		tv_mute_switch3.setText("");
		//时间防区1
		tv_time1.setText("");
		tv_type1.setText("");
		tv_active1.setText("");
		//时间防区2
		tv_time2.setText("");
		tv_type2.setText("");
		tv_active2.setText("");
		//时间防区3
		tv_time3.setText("");
		tv_type3.setText("");
		tv_active3.setText("");
		//时间防区4
		tv_time4.setText("");
		tv_type4.setText("");
		tv_active4.setText("");
		//中心报送
		tv_centerAaddress1.setText("");
		tv_centerPort1.setText("");
		tv_centerAaddress2.setText("");
		tv_centerPort2.setText("");
		tv_connectWay.setText("");
		//报警手机号码
		tv_number1.setText("");
		tv_number2.setText("");
		tv_number3.setText("");
		tv_number4.setText("");
		tv_number5.setText("");
		// Unlike other fields, the number types fall back to the first label rather than an empty
		// string.
		tv_number_type1.setText(TYPES[0]);
		tv_number_type2.setText(TYPES[0]);
		tv_number_type3.setText(TYPES[0]);
		tv_number_type4.setText(TYPES[0]);
		tv_number_type5.setText(TYPES[0]);
		//时间防区星期选择只读
		time_1_checkbox_1.setEnabled(false);
		time_1_checkbox_2.setEnabled(false);
		time_1_checkbox_3.setEnabled(false);
		time_1_checkbox_4.setEnabled(false);
		time_1_checkbox_5.setEnabled(false);
		time_1_checkbox_6.setEnabled(false);
		time_1_checkbox_7.setEnabled(false);
		time_2_checkbox_1.setEnabled(false);
		time_2_checkbox_2.setEnabled(false);
		time_2_checkbox_3.setEnabled(false);
		time_2_checkbox_4.setEnabled(false);
		time_2_checkbox_5.setEnabled(false);
		time_2_checkbox_6.setEnabled(false);
		time_2_checkbox_7.setEnabled(false);
		time_3_checkbox_1.setEnabled(false);
		time_3_checkbox_2.setEnabled(false);
		time_3_checkbox_3.setEnabled(false);
		time_3_checkbox_4.setEnabled(false);
		time_3_checkbox_5.setEnabled(false);
		time_3_checkbox_6.setEnabled(false);
		time_3_checkbox_7.setEnabled(false);
		time_4_checkbox_1.setEnabled(false);
		time_4_checkbox_2.setEnabled(false);
		time_4_checkbox_3.setEnabled(false);
		time_4_checkbox_4.setEnabled(false);
		time_4_checkbox_5.setEnabled(false);
		time_4_checkbox_6.setEnabled(false);
		time_4_checkbox_7.setEnabled(false);
		//防区
		ll_telecontrol_root.removeAllViews();
		ll_wireless_root.removeAllViews();
	}

	/**
	 * Builds one row per remote zone in the order the reply lists them, replacing any earlier
	 * rows. Remote rows show only a name, with the description and the colored line hidden.
	 */
	private void createTelecontrolCodeView() {
		ll_telecontrol_root.removeAllViews();
		List<ZoneCode> data = devInfo.getRemoteZones();
		if(data!=null) {
			for(int i=0; i<data.size(); i++) {
				// Rows are inflated without a parent and then added to the container one by one.
				View view = View.inflate(context, R.layout.item_code_zone_list, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
				tv_des.setVisibility(View.GONE);
				view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
				// A zone without a name is labeled 遥控防区 followed by its index.
				if(data.get(i).getZoneName()!=null) tv_name.setText(data.get(i).getZoneName());
				else tv_name.setText("遥控防区"+data.get(i).getZoneIndex());
				ll_telecontrol_root.addView(view);
			}
		}
	}

	/**
	 * Builds one row per wireless zone, coloring its side line by zone kind and adding prefixes or
	 * a bypass note as needed.
	 */
	private void createWirelessCodeView() {
		ll_wireless_root.removeAllViews();
		List<ZoneCode> data = devInfo.getWirelessZones();
		if(data!=null) {
			for(int i=0; i<data.size(); i++) {
				ZoneCode d = data.get(i);
				View view = View.inflate(context, R.layout.item_code_zone_list, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
				View line = view.findViewById(R.id.line);

				// Unlike remote rows, wireless rows always show the line, and its color encodes
				// the zone group.
				line.setVisibility(View.VISIBLE);
				if(d.isDoorbellZone()) {//门铃
					//============门铃防区设定为紫色============//
					line.setBackgroundColor(Color.parseColor("#cb83cf"));
				} else {
					// Only the last digit of the index chooses the color. For example, 13 gives
					// blue, 15 gives orange and 20 gives green. A negative index matches no
					// branch, so the line keeps its layout color.
					int index = d.getZoneIndex() % 10;//防区编号个位
					if(index>=1 && index<=4) {
						//============1~4号探头设定为蓝色边框============//
						line.setBackgroundColor(Color.parseColor("#58b4ee"));
					} else if(index>=5 && index<=7) {
						//============5~7号探头设定为橙色边框============//
						line.setBackgroundColor(Color.parseColor("#fdba38"));
					} else if(index==0 || index>=8) {
						//============8~9（0）号探头设定为绿色边框============//
						line.setBackgroundColor(Color.parseColor("#53d088"));
					}
				}

				// A zone without a name is labeled as a doorbell zone or a wireless detector,
				// followed by its index.
				if(data.get(i).getZoneName()!=null) tv_name.setText(data.get(i).getZoneName());
				else tv_name.setText(d.isDoorbellZone()?"门铃防区"+d.getZoneIndex():"无线探头"+d.getZoneIndex());
				// The prefix is added after the name is set, so it also applies to the fallback
				// names.
				if(data.get(i).isIntelligentZone()) {
					tv_name.setText("【门铃上报】" + tv_name.getText().toString());
				}
				// The bypass note applies only to non-doorbell zones that are flagged as
				// neglected. Other non-doorbell rows keep the layout's default description state.
				if(!d.isDoorbellZone()) {
					if (d.isNeglected()) {
						tv_des.setVisibility(View.VISIBLE);
						tv_des.setText("旁路防区");
					}
				} else {
					// Doorbell rows always hide the description.
					tv_des.setVisibility(View.GONE);
					tv_des.setText("");
				}
				ll_wireless_root.addView(view);
			}
		}
	}

	/** 音量值归档为 0、33、50、100 */
	private int convert(int value) {
		// A value of 0 maps to 0, 1 to 33 maps to 33, 34 to 66 maps to 50, and 67 to 100 maps to
		// 100. For example, 66 becomes 50, shown as "适中". Negative values fall into the 33 bucket.
		// Values above 100 keep r at 0, so they display as mute in red.
		int r = 0;
		if (value == 0) {
			r = 0;
		} else if (value <= 33) {
			r = 33;
		} else if (value <= 66) {
			r = 50;
		} else if (value <= 100) {
			r = 100;
		}
		return r;
	}

	/** id为1时限定为小时(0~23)，为2时限定为分钟(0~59) */
	private int convert(int value, int id) {
		// An id other than 1 or 2 leaves r at 0, so the result is 0 whatever the value.
		int r = 0;
		if(id == 1) {
			if(value>23) r=23;
			else if(value<0) r=0;
			else r=value;
		} else if(id == 2) {
			if(value>59) r=59;
			else if(value<0) r=0;
			else r=value;
		}
		return r;
	}

	/**
	 * Pads values below 10 with a leading zero. For example, 5 becomes "05" and 12 stays "12".
	 * Callers pass clamped values from 0 to 59.
	 */
	private String int2String(int value) {
		String s;
		if(value<10) s = "0"+value;
		else s = String.valueOf(value);
		return s;
	}

	/** 根据设备数据刷新显示文本 */
	private void refreshDeviceStatus() {
		// Values -1 and any unlisted arm status both display 未知.
		if (devInfo.getArmStatus() == -1) {
			tv_armStatus.setText("未知");
		} else if (devInfo.getArmStatus() == 1) {
			tv_armStatus.setText("布防");
		} else if (devInfo.getArmStatus() == 2) {
			tv_armStatus.setText("半布防");
		} else if (devInfo.getArmStatus() == 0) {
			tv_armStatus.setText("撤防");
		} else {
			tv_armStatus.setText("未知");
		}

		if(devInfo.getIsOnline()) {
			tv_onlineStatus.setText("设备在线");
		} else {
			tv_onlineStatus.setText("设备离线");
		}

		// A signal level of 1 is not listed, so it shows the same text as -1 or any unknown value.
		if (devInfo.getNetStatus() == -1) {
			tv_signalStatus.setText("网络信号未知");
		} else if (devInfo.getNetStatus() == 0) {
			tv_signalStatus.setText("无网络信号");
		} else if (devInfo.getNetStatus() == 2) {
			tv_signalStatus.setText("网络信号弱 （ 2格 ）");
		} else if (devInfo.getNetStatus() == 3) {
			tv_signalStatus.setText("网络信号正常 （ 3格 ）");
		} else if (devInfo.getNetStatus() == 4) {
			tv_signalStatus.setText("网络信号强 （ 4格 ）");
		} else if (devInfo.getNetStatus() == 5) {
			tv_signalStatus.setText("网络信号强 （ 5格 ）");
		} else {
			tv_signalStatus.setText("网络信号未知");
		}

		// Only 0 and 1 have specific texts. Every other value shows 交流电未知.
		if (devInfo.getPowerStatus() == -1) {
			tv_powerStatus.setText("交流电未知");
		} else if (devInfo.getPowerStatus() == 0) {
			tv_powerStatus.setText("市电正常");
		} else if (devInfo.getPowerStatus() == 1) {
			tv_powerStatus.setText("市电断电");
		} else {
			tv_powerStatus.setText("交流电未知");
		}
	}

	// 下拉刷新监听
	@Override
	public void onRefresh() {
		// Passes false because the pull gesture already shows the spinner. endRunnable still stops
		// it in onFinish.
		getAllConfig(false);
	}

	@Override
	public void updatePush(final int pushType, final Object data) {
		// Wraps the work in a HandleItem and hands it to HandleUtil for execution. The data object
		// is cast according to pushType inside the callback.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Update() {
				// Arm pushes update only the cached status and redraw the status rows. Before the
				// first successful load they are ignored.
				if(pushType==2) {// 布防状态
					if(devInfo!=null) {
						devInfo.setArmStatus(((ArmStateMsg)data).getArmStatus());
						refreshDeviceStatus();
					}
				} else if(pushType==1) {// 交流电、设备状态、信号状态
					// A device-state push carries power, online and signal together, so all three
					// fields are copied before one redraw.
					if(devInfo!=null) {
						devInfo.setPowerStatus(((DevStateMsg) data).getAcStatus());
						devInfo.setIsOnline(((DevStateMsg) data).isOnline());
						devInfo.setNetStatus(((DevStateMsg) data).getSignalStatus());
						refreshDeviceStatus();
					}
				} else if(pushType==103) {// 运营临时关注过期退出
					// Types 102 and 103 go to the admin expiry service, and 104 and 105 go to the
					// auth expiry service. Each passes the same expiry message.
					AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
				} else if(pushType==102) {// 运营临时关注过期提醒
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				} else if(pushType==105) {// 授权临时关注过期退出
					AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
				} else if(pushType==104) {// 授权临时关注过期提醒
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
				} else if(pushType==4) {// 设备升级相关，结束当前界面
					// The current class name is passed so the upgrade service can close this
					// screen.
					UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
				}
			}
			// No background step is needed; all the work happens in Update.
			@Override public void Get() { }
		};
		// Execution goes through the HandleUtil singleton bound to this context.
		HandleUtil.getInstance(context).executeHandleItem(item);
	}

	@Override
	public void onHandlerRunnable(int what, Object obj) {
		// The base class handles the message first, then codes 0 and 1 from the two runnables
		// toggle the refresh indicator.
		super.onHandlerRunnable(what, obj);
		if(what==0) {
			GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
		} else if(what==1) {
			GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
		}
	}

	/**
	 * Required by the base class; this screen ignores notify events.
	 */
	@Override public void onNotify(int what, int arg1, int arg2, Object obj) { }

}

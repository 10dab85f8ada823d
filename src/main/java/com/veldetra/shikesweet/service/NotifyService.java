/*
 * Turns decoded push messages into user feedback: sounds, toasts, an alarm overlay dialog,
 * observer events and an "ACTION_NOTIFICATION" broadcast carrying a NotifyDataMode. Most handlers
 * wrap their UI work in a HandleItem whose Update callback is handed to
 * HandleUtil.executeHandleItem, with Get left empty. The alarm and arm-state handlers instead mark
 * the device's red dot and send their broadcast directly on the calling thread, queueing only the
 * dialog or sound. One shared instance keeps the Context from its first creation. Sound on/off
 * settings are copied into the static SoundPoolUtil.playSound flag before each clip is played.
 */
package com.veldetra.shikesweet.service;

import android.content.Context;
import android.content.Intent;

import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.activity_sk9120.UpgradeDetailsActivity;
import com.veldetra.shikesweet.model.NotifyDataMode;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.push.protocol.AlarmMsg;
import com.veldetra.shikesweet.service.push.protocol.ArmStateMsg;
import com.veldetra.shikesweet.service.push.protocol.DevSetResultMsg;
import com.veldetra.shikesweet.service.push.protocol.DevStateMsg;
import com.veldetra.shikesweet.service.push.protocol.RecAlarmMsg;
import com.veldetra.shikesweet.service.push.protocol.RollDoorMsg;
import com.veldetra.shikesweet.service.push.protocol.TaskStateChangedMsg;
import com.veldetra.shikesweet.view.AlarmDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrDateUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.SoundPoolUtil;
import com.veldetra.utils.ToastUtil;

/**
 * Description：消息推送服务
 */
public class NotifyService implements INotifyService {

	/**
	 * Holds the Context passed to the first getInstance call and is used by every handler,
	 * including the queued callbacks.
	 */
	private Context context;
	private static NotifyService notifyService;

	/**
	 * Sound codes consumed only by showToast to pick a clip; they are separate from the notifyType
	 * numbers placed in the broadcast.
	 */
	private static final int SOUND_TYPE_ARM = 0;            //布防
	private static final int SOUND_TYPE_HALF_ARM = 1;       //半布防
	private static final int SOUND_TYPE_DISARM = 2;         //撤防
	private static final int SOUND_TYPE_DOORBELL = 3;       //门铃
	private static final int SOUND_TYPE_KEYBOARD_ARM = 4;   //键盘布防
	private static final int SOUND_TYPE_KEYBOARD_DISARM = 5;//键盘撤防
	private static final int SOUND_TYPE_KEYBOARD_HALF_ARM = 6;//键盘半布防


	private NotifyService(Context context) {
		this.context = context;
	}

	/**
	 * Lazily creates the shared instance; once it exists, the context argument of later calls is
	 * ignored and the first context stays in use.
	 */
	public static INotifyService getInstance(Context context) {
		if (notifyService == null) {
			notifyService = new NotifyService(context);
		}

		return notifyService;
	}

	/**
	 * 报警通知
	 * @param data
	 */
	@Override
	public void doNotifyAlarm(final AlarmMsg data) {

		if (data != null) {
			// Sets the global red-dot flag and this serial number's entry; removing before putting
			// leaves the entry true whether or not it already existed.
			Constant.isShowRedDot = true;
			Constant.redDotMaps.remove(data.getSn());
			Constant.redDotMaps.put(data.getSn(), true);

			// The message time is in seconds; multiplying by 1000L makes it a long millisecond
			// value. The substring then drops the first five characters, "yyyy-", so a
			// 19-character result becomes "MM-dd HH:mm:ss".
			String time = QrDateUtil.getStringByFormat(data.getTime() * 1000L, "yyyy-MM-dd HH:mm:ss");
			time = time.substring(5, time.length());
			String deviceName = GlobalUtil.getValidString(data.getDeviceName(), data.getSn(), false);
			// Notification text is the alarm content, a space, then the shortened time.
			String notifyContent = data.getContent() + " " + GlobalUtil.getValidString(time, false);

			// Maps alarm type to notifyType: 0, 38, 50 and 51 give 4 and pass the message's
			// isManaged flag to the dialog; 2, 3, 4, 43 and 44 give 5 with isManaged false; 1
			// gives 3 and plays the doorbell clip with no dialog. Any other type keeps 0, shows
			// nothing, but is still broadcast.
			int notifyType = 0;
			if (data.getType() == 0) {
				notifyType = 4;
				// The alarm type is forwarded unchanged to the dialog as its alarmType.
				showAlarmDialog(GlobalUtil.getString(context, R.string.be_being_alarm), data.getAlarmLogId(), deviceName, data.getContent(), time, data.getSn() , data.getIsManaged(), 0);
			} else if (data.getType() == 1) {
				notifyType = 3;
				showToast(SOUND_TYPE_DOORBELL);
			} else if (data.getType() == 2) {
				notifyType = 5;
				showAlarmDialog(GlobalUtil.getString(context, R.string.be_being_alarm), data.getAlarmLogId(), deviceName, data.getContent(), time, data.getSn(), false, 2);
			} else if (data.getType() == 3) {
				notifyType = 5;
				showAlarmDialog(GlobalUtil.getString(context, R.string.be_being_alarm), data.getAlarmLogId(), deviceName, data.getContent(), time, data.getSn(), false, 3);
			} else if (data.getType() == 4) {
				notifyType = 5;
				showAlarmDialog(GlobalUtil.getString(context, R.string.be_being_alarm), data.getAlarmLogId(), deviceName, data.getContent(), time, data.getSn(), false, 4);
			}else if (data.getType() == 38) {
				notifyType = 4;
				showAlarmDialog(GlobalUtil.getString(context, R.string.be_being_alarm), data.getAlarmLogId(), deviceName, data.getContent(), time, data.getSn() , data.getIsManaged(), 38);
			}else if (data.getType() == 43) {
				notifyType = 5;
				showAlarmDialog(GlobalUtil.getString(context, R.string.be_being_alarm), data.getAlarmLogId(), deviceName, data.getContent(), time, data.getSn(), false, 43);
			}else if (data.getType() == 44) {
				notifyType = 5;
				showAlarmDialog(GlobalUtil.getString(context, R.string.be_being_alarm), data.getAlarmLogId(), deviceName, data.getContent(), time, data.getSn(), false, 44);
			}else if (data.getType() == 50) {
				notifyType = 4;
				showAlarmDialog(GlobalUtil.getString(context, R.string.be_being_alarm), data.getAlarmLogId(), deviceName, data.getContent(), time, data.getSn() , data.getIsManaged(), 50);
			}else if (data.getType() == 51) {
				notifyType = 4;
				showAlarmDialog(GlobalUtil.getString(context, R.string.be_being_alarm), data.getAlarmLogId(), deviceName, data.getContent(), time, data.getSn() , data.getIsManaged(), 51);
			}

			// Payload read by the broadcast receiver; alarms carry no account and task type 0.
			NotifyDataMode dataMode = new NotifyDataMode();
			dataMode.setDeviceName(deviceName);
			dataMode.setAccount("");
			dataMode.setContent(notifyContent);
			dataMode.setType(notifyType);
			dataMode.setTaskType(0);

			// The action and the two extra keys are plain string literals, so a receiver must
			// match them exactly.
			Intent intent = new Intent();
			intent.setAction("ACTION_NOTIFICATION");
			intent.putExtra("SEND_TYPE_TAG", "PUSH_NOTIFY");
			intent.putExtra("NOTIFY_DATA_TAG", dataMode);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 报警接收通知
	 * @param data
	 */
	@Override
	public void doRecAlarm(final RecAlarmMsg data) {
		// Runs only when the type is not 3 and the stored current-alarm serial number, trimmed, is
		// non-empty and equals the message's serial number. Only the stored value is trimmed, so a
		// message serial with surrounding spaces never matches.
		if (data != null && data.getType() != 3 && !SPService.getCurrentAlarmDeviceSn(context).trim().isEmpty() && SPService.getCurrentAlarmDeviceSn(context).trim().equals(data.getSn())) {
			HandleItem item = new HandleItem();
			item.handleCallBack = new HandleItem.HandleCallBack() {
				@Override
				public void Update() {
					String deviceName = GlobalUtil.getValidString(data.getDeviceName(), data.getSn(), false);
					// A non-null operator yields the message naming who received the alarm;
					// otherwise the generic "others received" message is shown.
					if(data.getOperator()!=null){
						ToastUtil.show(context, String.format(GlobalUtil.getString(context, R.string.push_user_receive_alarm), data.getOperator(), deviceName), 2000);
					}else{
						ToastUtil.show(context, String.format(GlobalUtil.getString(context, R.string.push_others_receive_alarm), deviceName), 2000);
					}
					// Observer event 15 with no payload; doNotifyArmStatus raises the same event
					// when the current alarm device is disarmed.
					ViewObserver.getInstance().notifyObserver(15, null);
				}
				@Override
				public void Get() {}
			};
			HandleUtil.getInstance(context).executeHandleItem(item);
		}
	}

	/**
	 * 派警状态通知
	 * @param data
	 */
	@Override
	public void doTaskStateChanged(final TaskStateChangedMsg data, String actName) {
		if (data != null) {

			// Captured as a final local so the queued callback can send it later in the observer
			// payload.
			final String activityName = GlobalUtil.getValidString(actName);
			HandleItem item = new HandleItem();
			item.handleCallBack = new HandleItem.HandleCallBack() {
				@Override
				public void Update() {
					int state = data.getState();
					String msg = GlobalUtil.getString(context, R.string.task_state_change_default);

					// Reads the task-sound setting at play time, defaulting to true; the static
					// flag keeps this value for any later play until another handler overwrites
					// it.
					SoundPoolUtil.playSound = (Boolean) SPUtil.getParam(context, "setting_params", "taskStatusChangedSound", true);

					// States 0, 1 and 2 each choose their own clip and message; any other state
					// plays the progress-changed clip and keeps the default message.
					if (state == 0) {
						SoundPoolUtil.soundPlay(context, R.raw.task_new_wait_dispose_alarm, 0);
						msg = GlobalUtil.getString(context, R.string.task_state_change_wait_dispose);
					} else if (state == 1) {
						SoundPoolUtil.soundPlay(context, R.raw.task_alarm_start_dispose, 0);
						msg = GlobalUtil.getString(context, R.string.task_state_change_start_dispose);
					} else if (state == 2) {
						SoundPoolUtil.soundPlay(context, R.raw.task_alarm_dispose_complete, 0);
						msg = GlobalUtil.getString(context, R.string.task_state_change_dispose_complete);
					} else {
						SoundPoolUtil.soundPlay(context, R.raw.task_alarm_dispose_progress_changed, 0);
					}

					NotifyDataMode dataMode = new NotifyDataMode();
					// Here the device-name field carries the state message and the content is the
					// "click for details" text; type 6 marks a task notification and taskType
					// holds the raw state.
					dataMode.setDeviceName(msg);
					dataMode.setAccount("");
					dataMode.setContent(GlobalUtil.getString(context, R.string.task_state_change_click_details));
					dataMode.setType(6);
					dataMode.setTaskType(state);

					Intent intent = new Intent();
					intent.setAction("ACTION_NOTIFICATION");
					intent.putExtra("SEND_TYPE_TAG", "PUSH_NOTIFY");
					intent.putExtra("NOTIFY_DATA_TAG", dataMode);
					context.sendBroadcast(intent);

					// Observer event 13 receives the originating activity name and the state as a
					// string, e.g. state 2 gives {name, "2"}.
					String[] temps = new String[]{activityName, state + ""};
					ViewObserver.getInstance().notifyObserver(13, temps);
				}

				@Override
				public void Get() {
				}
			};
			HandleUtil.getInstance(context).executeHandleItem(item);
		}
	}

	/**
	 * 代维通过审核通知
	 * @param data
	 */
	@Override
	public void doHostingAudit(final TaskStateChangedMsg data){
		if(data != null){
			HandleItem item = new HandleItem();
			item.handleCallBack = new HandleItem.HandleCallBack() {
				@Override
				public void Update() {
					// State 1 plays the audit-passed clip and 2 the rejected clip; other values
					// play nothing. It shares the task-status sound setting.
					int type = data.getState();
					SoundPoolUtil.playSound = (Boolean) SPUtil.getParam(context, "setting_params", "taskStatusChangedSound",true);
					if (type == 1) {
						SoundPoolUtil.soundPlay(context,R.raw.device_audit_pass,0);
					}else if(type == 2) {
						SoundPoolUtil.soundPlay(context,R.raw.device_audit_rejected,0);
					}

				}
				@Override
				public void Get() {}
			};
			HandleUtil.getInstance(context).executeHandleItem(item);
		}
	}

	/**
	 * 设备状态改变通知
	 * @param data
	 */
	@Override
	public void doNotifyDeviceStatus(DevStateMsg data) {

	}

	/**
	 * 布撤防状态改变通知
	 * @param data
	 */
	@Override
	public void doNotifyArmStatus(final ArmStateMsg data) {

		if (data != null) {
			Constant.isShowRedDot = true;
			Constant.redDotMaps.remove(data.getSn());
			Constant.redDotMaps.put(data.getSn(), true);

			// Same seconds-to-"MM-dd HH:mm:ss" conversion as in doNotifyAlarm.
			String time = QrDateUtil.getStringByFormat(data.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss");
			time = time.substring(5, time.length());

			String operator = GlobalUtil.getValidString(data.getOperator());
			// Both default to 0, so an unlisted arm status still plays the arm clip and is
			// broadcast with notifyType 0.
			int type = 0;
			int notifyType = 0;
//			1:已布防
//			0:已撤防
//			2:已半布防
//          48:键盘开始撤防
//			49:键盘开始半布防
//			47:键盘开始布防
			if (data.getArmStatus() == 1) {
				type = SOUND_TYPE_ARM;
				notifyType = 0;
			} else if (data.getArmStatus() == 0) {
				type = SOUND_TYPE_DISARM;
				notifyType = 2;
				// A disarm of the device whose alarm is current raises observer event 15, the same
				// event as an alarm being received; this comparison does not trim the stored
				// value.
				if (SPService.getCurrentAlarmDeviceSn(context).equals(data.getSn())) {
					ViewObserver.getInstance().notifyObserver(15, null);
				}

			} else if (data.getArmStatus() == 2) {
				type = SOUND_TYPE_HALF_ARM;
				notifyType = 1;
			} else if (data.getArmStatus() == 47) {
				type = SOUND_TYPE_KEYBOARD_ARM;
				notifyType = 7;
			} else if (data.getArmStatus() == 48) {
				type = SOUND_TYPE_KEYBOARD_DISARM;
				notifyType = 9;
			} else if (data.getArmStatus() == 49) {
				type = SOUND_TYPE_KEYBOARD_HALF_ARM;
				notifyType = 8;
			}

			// The clip is queued through HandleUtil, while the broadcast below is sent
			// immediately.
			showToast(type);
			String deviceName = GlobalUtil.getValidString(data.getDeviceName(), data.getSn(), false);
			String notifyContent = data.getContent() + " " + time;
			String account = "";
			// Account text is added only when an operator is present; the format receives an empty
			// string first and the operator second.
			if (!operator.isEmpty()) {
				account = String.format(GlobalUtil.getString(context, R.string.operator_notification_bar_symbol),"", operator);
			}

			NotifyDataMode dataMode = new NotifyDataMode();
			dataMode.setDeviceName(deviceName);
			dataMode.setAccount(account);
			dataMode.setContent(notifyContent);
			dataMode.setType(notifyType);
			dataMode.setTaskType(0);

			Intent intent = new Intent();
			intent.setAction("ACTION_NOTIFICATION");
			intent.putExtra("SEND_TYPE_TAG", "PUSH_NOTIFY");
			intent.putExtra("NOTIFY_DATA_TAG", dataMode);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void doNotifyProgrammeSet(final DevSetResultMsg data, String actName) {
		if (data != null) {
			// A null activity name becomes "" so the later equals comparison has a value to
			// compare against.
			actName = actName == null ? "" : actName;
			final String activityName = actName;
			HandleItem item = new HandleItem();
			item.handleCallBack = new HandleItem.HandleCallBack() {
				@Override
				public void Update() {

					// When the language_en resource equals the app_name resource, the English
					// variants of the voice clips are played.
					String language = GlobalUtil.getString(context, R.string.language_en);
					String appName = GlobalUtil.getString(context, R.string.app_name);
					// Result codes come in success/failure pairs: 16/17 GSM alarm, 18/19 alarm
					// params, 10/11 sound, 12/13 timed arming, 20/21 network, 14/15 auto answer;
					// 22–26 cover zone coding and 37 factory reset. Branch order matters because
					// every code up to 37 is tested before the upgrade-activity check.
					int result = data.getResult();
					if (result == 16) {//GSM报警设置成功
						ToastUtil.show(
								context,
								R.string.dev_msg_type_param_gsm_alarm_success);
					} else if (result == 17) {//GSM报警设置失败
						ToastUtil.show(
								context,
								R.string.dev_msg_type_param_gsm_alarm_failed);
					} else if (result == 18) {//报警参数设置成功
						ToastUtil.show(
								context,
								R.string.dev_msg_type_param_alarm_setting_success);
					} else if (result == 19) {//报警参数设置失败
						ToastUtil.show(
								context,
								R.string.dev_msg_type_param_alarm_setting_failed);
					} else if (result == 10) {//系统声音设置成功
						ToastUtil.show(
								context,
								R.string.dev_msg_type_param_sound_success);
					} else if (result == 11) {//系统声音设置失败
						ToastUtil.show(context,
								R.string.dev_msg_type_param_sound_failed);
					} else if (result == 12) {//布撤防预约设置成功
						ToastUtil.show(
								context,
								R.string.dev_msg_type_param_timed_arm_period_group_success);
					} else if (result == 13) {//布撤防预约设置失败
						ToastUtil.show(
								context,
								R.string.dev_msg_type_param_timed_arm_period_group_failed);
					} else if (result == 22) {//进入配码状态
						ToastUtil.show(
								context,
								R.string.dev_msg_type_enter_zone_code);
						// Forcing playSound true means zone-code clips play regardless of the
						// user's sound settings, and the flag stays true afterwards.
						SoundPoolUtil.playSound = true;
						if(language.equals(appName)){
							SoundPoolUtil.soundPlay(context, R.raw.enter_zone_code_en_us, 0);
						}else{
							SoundPoolUtil.soundPlay(context, R.raw.enter_zone_code, 0);
						}

					} else if (result == 23) {//配码成功
						ToastUtil.show(
								context,
								R.string.dev_msg_type_zone_code_success);
						SoundPoolUtil.playSound = true;
						if(language.equals(appName)){
							SoundPoolUtil.soundPlay(context, R.raw.zone_code_success_en_us, 0);
						}else{
							SoundPoolUtil.soundPlay(context, R.raw.zone_code_success, 0);
						}

					} else if (result == 24) { //配码超时
						ToastUtil.show(
								context,
								R.string.dev_msg_type_zone_code_over_time);
						SoundPoolUtil.playSound = true;
						if(language.equals(appName)){
							SoundPoolUtil.soundPlay(context, R.raw.zone_code_time_out_en_us, 0);
						}else{
							SoundPoolUtil.soundPlay(context, R.raw.zone_code_time_out, 0);
						}
					}else if (result == 25) {//删除配码成功
						ToastUtil.show(
								context,
								R.string.dev_msg_type_delete_zone_code_success);
						SoundPoolUtil.playSound = true;
						if(language.equals(appName)){
							SoundPoolUtil.soundPlay(context, R.raw.zone_code_delete_success_en_us, 0);
						}else{
							SoundPoolUtil.soundPlay(context, R.raw.zone_code_delete_success, 0);
						}

					}else if (result == 26) {//设置防区属性成功
						ToastUtil.show(
								context,
								R.string.dev_msg_type_set_zone_property_success);
					}else if (result == 20) {//网络设置成功
						ToastUtil.show(
								context,
								R.string.dev_msg_type_param_net_success);
					} else if (result == 21) {//网络设置失败
						ToastUtil.show(
								context,
								R.string.dev_msg_type_param_net_failed);
					} else if (result == 14) {//自动回复设置成功
						ToastUtil.show(
								context,
								R.string.dev_msg_type_param_answer_no_success);
					} else if (result == 15) {//自动回复设置失败
						ToastUtil.show(
								context,
								R.string.dev_msg_type_param_answer_no_failed);
					} else if (result == 37) {//恢复出厂设置
						ToastUtil.show(
								context,
								R.string.recovery_send_success);
						SoundPoolUtil.playSound = true;
						if(language.equals(appName)){
							SoundPoolUtil.soundPlay(context, R.raw.parameter_restore_success_en_us, 0);
						}else{
							SoundPoolUtil.soundPlay(context, R.raw.parameter_restore_success, 0);
						}

					} else if (UpgradeDetailsActivity.class.getName().equals(activityName)) {

					} else if (result == 30) {//开始升级
						// Codes 30–34 reach here only when the sender is not
						// UpgradeDetailsActivity; in that activity's case the empty branch above
						// swallows them, and code 33 shows nothing either way.
						ToastUtil.show(
								context,
								R.string.dev_msg_type_start_upgrade);
					} else if (result == 31) {//同版本
						ToastUtil.show(
								context,
								R.string.dev_msg_type_upgrade_failed_for_same_version);
					} else if (result == 32) {//文件错误
						ToastUtil.show(
								context,
								R.string.dev_msg_type_upgrade_failed_for_file_error);
					} else if (result == 33) {


					} else if (result == 34) {//升级超时
						ToastUtil.show(
								context,
								R.string.dev_msg_type_upgrade_over_time);
					}
				}

				@Override
				public void Get() {
				}
			};
			HandleUtil.getInstance(context).executeHandleItem(item);
		}

	}


	/**
	 * 卷闸状态改变通知
	 * @param data
	 */
	@Override
	public void doRollDoorStateChanged(final RollDoorMsg data) {
		if (data != null) {
			HandleItem item = new HandleItem();
			item.handleCallBack = new HandleItem.HandleCallBack() {
				@Override
				public void Update() {
					// State 1 is a failure, 2 a timeout and 3 means the gateway is offline; state
					// 0 and any other value show nothing.
					if (data.getState() == 1) {//失败
						ToastUtil.show(
								context,
								R.string.roll_door_op_failed);
					} else if (data.getState() == 3) {//网关不在线,无法操作卷闸
						ToastUtil.show(context,
								R.string.roll_door_op_no_device);

					} else if (data.getState() == 2) {//失败，超时
						ToastUtil.show(
								context,
								R.string.roll_door_op_out_time);

					} else if (data.getState() == 0) {
					}
				}

				@Override
				public void Get() {
				}
			};
			HandleUtil.getInstance(context).executeHandleItem(item);
		}
	}

	/**
	 * 强制下线通知
	 */
	@Override
	public void doNotifyForced() {
		// Closes every dialog through DialogManager before opening MainActivity with the
		// forced-logout hint extra.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Update() {
				//清理掉所有打开的dialog
				DialogManager.getInstance().closeAll();
				Intent intent = new Intent(context,MainActivity.class);
				intent.putExtra("ENTER_MAIN_KEY", "FORCED_LOGOUT_HINT");
				// FLAG_ACTIVITY_NEW_TASK is needed for startActivity when the stored context is
				// not an Activity, such as an application or service context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}

	/**
	 * Reuses the AlarmDialog instance returned by getInstance, so each call overwrites the
	 * previous alarm's fields; every setter runs before showWMView, which displays the filled-in
	 * view.
	 */
	private void showAlarmDialog(final String title,final long id, final String deviceName, final String content,
								 final String nowTime, final String sn, final Boolean isManaged, final int alarmType) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Update() {
				AlarmDialog alarmDialog = AlarmDialog.getInstance(context);
				alarmDialog.setTitle(title);
				alarmDialog.setAlarmType(alarmType);
				alarmDialog.setDeviceName(deviceName);
				alarmDialog.setContent(content);
				alarmDialog.setTime(nowTime);
				alarmDialog.setDeviceSN(sn);
				alarmDialog.setAlarmId(id);
				alarmDialog.setManaged(isManaged);
				alarmDialog.showWMView();
			}

			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}

	/**
	 * Plays a sound clip only and shows no toast. The doorbell uses the isOpenDoorSound setting;
	 * all arm-state types use isOpenDefenceSound.
	 */
	private void showToast(final int type) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Update() {
				if (type == SOUND_TYPE_DOORBELL) {
					SoundPoolUtil.playSound = (Boolean) SPUtil.getParam(context, "setting_params", "isOpenDoorSound", true);
					SoundPoolUtil.soundPlay(context, R.raw.doorbell, 0);
				} else {

					String language = GlobalUtil.getString(context, R.string.language_en);
					String appName = GlobalUtil.getString(context, R.string.app_name);
					// The setting is read before the type is checked, so an unlisted type still
					// updates the flag but plays no clip.
					SoundPoolUtil.playSound = (Boolean) SPUtil.getParam(context, "setting_params", "isOpenDefenceSound", true);
					if (type == SOUND_TYPE_ARM) {
						if(language.equals(appName)) {
							SoundPoolUtil.soundPlay(context, R.raw.arm_en_us, 0);
						}else{
							SoundPoolUtil.soundPlay(context, R.raw.arm, 0);
						}
					} else if (type == SOUND_TYPE_DISARM) {
						if(language.equals(appName)) {
							SoundPoolUtil.soundPlay(context, R.raw.disarm_en_us, 0);
						}else{
							SoundPoolUtil.soundPlay(context, R.raw.disarm, 0);
						}
					} else if (type == SOUND_TYPE_HALF_ARM) {
						if(language.equals(appName)) {
							SoundPoolUtil.soundPlay(context, R.raw.halfarmed_en_us, 0);
						}else{
							SoundPoolUtil.soundPlay(context, R.raw.halfarmed, 0);
						}

					} else if (type == SOUND_TYPE_KEYBOARD_ARM) {
						if(language.equals(appName)) {
							SoundPoolUtil.soundPlay(context, R.raw.keyboard_arm_en_us, 0);
						}else{
							SoundPoolUtil.soundPlay(context, R.raw.keyboard_arm, 0);
						}
					} else if (type == SOUND_TYPE_KEYBOARD_DISARM) {
						if(language.equals(appName)) {
							SoundPoolUtil.soundPlay(context, R.raw.keyboard_disarm_en_us, 0);
						}else{
							SoundPoolUtil.soundPlay(context, R.raw.keyboard_disarm, 0);
						}
					} else if (type == SOUND_TYPE_KEYBOARD_HALF_ARM) {
						if(language.equals(appName)) {
							SoundPoolUtil.soundPlay(context, R.raw.keyboard_half_arm_en_us, 0);
						}else{
							SoundPoolUtil.soundPlay(context, R.raw.keyboard_half_arm, 0);
						}
					}

				}
			}

			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}

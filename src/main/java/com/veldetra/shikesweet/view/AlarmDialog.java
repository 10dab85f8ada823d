/*
 * Shows an alarm popup as a full-screen window added straight to the WindowManager with a system
 * window type, not as a regular Dialog. It is a single instance whose view, window manager, timer
 * and several widgets are static, so static helpers can tear it down. Callers get it with
 * getInstance, which removes any popup already on screen and hides the old detail rows. They then
 * call the setters and finally showWMView. The alarm type decides what is shown. Types 0, 38, 50
 * and 51 get action buttons plus sound and vibration that repeat on a Timer. Types 2, 3, 4, 43 and
 * 44 get a single OK button and a spoken prompt that plays once. Each button sends an HTTP request
 * or opens video and closes the popup. Observer tags 15 and 16 stop the sound or close the popup
 * from elsewhere.
 */
package com.veldetra.shikesweet.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.activity.EmptyProgressActivity;
import com.dratelor.activity.JVVideoMainActivity;
import com.dratelor.activity.RemotePlayActivity;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.RespDevList;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.shadow.ShadowProperty;
import com.veldetra.shikesweet.view.shadow.ShadowViewHelper;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.SoundPoolUtil;
import com.veldetra.utils.ToastUtil;
import com.veldetra.utils.VibratorUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmDialog implements View.OnClickListener, ViewObserver.IViewObserver {

	/**
	 * Set only by the constructor, so it stays the context from the first getInstance call. Static
	 * so that removeWMView and cancelTime can reach it without an instance.
	 */
	private static Context context;

	/**
	 * Created lazily and never cleared, so later getInstance calls ignore the context they pass.
	 */
	private static AlarmDialog alarmDialog;

	private RelativeLayout rlayout_bg;

	private TextView txt_title;

	/**
	 * These widgets are static because the static getInstance resets their visibility before
	 * returning.
	 */
	private static TextView txt_name;

	private static TextView txt_content;
	private static TextView txt_location;
	private static TextView txt_time;

	private LinearLayout buton_layout1;

	/**
	 * Holds the list of sub-devices built by getDeviceList when an alarm device has more than one
	 * child.
	 */
	private static LinearLayout ll_video;
	private static TextView btn_1;
	private static TextView btn_2;
	private static TextView btn_3;
	private static TextView btn_4;
	private static TextView btn_5;

	private ImageView btn_close;
	private static TextView btn_ok;
	private RelativeLayout rl_ok_layout;

	// 通知声音
	private boolean isPlaySound = true;

	// 震动
	private boolean isVibratorRun = true;

	private MyApplication myApplication;

	/**
	 * Null until the constructor runs initWindows; removeWMView checks it so it is a no-op before
	 * any instance exists.
	 */
	private static WindowManager wm;
	private WindowManager.LayoutParams wmParams;

	/**
	 * Root of the popup layout. It is added in showWMView and removed in removeWMView, and the
	 * same view is reused for every alarm.
	 */
	private static View view;
	/**
	 * At most one timer and task pair is live at a time; cancelTime cancels both and sets them to
	 * null.
	 */
	private static Timer timer;
	private static TimerTask timeTask;

	/**
	 * True from showWMView until removeWMView. It guards removeView so that it is only called on a
	 * view that was added.
	 */
	public static boolean isInit;

	/**
	 * Read only by showWMView. Codes other than the nine handled there leave the button layouts as
	 * the previous alarm left them and play nothing.
	 */
	private int alarmType = 0;

	private LinearLayout ll_child_root;

	/**
	 * Both are sent with answerAlarm and leaveOrgDispose. sn is also used to find the alarm device
	 * in the device list.
	 */
	private String sn;
	private long id;
	/**
	 * Result of the latest getDeviceList lookup. It is reset to null before each request.
	 */
	private DeviceVo alarmDevice;

	/**
	 * Sn, id, alarm type, title and the state of btn_5 are not reset here, so they carry over from
	 * the previous alarm unless the caller sets them again.
	 */
	public static AlarmDialog getInstance(Context context) {
		if (alarmDialog == null) {
			alarmDialog = new AlarmDialog(context);
		}
		if (isInit) {
			removeWMView();
		}
		txt_name.setVisibility(View.GONE);
		txt_content.setVisibility(View.GONE);
		txt_location.setVisibility(View.GONE);
		txt_time.setVisibility(View.GONE);
		ll_video.setVisibility(View.GONE);
		return alarmDialog;
	}

	/**
	 * Timestamp of the first timer tick. playAlarmSound sets it and the task compares against it
	 * to stop after playTime.
	 */
	private long startTime;

	/**
	 * Total ring duration in milliseconds, read from settings.
	 */
	private long playTime;

	/**
	 * Receives messages from the Timer thread and runs them on the looper of the thread that built
	 * the instance. Message 1 plays the alarm sound, 2 stops everything through cancelTime, and 3
	 * starts vibration.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The flag is copied before each play so that SoundPoolUtil follows the setting
				// read in showWMView.
				SoundPoolUtil.playSound = isPlaySound;
				SoundPoolUtil.soundPlay(context, R.raw.alarm, 0);
				break;
			case 2:
				cancelTime();
				break;
			case 3:
				VibratorUtil.vibratorRun = isVibratorRun;
				VibratorUtil.VibratorStart(context, 0, 200);
				break;

			default:
				break;
			}

		};

	};

	/**
	 * The observer is registered before the view exists. The window params are built after
	 * inflation because showWMView needs both.
	 */
	private AlarmDialog(Context context) {
		this.context = context;
		this.myApplication = (MyApplication) context.getApplicationContext();
		ViewObserver.getInstance().addObserver(this);
		initView(context);
		initWindows();
	}

	/**
	 * 初始化view
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// 1.获取系统服务来加载布局文件
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root layout params are ignored and wmParams alone size
		// the window.
		view = inflater.inflate(R.layout.view_alarm_layout, null);

		// 2.得到布局管理器里的控件
		rlayout_bg = (RelativeLayout) view.findViewById(R.id.rlayout_bg);

		// 2.得到布局管理器里的控件
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		// Stays hidden until setTitle is called, and getInstance does not hide it again.
		txt_title.setVisibility(View.GONE);

		// 2.得到布局管理器里的控件
		txt_name = (TextView) view.findViewById(R.id.txt_name);
		txt_name.setVisibility(View.GONE);
		// 2.得到布局管理器里的控件
		txt_content = (TextView) view.findViewById(R.id.txt_content);
		txt_content.setVisibility(View.GONE);
		// 2.得到布局管理器里的控件
		txt_location = (TextView) view.findViewById(R.id.txt_location);
		txt_location.setVisibility(View.GONE);
		// 2.得到布局管理器里的控件
		txt_time = (TextView) view.findViewById(R.id.txt_time);
		txt_time.setVisibility(View.GONE);

		buton_layout1 = (LinearLayout) view.findViewById(R.id.buton_layout1);

		ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
		ll_child_root = (LinearLayout) view.findViewById(R.id.ll_child_root);
		rl_ok_layout = (RelativeLayout) view.findViewById(R.id.rl_ok_layout);

		btn_1 = (TextView) view.findViewById(R.id.btn_1);
		btn_2 = (TextView) view.findViewById(R.id.btn_2);
		btn_3 = (TextView) view.findViewById(R.id.btn_3);
		btn_4 = (TextView) view.findViewById(R.id.btn_4);
		btn_5 = (TextView) view.findViewById(R.id.btn_5);

		btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		btn_close = (ImageView) view.findViewById(R.id.btn_close);

		// The shadow offset is 2dp on both axes with a 10dp blur radius, drawn around the card
		// background.
		int shadowSize = DisplayUtils.dp2px(context, 2.0F);
		ShadowViewHelper.bindShadowHelper(
				new ShadowProperty().setShadowColor(0x44000000)
						.setShadowRadius(DisplayUtils.dp2px(context, 10.0F)),
				rlayout_bg, shadowSize, shadowSize);

		ll_video.setVisibility(View.GONE);

		btn_close.setVisibility(View.GONE);

		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_close.setOnClickListener(this);

		// The delegate button starts disabled and grayed out until setManaged(true) enables it.
		btn_5.setEnabled(false);
		btn_5.setTextColor(GlobalUtil.getColor(context, R.color.gray8));

	}

	/**
	 * An empty title falls back to the default title string.
	 */
	public AlarmDialog setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		if ("".equals(title)) {
			txt_title.setText(GlobalUtil
					.getString(context, R.string.default_title));
		} else {
			txt_title.setText(title);
		}
		return this;
	}

	public AlarmDialog setDeviceName(String msg) {
		txt_name.setVisibility(View.VISIBLE);
		// The device name is put into a localized template string. The other text setters follow
		// the same pattern.
		txt_name.setText(String.format(
				GlobalUtil.getString(context, R.string.dev_name), msg));

		return this;
	}

	/**
	 * Not chainable, unlike the text setters. It must be called before showWMView, which stores sn
	 * as the current alarm device for the action-button types.
	 */
	public void setDeviceSN(String sn) {
		this.sn = sn;
	}

	public void setAlarmId(long id) {
		this.id = id;
	}

	/**
	 * Must be set before showWMView, because that method reads it once to choose the layout and
	 * sounds.
	 */
	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public AlarmDialog setContent(String content) {
		txt_content.setVisibility(View.VISIBLE);
		txt_content.setText(String.format(
				GlobalUtil.getString(context, R.string.alarm_info), content));
		return this;
	}

	public AlarmDialog setLocation(String location) {
		txt_location.setVisibility(View.VISIBLE);
		txt_location.setText(String.format(
				GlobalUtil.getString(context, R.string.alarm_location), location));
		return this;
	}

	public AlarmDialog setTime(String time) {
		txt_time.setVisibility(View.VISIBLE);
		txt_time.setText(String.format(
				GlobalUtil.getString(context, R.string.alarm_time), time));
		return this;
	}

	/**
	 * Turns the delegate button on with the theme color, or off with gray, so it can be enabled or
	 * disabled for each alarm.
	 */
	public void setManaged(boolean isManaged){
		if(isManaged){
			btn_5.setEnabled(true);
			btn_5.setTextColor(GlobalUtil.getColor(context, R.color.theme_color));
		} else {
			btn_5.setEnabled(false);
			btn_5.setTextColor(GlobalUtil.getColor(context, R.color.gray8));
		}
	}
	
	/**
	 * Changes the LayoutParams object that MyApplication hands out. FLAG_NOT_FOCUSABLE keeps key
	 * input off the popup, and FLAG_NOT_TOUCH_MODAL sends touches outside it to the windows
	 * behind. MATCH_PARENT in both directions makes it cover the screen.
	 */
	private void initWindows() {
		wm = myApplication.getWindowManager();
		wmParams = myApplication.getLayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		wmParams.format = PixelFormat.TRANSLUCENT;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL;

		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
	}

	/**
	 * Does nothing unless initWindows has filled in wm and wmParams. The button labels are set
	 * again on each show so they follow the current locale strings.
	 */
	public void showWMView() {
		if (wm != null && view != null && wmParams != null) {

			btn_1.setText(GlobalUtil.getString(context,
					R.string.rec_button_receiving_alarm_and_disarm));
			btn_2.setText(GlobalUtil.getString(context,
					R.string.rec_button_receiving_alarm));
			btn_3.setText(GlobalUtil.getString(context,
					R.string.rec_button_mute));
			btn_4.setText(GlobalUtil.getString(context,
					R.string.rec_button_view_video));
			btn_5.setText(GlobalUtil.getString(context,
					R.string.rec_button_entrusted_org_to_deal_with));
			btn_ok.setText(GlobalUtil.getString(context,
					R.string.positive));
			btn_close.setVisibility(View.GONE);

			// Stops any timer, sound or vibration left from an earlier alarm before a new one
			// starts.
			cancelTime();

			// 表示是创建了view
			isInit = true;

			// 通知声音
			isPlaySound = (Boolean) SPUtil.getParam(context,
					"setting_params", "isOpenAlarmSound", true);

			// 震动
			isVibratorRun = (Boolean) SPUtil.getParam(context,
					"setting_params", "isOpenAlarmVibrator", true);

			// The English voice files are chosen when the localized app_name string equals the
			// language_en string. Otherwise the default prompt is played.
			String language = GlobalUtil.getString(context, R.string.language_en);
			String appName = GlobalUtil.getString(context,
					R.string.app_name);

			// Types 0, 38, 50 and 51 behave the same way. They record sn as the current alarm
			// device, show the action buttons and close icon, and start the repeating alarm.
			if (alarmType == 0) {
				SPService.setCurrentAlarmDeviceSn(context, sn);

				rl_ok_layout.setVisibility(View.GONE);
				buton_layout1.setVisibility(View.VISIBLE);
				btn_close.setVisibility(View.VISIBLE);
				playAlarmSound();
			} else if (alarmType == 2) {
				buton_layout1.setVisibility(View.GONE);
				rl_ok_layout.setVisibility(View.VISIBLE);

				// The one-shot types set both flags first so the settings apply. They play their
				// prompt once and vibrate with no timer, and cancelTime later stops them.
				SoundPoolUtil.playSound = isPlaySound;
				VibratorUtil.vibratorRun = isVibratorRun;
				if (language.equals(appName)) {
					SoundPoolUtil.soundPlay(context, R.raw.ac_off_warn_en_us,
							0);
				} else {
					SoundPoolUtil.soundPlay(context, R.raw.ac_off_warn, 0);
				}
				VibratorUtil.VibratorStart(context);
			} else if (alarmType == 3) {
				buton_layout1.setVisibility(View.GONE);
				rl_ok_layout.setVisibility(View.VISIBLE);

				SoundPoolUtil.playSound = isPlaySound;
				VibratorUtil.vibratorRun = isVibratorRun;
				if (language.equals(appName)) {
					SoundPoolUtil.soundPlay(context,
							R.raw.low_voltage_warn_en_us, 0);
				} else {
					SoundPoolUtil
							.soundPlay(context, R.raw.low_voltage_warn, 0);
				}
				VibratorUtil.VibratorStart(context);
			} else if (alarmType == 4) {
				buton_layout1.setVisibility(View.GONE);
				rl_ok_layout.setVisibility(View.VISIBLE);

				SoundPoolUtil.playSound = isPlaySound;
				VibratorUtil.vibratorRun = isVibratorRun;
				if (language.equals(appName)) {
					SoundPoolUtil.soundPlay(context, R.raw.zone_fault_en_us, 0);
				} else {
					SoundPoolUtil.soundPlay(context, R.raw.zone_fault, 0);
				}
				VibratorUtil.VibratorStart(context);
			} else if (alarmType == 38) {
				SPService.setCurrentAlarmDeviceSn(context, sn);

				rl_ok_layout.setVisibility(View.GONE);
				buton_layout1.setVisibility(View.VISIBLE);
				btn_close.setVisibility(View.VISIBLE);
				playAlarmSound();
			} else if (alarmType == 43) {
				buton_layout1.setVisibility(View.GONE);
				rl_ok_layout.setVisibility(View.VISIBLE);

				SoundPoolUtil.playSound = isPlaySound;
				VibratorUtil.vibratorRun = isVibratorRun;
				if (language.equals(appName)) {
					SoundPoolUtil.soundPlay(context,
							R.raw.wired_zone_fault_en_us, 0);
				} else {
					SoundPoolUtil.soundPlay(context, R.raw.wired_zone_fault, 0);
				}
				VibratorUtil.VibratorStart(context);
			} else if (alarmType == 44) {
				buton_layout1.setVisibility(View.GONE);
				rl_ok_layout.setVisibility(View.VISIBLE);

				SoundPoolUtil.playSound = isPlaySound;
				VibratorUtil.vibratorRun = isVibratorRun;
				if (language.equals(appName)) {
					SoundPoolUtil.soundPlay(context,
							R.raw.wireless_zone_fault_en_us, 0);
				} else {
					SoundPoolUtil
							.soundPlay(context, R.raw.wireless_zone_fault, 0);
				}
				VibratorUtil.VibratorStart(context);
			} else if (alarmType == 50) {
				SPService.setCurrentAlarmDeviceSn(context, sn);

				rl_ok_layout.setVisibility(View.GONE);
				buton_layout1.setVisibility(View.VISIBLE);
				btn_close.setVisibility(View.VISIBLE);
				playAlarmSound();
			} else if (alarmType == 51) {
				SPService.setCurrentAlarmDeviceSn(context, sn);

				rl_ok_layout.setVisibility(View.GONE);
				buton_layout1.setVisibility(View.VISIBLE);
				btn_close.setVisibility(View.VISIBLE);
				playAlarmSound();
			}

			// add起来
			wm.addView(view, wmParams);
		}

	}

	/**
	 * Runs only if sound or vibration is enabled. Example: with alarmSoundTime 3, playTime is
	 * 3*60*1000 = 180000 ms. Ticks every 4000 ms from 0 play the sound or vibration until about
	 * 176 s. The tick at 180 s sends message 2, which cancels the timer.
	 */
	private void playAlarmSound() {
		if (isPlaySound || isVibratorRun) {
			startTime = System.currentTimeMillis();
			// The setting is stored as an Integer number of minutes and converted to milliseconds
			// here.
			playTime = (Integer) SPUtil.getParam(context,
					"setting_params", "alarmSoundTime", 3) * 60 * 1000;

			timer = new Timer();

			// 定义TimerTask
			timeTask = new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer thread, so it only posts messages and leaves the sound and
					// vibrator calls to the handler.
					if ((System.currentTimeMillis() - startTime) >= playTime) {
						handler.sendMessage(handler.obtainMessage(2));
					} else {
						if (isPlaySound) {
							handler.sendMessage(handler.obtainMessage(1));
						}
						if (isVibratorRun) {
							handler.sendMessage(handler.obtainMessage(3));
						}
					}
				}

			};
			// 安排指定的任务在指定的时间开始进行重复的固定延迟执行
			// schedule（TimerTask task，long delay，long
			// period）:安排指定的任务在指定的延迟后开始进行重复的固定延迟执行。
			timer.schedule(timeTask, 0, 4000);
		}
	}

	/**
	 * Static and safe to call repeatedly, since it checks for null and then clears the fields. It
	 * releases SoundPoolUtil and stops VibratorUtil even when no timer exists, which also cuts off
	 * the one-shot prompts.
	 */
	public static void cancelTime() {
		if (timeTask != null) {
			timeTask.cancel();
		}

		if (timer != null) {
			timer.cancel();
		}

		timeTask = null;
		timer = null;

		SoundPoolUtil.release();

		VibratorUtil.stop();
	}

	/**
	 * When the popup is showing, it clears the stored current alarm device sn, stops sound,
	 * removes the view and resets isInit. A second call does nothing.
	 */
	public static void removeWMView() {
		if (wm != null && isInit) {
			SPService.setCurrentAlarmDeviceSn(context,null);
			cancelTime();
			if (wm != null && view != null) {
				wm.removeView(view);
			}

			isInit = false;
		}
	}

	/**
	 * The three answer buttons send operation codes 2, 0 and 1. Each of them closes the popup
	 * before the request. The video button keeps the popup open until the device lookup finishes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 布防解除
		case R.id.btn_1:
			answerAlarm(2);
			break;
		// 接警
		case R.id.btn_2:
			answerAlarm(0);
			break;
		// 消音
		case R.id.btn_3:
			answerAlarm(1);
			break;
		// 查看视频
		case R.id.btn_4:
			getDeviceList();
			break;
		// 委托企业处理
		case R.id.btn_5:
			delegationOrgDispose();
			break;
		// 知道了
		case R.id.btn_ok:
			removeWMView();
			break;
		case R.id.btn_close:
			removeWMView();
			break;
		default:
			break;
		}
		// Tag 12 is sent after every click, even for unknown ids. This class's own updateView
		// ignores it.
		ViewObserver.getInstance().notifyObserver(12, null);
	}

	/**
	 * 获取设备列表
	 * 
	 */
	private void getDeviceList() {
		// Cleared first so that onFinish only acts on a device matched by this request.
		alarmDevice = null;
		HttpUtils.getInstance(context.getApplicationContext()).getDeviceList(
				false, new LiteHttpListener<RespDevList>(context,
						RespDevList.class, false) {
					@Override
					public void onResult(RespDevList data, String resultInfo) {
						// 3000 is treated as success. A null or empty sn never matches, which
						// leaves alarmDevice null.
						if (data.getErrCode() == 3000) {
							if (data.getDeviceVos() != null) {
								for (DeviceVo deviceVo : data.getDeviceVos()) {
									if (sn != null
											&& !sn.isEmpty()
											&& sn.equals(deviceVo.getSn())) {
										alarmDevice = deviceVo;
										break;
									}
								}
							}
						}
					}

					@Override
					public void onFail(final int status, String msg) {
						// Status 3102 shows a fixed "video not supported" message. Any other
						// failure shows the server message.
						if (status == 3102) {
							ToastUtil.show(context, "暂不支持查看视频");
						} else {
							ToastUtil.show(context, msg);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Nothing happens when no device matched, so a failed request leaves the
						// popup open and only shows the toast.
						if (alarmDevice != null) {

							final List<DeviceVo> childs = alarmDevice
									.getSubDev9120s();

							if (childs != null && !childs.isEmpty()) {

								// With a single sub-device, video opens directly at position 0
								// without showing a list.
								if (childs.size() == 1) {
									final DeviceVo child = childs.get(0);
									if (child != null) {
										removeWMView();

										// The selected device is saved with the chosen child
										// position. If the video screen already exists, it and the
										// remote play screen are finished, and
										// EmptyProgressActivity is started to reload. Otherwise
										// the video screen is started. FLAG_ACTIVITY_NEW_TASK lets
										// startActivity work from a context that is not an
										// Activity.
										new Thread(new Runnable() {

											@Override
											public void run() {
												alarmDevice.setPosition(0);
												SPService.setSelectedDevice(
														context, alarmDevice);
												if (MyApplication
														.isExistActivity(JVVideoMainActivity.class)) {
													MyApplication
															.finishActivity(RemotePlayActivity.class);
													MyApplication
															.finishActivity(JVVideoMainActivity.class);
													Intent intent = new Intent(
															context,
															EmptyProgressActivity.class);
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_SINGLE_TOP);
													context.startActivity(intent);
												} else {
													Intent intent = new Intent(
															context,
															JVVideoMainActivity.class);
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_SINGLE_TOP);
													context.startActivity(intent);
												}
											}
										}).start();
									}
								} else {
									// Old rows are removed first so repeated taps on the video
									// button do not pile up duplicate entries.
									ll_video.setVisibility(View.VISIBLE);
									ll_child_root.removeAllViews();

									for (int i = 0; i < childs.size(); i++) {
										// The loop index is copied into a final variable so each
										// row's click listener opens its own child position.
										final int index = i;
										DeviceVo child = childs.get(index);

										// This local view is a list row and hides the static
										// overlay view field inside the loop.
										View view = LayoutInflater.from(
												context).inflate(
												R.layout.item_alarm_video_device_list,
												null);
										RelativeLayout rl_item = (RelativeLayout) view
												.findViewById(R.id.rl_item);
										MarqueeTextView tv_name = (MarqueeTextView) view
												.findViewById(R.id.tv_name);
										TextView tv_sn = (TextView) view
												.findViewById(R.id.tv_sn);

										tv_name.setText(GlobalUtil
												.getValidString(child.getAlias(),
														child.getSn(), true,
														false));
										tv_sn.setText(child.getSn());
										rl_item.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// The popup is closed before the background thread
												// changes the selected device and launches video,
												// the same path as the single-child case.
												removeWMView();
												new Thread(new Runnable() {

													@Override
													public void run() {
														alarmDevice.setPosition(index);
														SPService
																.setSelectedDevice(
																		context,
																		alarmDevice);
														if (MyApplication
																.isExistActivity(JVVideoMainActivity.class)) {
															MyApplication
																	.finishActivity(RemotePlayActivity.class);
															MyApplication
																	.finishActivity(JVVideoMainActivity.class);
															Intent intent = new Intent(
																	context,
																	EmptyProgressActivity.class);
															intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																	| Intent.FLAG_ACTIVITY_SINGLE_TOP);
															context.startActivity(intent);
														} else {
															Intent intent = new Intent(
																	context,
																	JVVideoMainActivity.class);
															intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																	| Intent.FLAG_ACTIVITY_SINGLE_TOP);
															context.startActivity(intent);
														}
													}
												}).start();
											}
										});

										ll_child_root.addView(view);
									}
								}
							} else {
								// Shown when the matched device has no sub-devices.
								ToastUtil.show(context, "未绑定视频设备");
							}
						}
					}

				});
	}

	/**
	 * 委托企业处理
	 * 
	 */
	private void delegationOrgDispose() {
		// The popup closes before the request, so the result is reported only through toasts.
		// Status 3104 means the alarm was already delegated.
		removeWMView();
		HttpUtils.getInstance(context.getApplicationContext()).leaveOrgDispose(
				sn, id,
				new LiteHttpListener<RespBaseInfo>(context,
						RespBaseInfo.class, false) {
					@Override
					public void onResult(RespBaseInfo data, String resultInfo) {
						if (data.getErrCode() == 3000) {
							ToastUtil.show(context, R.string.operation_success);
						}
					}

					@Override
					public void onFail(int status, String msg) {
						if (status == 3104) {
							ToastUtil
									.show(context, R.string.repeat_entrust_hint);
						} else {
							ToastUtil.show(context, msg);
						}
					}

				});
	}

	/**
	 * 接警
	 * 
	 */
	private void answerAlarm(int op) {
		// The popup closes before the request. There is no onFail override here, so failures are
		// left to LiteHttpListener's default handling.
		removeWMView();
		HttpUtils.getInstance(context.getApplicationContext()).answerAlarm(sn,
				op, id,
				new LiteHttpListener<RespBaseInfo>(context,
						RespBaseInfo.class, false) {
					@Override
					public void onResult(RespBaseInfo data, String resultInfo) {
						if (data.getErrCode() == 3000) {
							ToastUtil.show(context, R.string.operation_success);
						}
					}

				});
	}

	/**
	 * The work is wrapped in a HandleItem run by HandleUtil. Tag 15 stops sound and vibration but
	 * keeps the popup, tag 16 removes the popup, and other tags are ignored.
	 */
	@Override
	public void updateView(final int tag, Object data) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Update() {
				if (tag == 15) {
					cancelTime();
				} else if (tag == 16) {
					removeWMView();
				}
			}

			@Override
			public void Get() {

			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}

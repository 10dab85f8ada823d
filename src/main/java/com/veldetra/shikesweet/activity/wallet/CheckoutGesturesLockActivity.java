/*
 * Verifies a drawn gesture pattern against the stored key, in one of three modes chosen by the
 * "ENTER_GESTURE_KEY" extra: "GESTURE_NARMAL", "GESTURE_UPDATE" or "GESTURE_CLOSE". initViews
 * configures the pattern view and its listeners. The finish listener then branches on flag: on a
 * match it marks the config unlocked, opens the setup screen or clears the key. Wrong patterns
 * count down from five, and at zero logout runs on a worker thread. That thread posts
 * HANDLER_ENTER_LOGIN so the handler opens the login screen. In "GESTURE_NARMAL" mode the back key
 * also closes a fixed set of wallet screens.
 */
package com.veldetra.shikesweet.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.DBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.activity.LoginActivity;
import com.veldetra.shikesweet.http.litehttp.LiteHttpUtils;
import com.veldetra.shikesweet.model.GestureConfig;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import de.hdodenhof.circleimageview.CircleImageView;
import com.veldetra.shikesweet.view.ProgressDialog;
import com.veldetra.shikesweet.view.gesture_lock_view.GestureLockView;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.LockPatternUtils;
import com.veldetra.utils.QrAppUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;
import com.veldetra.utils.VibratorUtil;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 
 * @ClassName: CheckoutGesturesLockActivity
 * @Description: 密码解锁界面
 * 
 */
public class CheckoutGesturesLockActivity extends BaseActivity {

	@ViewInject(R.id.iv_header)
	private CircleImageView iv_header;
	@ViewInject(R.id.tv_userName)
	private TextView tv_userName;

	/** 解锁手势密码 **/
	@ViewInject(R.id.mGestureLockView)
	private GestureLockView mGestureLockView;

	@ViewInject(R.id.tv_hint)
	private TextView tv_hint;
	@ViewInject(R.id.tv_gestureManager)
	private TextView tv_gestureManager;

	/**
	 * logout's worker thread sends this code as its last step, so the login screen opens on the
	 * handler's thread only after all cleanup has run.
	 */
	private static final int HANDLER_ENTER_LOGIN = 0;

	/** 错误手势次数 **/
	private int errorNum = 5;
	/** 输入手势密码错误抖动动作 **/
	private TranslateAnimation animation;

	/** 存入跳回当前页面的 标识 **/
	private String flag = "GESTURE_NARMAL";

	// 注销完成后跳转登录界面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case HANDLER_ENTER_LOGIN:

				// 跳转至登陆界面
				Intent it = new Intent(context, LoginActivity.class);
				it.putExtra("ENTER_LOGIN_KEY", "LOGIN_FORCED");
				it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(it);
				// The progress dialog shown at the start of logout is removed only here, after the
				// login screen has been started.
				ProgressDialog.removeProgressDialog();

				break;

			default:
				break;

			}
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.activity_checkout_gestures_lock;
	}

	/**
	 * Empty; all setup happens in initViews, which depends on the launching intent.
	 */
	@Override
	protected void init() {

	}

	@Override
	protected void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		// Saving flag lets restoreData put the mode back after recreation, so the finish listener
		// and back key keep branching the same way.
		outState.putSerializable("flag", flag);
	}

	@Override
	protected void restoreData(Bundle savedInstanceState) {
		super.restoreData(savedInstanceState);
		flag = savedInstanceState.getString("flag");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		Intent intent = getIntent();
		// Without extras there is no mode to run in, so the else branch shows a failure toast and
		// closes the screen.
		if (intent != null && intent.getExtras() != null) {

			// 接收标识区分
			flag = intent.getExtras().getString("ENTER_GESTURE_KEY");

			// Only "GESTURE_NARMAL" shows the link to gesture management. For a flag matching none
			// of the three values, hint text and link visibility stay as the layout defines them,
			// and only the colour below is set.
			if ("GESTURE_NARMAL".equals(flag)) {
				// 进入时直接解锁手势密码
				tv_hint.setText("请绘制手势密码解锁");
				tv_gestureManager.setVisibility(View.VISIBLE);
			} else if ("GESTURE_UPDATE".equals(flag)) {
				// 接收到更改手势密码的操作 --> 验证原有的手势密码
				tv_hint.setText("请绘制原手势密码");
				tv_gestureManager.setVisibility(View.GONE);
			} else if ("GESTURE_CLOSE".equals(flag)) {
				// 接收到关闭手势密码的操作 --> 验证原有的手势密码
				tv_hint.setText("请绘制手势密码验证");
				tv_gestureManager.setVisibility(View.GONE);
			}
			tv_hint.setTextColor(GlobalUtil.getColor(context,
					R.color.gesture_hint_text));

			// 获取保存好的手势密码
			final GestureConfig config = LockPatternUtils.getKey(context);
			// With no stored config, or a null or blank key, there is nothing to verify against,
			// so the activity finishes without a message.
			if (config != null) {
				if (config.getKey() != null && !config.getKey().trim().isEmpty()) {
					// Shake for the hint text moves horizontally from -20 to 20 over 50 ms,
					// repeated twice more in reverse. That gives three 50 ms passes, about 150 ms,
					// and the animation is reused for both success and error hints.
					animation = new TranslateAnimation(-20, 20, 0, 0);
					animation.setDuration(50);
					animation.setRepeatCount(2);
					animation.setRepeatMode(Animation.REVERSE);
					mGestureLockView.setKey(config.getKey());
					// 无效轨迹是否显示，默认开启
					mGestureLockView.setShowTrack((Boolean) SPUtil.getParam(
							context, "setting_params",
							"isShowGestureTrack", true));
					// 限制极限，即手势点最少4个点
					mGestureLockView.setLimitNum(4);
					// 手势滑过时的监听
					mGestureLockView
							.setOnGestureSlidingListener(new GestureLockView.OnGestureSlidingListener() {

								@Override
								public void gestureSliding(Integer point) {

									// The vibration setting is re-read at every point, defaulting
									// to true, so a change in settings applies without reopening
									// this screen.
									if (point != null) {
										// 读取震动开关
										VibratorUtil.vibratorRun = (Boolean) SPUtil
												.getParam(
														context,
														"setting_params",
														"isOpenGestureVibrator",
														true);
										// 震动服务
										VibratorUtil.VibratorStart(context,
												-1,
												30);
									}

								}
							});
					// 手势绘制完成时的通知监听
					mGestureLockView
							.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

								@Override
								public void OnGestureFinish(boolean isCorrect,
										String gestureKey) {
									if (isCorrect) {
										tv_hint.setTextColor(GlobalUtil
												.getColor(
														context,
														R.color.gesture_hint_text));
										tv_hint.setText("密码正确");
										tv_hint.startAnimation(animation);

										// A match rewrites the config with the same key and true,
										// which marks a successful unlock. Update mode hands over
										// to the setup screen with "GESTURE_SET_UPDATE", and close
										// mode stores null to clear the pattern.
										if ("GESTURE_NARMAL"
												.equals(flag)) {
											// 把用户成功解锁后的标识 更改 为true
											LockPatternUtils
													.setKey(
															context,
															new GestureConfig(
																	config.getKey(),
																	true));
										} else if ("GESTURE_UPDATE"
												.equals(flag)) {
											// 跳入手势密码设置界面
											Intent intent = new Intent(context,
													SetGesturesLockActivity.class);
											intent.putExtra(
													"ENTER_GESTURE_SET_KEY",
													"GESTURE_SET_UPDATE");
											intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											startActivity(intent);
										} else if ("GESTURE_CLOSE"
												.equals(flag)) {
											// 清空手势密码数据
											LockPatternUtils.setKey(context,
													null);
										}

										// Every matching branch ends here, so this screen never
										// stays open after a correct pattern.
										finish();
									} else {
										// A key string shorter than 4 characters only shows a hint
										// and does not use up an attempt.
										if (gestureKey.length() < 4) {
											tv_hint.setTextColor(GlobalUtil
													.getColor(context,
															R.color.red_n));
											tv_hint.setText("至少连接4个点");
											tv_hint.startAnimation(animation);
										} else {
											// errorNum starts at 5 and only drops for non-matching
											// patterns of 4 or more characters. The first such
											// pattern leaves 4 and shows "还可输入4次", and the fifth
											// reaches 0 and triggers logout.
											errorNum -= 1;
											if (errorNum <= 0) {
												ToastUtil.show(context,
														"错误次数超过5次，请重新登录");
												logout();
												// finish runs as soon as logout has started its
												// thread; the login screen is opened later by the
												// handler.
												finish();
											} else {
												tv_hint.setTextColor(GlobalUtil
														.getColor(context,
																R.color.red_n));
												tv_hint.setText("密码错误，还可输入"
														+ errorNum + "次");
												tv_hint.startAnimation(animation);
											}
										}
									}
								}
							});

					// Reached only when a non-blank key was configured above.
					fillValue();

				} else {
					finish();
				}
			} else {
				finish();
			}

		} else {

			ToastUtil.show(context, R.string.data_init_fail);
			finish();

		}

	}

	// 填充信息
	private void fillValue() {
		UserInfo info = SPService.getUserInfo(context.getApplicationContext());
		if (info != null) {
			// The display name is preferred, then the account; if both are null or blank the name
			// view is hidden.
			if (info.getName() != null && !info.getName().trim().isEmpty()) {
				tv_userName.setText(info.getName());
				tv_userName.setVisibility(View.VISIBLE);
			} else {
				if (info.getAccount() != null
						&& !info.getAccount().trim().isEmpty()) {
					tv_userName.setText(info.getAccount());
					tv_userName.setVisibility(View.VISIBLE);
				} else {
					tv_userName.setVisibility(View.GONE);
				}
			}
		} else {
			tv_userName.setVisibility(View.GONE);
		}

		// Picasso loads the trimmed URL with the default header as placeholder and error image.
		// Without a URL, the default image is set directly.
		if (info != null && info.getHeadUrl() != null && !info.getHeadUrl().trim().isEmpty()) {

			Picasso.with(context).load(info.getHeadUrl().trim())
					.error(R.drawable.header_default)
					.placeholder(R.drawable.header_default).into(iv_header);

		} else {
			iv_header.setImageResource(R.drawable.header_default);
		}

	}

	// 注销的工作
	private void logout() {
		// The dialog and the observer notification with code 2 happen on the calling thread,
		// before the worker thread starts.
		ProgressDialog.showProgressDialog(context, "注销中，请稍候...");
		// 通知观察者
		ViewObserver.getInstance().notifyObserver(2,
				null);

		new Thread(new Runnable() {

			@Override
			public void run() {

				// 清空手势密码
				LockPatternUtils.setKey(context, null);

				// 停止网络请求
				LiteHttpUtils.cancel();
				// 关闭所有对话框
				DialogManager.getInstance().closeAll();

				// 清空 redDot 相关标识
				Constant.isShowRedDot = false;
				Constant.redDotMaps.clear();

				// 重置登录状态为false
				SPService.setLoginSuccess(context.getApplicationContext(),
						false);

				// 重置背景状态
				((MyApplication) context.getApplicationContext())
						.resetBackgroundStatus();

				// 清空accessToken值
				SPService.setAccessToken(context.getApplicationContext(), null);
				// 更改服务标识 false 为服务停止 true 为服务运行
				Constant.serviceIsRunning = false;
				// 停止服务
				QrAppUtil
						.stopRunningService(context, DDClientService.class
								.getName());

				// User info must be read here, before setUserInfo(null) below clears it; its head
				// URL (trimmed, or null) and account are then saved to the database.
				UserInfo uInfo = SPService.getUserInfo(context
						.getApplicationContext());

				if (uInfo != null) {
					// 重新存入账号与头像地址
					DBService.getInstance(context.getApplicationContext())
							.saveLoginParams(
									new SaveAccountDB(uInfo.getHeadUrl() != null ? uInfo.getHeadUrl()
											.trim() : null, uInfo.getAccount(), "",
											true, false, true));

					// 再清除当前登录选中的用户信息(确保此步骤在把信息存入sqLite中之后)
					SPService.setUserInfo(
							context.getApplicationContext(), null);
				}

				// The static notificationManager may be null, so notifications are cancelled only
				// when it is set.
				if (DDClientService.notificationManager != null) {
					DDClientService.notificationManager.cancelAll();
				}
				// 重启推送服务
				Intent intent = new Intent(context, DDClientService.class);
				// The push service was stopped above and is started again here, with
				// serviceIsRunning set back to true to match.
				context.startService(intent);
				Constant.serviceIsRunning = true;

				// Sent last, so the handler removes the dialog and opens login only after every
				// cleanup step has finished.
				handler.sendMessage(handler.obtainMessage(HANDLER_ENTER_LOGIN));
			}
		}).start();

	}

	/**
	 * Observer notifications are ignored on this screen.
	 */
	@Override
	public void onNotify(int what, int from, int to, Object data) {

	}

	@OnClick({ R.id.tv_gestureManager })
	private void OnClick(View view) {
		switch (view.getId()) {
		case R.id.tv_gestureManager:
			Intent intent = new Intent(context, GesturesManagerActivity.class);
			intent.putExtra("ENTER_GESTURE_MANAGER_KEY",
					"GESTURE_MANAGER_UNLOCK");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			// The screen finishes after opening gesture management, so going back from there does
			// not return to this lock.
			finish();

			break;

		default:
			break;
		}
	}

	// 对返回键进行监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Only in "GESTURE_NARMAL" mode does back also finish the listed wallet screens
			// through MyApplication.finishActivityByClassList. In the other modes only this screen
			// closes.
			if ("GESTURE_NARMAL".equals(flag)) {

				// 关闭所有界面 --> 钱包相关界面
				List<Class<?>> activityList = Collections
						.synchronizedList(new LinkedList<Class<?>>());
				activityList.add(BillDetailsActivity.class);
				activityList.add(BillListActivity.class);
				activityList.add(GesturesManagerActivity.class);
				activityList.add(MyWalletActivity.class);
				activityList.add(AccountSecurityManagerActivity.class);
				activityList.add(AccountRechargeActivity.class);
				activityList.add(TransactionSuccessActivity.class);
				activityList.add(BalanceDepositActivity.class);
				activityList.add(PayManagerActivity.class);
				MyApplication.finishActivityByClassList(activityList);
			}
			finish();
			// Returning true consumes the back key so the default handling does not run as well;
			// other keys go to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

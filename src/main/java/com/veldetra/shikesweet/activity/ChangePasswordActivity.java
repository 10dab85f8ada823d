/*
 * Lets a logged-in user change their password by entering the old password, the new one and a
 * confirmation, checking all three locally and then sending MD5 hashes of the old and new values
 * through HttpUtils.updatePassword. When the reply carries error code 3000, logout clears login
 * state on a worker thread and posts message 0. On the UI thread, message 0 shows a dialog that
 * cannot be cancelled. Its button restarts the push service and posts message 1, which opens
 * LoginActivity and finishes. Text watchers and focus listeners show or hide each field's clear
 * button and cap input at 16 characters.
 */
package com.veldetra.shikesweet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.DBService;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrAppUtil;
import com.veldetra.utils.QrMd5;
import com.veldetra.utils.ToastUtil;

/**
 * 功能描述:
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements PushObserver.IPushObserver
{
	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;
	/**
	 * Old password field; field number 1 is the id passed to its watcher and focus listener, and
	 * it pairs with btn_clear1 (likewise 2 and 3 below).
	 */
	@ViewInject(R.id.et_content1)
	private MaterialEditText et_content1;
	@ViewInject(R.id.et_content2)
	private MaterialEditText et_content2;
	@ViewInject(R.id.et_content3)
	private MaterialEditText et_content3;
	@ViewInject(R.id.btn_clear1)
	private ImageView btn_clear1;
	@ViewInject(R.id.btn_clear2)
	private ImageView btn_clear2;
	@ViewInject(R.id.btn_clear3)
	private ImageView btn_clear3;
	/**
	 * Loaded in initViews, read by verifyUserInfo to check the old password and by logout to save
	 * the account, then set to null at the end of logout.
	 */
	private UserInfo userInfo = null;

	@Override
	protected void init()
	{
		// 设置Activity全透明状态栏
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout()
	{
		return R.layout.activity_change_password;
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		// Registers for push callbacks (see updatePush); onDestroy removes the registration.
		PushObserver.getInstance().addObserver(this);
		// 设置标题和Back键
		mToolbar.setTitle(GlobalUtil.getString(context, R.string.change_pwd_page_title));
		mToolbar.setTitleTextColor(Color.WHITE);
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);// 设置Toolbar左边希望显示的按钮（NavigationIcon）
		mToolbar.setNavigationOnClickListener(new View.OnClickListener()// 设置监听器，利用实现的toolbar监听NavigationIcon
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// 初始化信息
		userInfo = SPService.getUserInfo(context);
		// Without stored user info the old password cannot be checked, so the page closes at once
		// and the listeners below are never attached.
		if (userInfo == null)
		{
			ToastUtil.show(context, R.string.data_init_fail);
			finish();
		}
		else
		{
			et_content1.setTypeface(Typeface.SANS_SERIF);
			et_content2.setTypeface(Typeface.SANS_SERIF);
			et_content3.setTypeface(Typeface.SANS_SERIF);
			// The number given to each watcher and listener picks which field and which clear
			// button it acts on.
			et_content1.addTextChangedListener(new MyTextWatcher(1));
			et_content2.addTextChangedListener(new MyTextWatcher(2));
			et_content3.addTextChangedListener(new MyTextWatcher(3));
			et_content1.setOnFocusChangeListener(new MyFocusChangeListener(1));
			et_content2.setOnFocusChangeListener(new MyFocusChangeListener(2));
			et_content3.setOnFocusChangeListener(new MyFocusChangeListener(3));
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Closing tracked dialogs and dropping queued handler messages stops messages 0 and 1 from
		// showing a dialog or starting LoginActivity after the page is gone.
		PushObserver.getInstance().removeObserver(this);
		DialogManager.getInstance().closeAll();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Checks trimmed input in a fixed order and stops at the first failure, setting the error on
	 * that field and returning null. Example: an old password of "abc" fails the under-6 check on
	 * field 1, and the new password is not looked at. On success it returns [old, new, confirm].
	 * The confirmation has no length checks of its own, because it must equal the new password,
	 * which is already limited to 6–16 characters.
	 */
	private String[] verifyUserInfo()
	{
		String[] info = new String[3];
		final String str1 = et_content1.getText().toString().trim();
		final String str2 = et_content2.getText().toString().trim();
		final String str3 = et_content3.getText().toString().trim();
		if (str1.length() < 1)
		{
			et_content1.setError(GlobalUtil.getString(context, R.string.change_pwd_error_please_enter_old_password));
			return null;
		}
		else if (str1.length() < 6)
		{
			et_content1.setError(GlobalUtil.getString(context, R.string.change_pwd_error_old_password_cannot_be_less_than_6_characters));
			return null;
		}
		else if (str1.length() > 16)
		{
			et_content1.setError(GlobalUtil.getString(context, R.string.change_pwd_error_old_password_cannot_exceed_16_characters));
			return null;
		}
		else if (str2.length() < 1)
		{
			et_content2.setError(GlobalUtil.getString(context, R.string.change_pwd_error_please_enter_new_password));
			return null;
		}
		else if (str2.length() < 6)
		{
			et_content2.setError(GlobalUtil.getString(context, R.string.change_pwd_error_new_password_cannot_be_less_than_6_characters));
			return null;
		}
		else if (str2.length() > 16)
		{
			et_content2.setError(GlobalUtil.getString(context, R.string.change_pwd_error_new_password_cannot_exceed_16_characters));
			return null;
		}
		else if (str3.length() < 1)
		{
			et_content3.setError(GlobalUtil.getString(context, R.string.change_pwd_error_please_enter_confirm_new_password));
			return null;
		}
		else if (!str2.equals(str3))
		{
			et_content3.setError(GlobalUtil.getString(context, R.string.change_pwd_error_the_two_passwords_you_typed_do_not_match));
			return null;
		}
		else if (!userInfo.getPassword().trim().equals(et_content1.getText().toString().trim()))
		{
			et_content1.setError(GlobalUtil.getString(context, R.string.change_pwd_error_old_password_error));
			return null;
		}
		else if (et_content1.getText().toString().trim().equals(et_content2.getText().toString().trim()))
		{
			et_content2.setError(GlobalUtil.getString(context, R.string.change_pwd_error_new_old_password_cannot_be_same));
			return null;
		}
		info[0] = str1;
		info[1] = str2;
		info[2] = str3;
		return info;
	}

	@OnClick({ R.id.btn_commit, R.id.btn_clear1, R.id.btn_clear2, R.id.btn_clear3 })
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_commit:
				// Only input that passes every check reaches commit; on failure the error text is
				// already shown on the field.
				if (verifyUserInfo() != null)
				{
					commit(verifyUserInfo());
				}
				break;
			case R.id.btn_clear1:
				// Emptying the field fires its watcher, which hides the clear button once the
				// length is 0 if the field has focus.
				et_content1.setText("");
				break;
			case R.id.btn_clear2:
				et_content2.setText("");
				break;
			case R.id.btn_clear3:
				et_content3.setText("");
				break;

			default:
				break;
		}
	}

	private void commit(String[] params)
	{
		// The confirmation value (params[2]) is not sent; only the hashes of the old and new
		// passwords go to the server.
		HttpUtils.getInstance(context.getApplicationContext()).updatePassword(QrMd5.MD5(params[0]), QrMd5.MD5(params[1]),
				new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class)
				{

					@Override
					public void onResult(RespBaseInfo respBaseInfo, String resultInfo)
					{
						// Only error code 3000 starts logout; with any other code this callback
						// leaves the page as it is.
						if (respBaseInfo.getErrCode() == 3000)
						{
							logout();
						}
					}
				});

	}

	/**
	 * 功能描述:显示登录提示框
	 */
	private void showLoginHintDialog()
	{
		// 显示登录提示框
		MaterialDialog dialog = new MaterialDialog.Builder(context)
				.title(R.string.change_pwd_dialog_title_logoff_notification).content(R.string.change_pwd_dialog_content_logoff_notification)
				.cancelable(false).positiveText(R.string.positive).onPositive(new MaterialDialog.SingleButtonCallback()
				{

					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
					{
						// Starting the service runs off the UI thread; the UI step (opening the
						// login page) is sent back to the handler as message 1.
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								Intent it = new Intent(context, DDClientService.class);
								startService(it);
								// Set before message 1 is posted, so the flag is already true when
								// the login page opens.
								Constant.serviceIsRunning = true;
								mHandler.sendMessage(mHandler.obtainMessage(1));
							}
						}).start();
					}
				}).show();
		// Registering the dialog lets onDestroy's closeAll dismiss it.
		DialogManager.getInstance().add(dialog);
	}

	/**
	 * 登出
	 */
	private void logout()
	{
		// Clears session state off the UI thread and ends by posting message 0, so the observer
		// notification and dialog run on the handler's thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Constant.isShowRedDot = false;
				// 清空所有红点
				Constant.redDotMaps.clear();
				SPService.setLoginSuccess(context, false);
				// 保存账号（不保存密码）
				DBService.getInstance(context.getApplicationContext())
						.saveLoginParams(new SaveAccountDB(GlobalUtil.getValidString(userInfo.getHeadUrl()), userInfo.getAccount(), "", true, false, true));
				// 取消notification
				if (DDClientService.notificationManager != null)
				{
					// Notifications 1 and 3 are cancelled only if the push service's notification
					// manager exists.
					DDClientService.notificationManager.cancel(1);
					DDClientService.notificationManager.cancel(3);
				}
				// Cleared only after saveLoginParams above has read the head URL and account from
				// it.
				userInfo = null;
				SPService.setUserInfo(context, null);
				SPService.setAccessToken(context, null);
				// The flag is set false just before the push service is stopped.
				Constant.serviceIsRunning = false;
				// 停止push service
				QrAppUtil.stopRunningService(context, DDClientService.class.getName());
				mHandler.sendMessage(mHandler.obtainMessage(0));
			}
		}).start();
	}

	/**
	 * Serves all three fields; id (1–3) selects which field and clear button onTextChanged
	 * updates.
	 */
	private class MyTextWatcher implements TextWatcher
	{

		int id = -1;

		public MyTextWatcher(int id)
		{
			this.id = id;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

			String content = s.toString();
			if (id == 1)
			{
				// Changes the clear button only while the field has focus; when the field is not
				// focused, MyFocusChangeListener keeps the button hidden.
				if (et_content1.hasFocus())
				{
					if (content.length() > 0)
						btn_clear1.setVisibility(View.VISIBLE);
					else
						btn_clear1.setVisibility(View.GONE);
				}
				// Caps input at 16 characters. Example: pasting 20 characters shows a toast, keeps
				// the first 16 and moves the cursor to the end. The setText call fires
				// onTextChanged again with 16 characters, which does not pass the check, so the
				// cycle stops.
				if (content.length() > 16)
				{
					ToastUtil.show(context, R.string.change_pwd_error_old_password_cannot_exceed_16_characters);
					et_content1.setText(content.substring(0, 16));
					et_content1.setSelection(et_content1.getText().toString().length());
				}
			}
			else if (id == 2)
			{
				if (et_content2.hasFocus())
				{
					if (content.length() > 0)
						btn_clear2.setVisibility(View.VISIBLE);
					else
						btn_clear2.setVisibility(View.GONE);
				}
				if (content.length() > 16)
				{
					ToastUtil.show(context, R.string.change_pwd_error_new_password_cannot_exceed_16_characters);
					et_content2.setText(content.substring(0, 16));
					et_content2.setSelection(et_content2.getText().toString().length());
				}
			}
			else if (id == 3)
			{
				if (et_content3.hasFocus())
				{
					if (content.length() > 0)
						btn_clear3.setVisibility(View.VISIBLE);
					else
						btn_clear3.setVisibility(View.GONE);
				}
				if (content.length() > 16)
				{
					ToastUtil.show(context, R.string.change_pwd_error_confirm_new_password_cannot_exceed_16_characters);
					et_content3.setText(content.substring(0, 16));
					et_content3.setSelection(et_content3.getText().toString().length());
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	}

	/**
	 * Gaining focus shows the clear button only if the field has text. Losing focus always hides
	 * it, so the focused field is the only one whose clear button can show.
	 */
	private class MyFocusChangeListener implements View.OnFocusChangeListener
	{

		int id = -1;

		public MyFocusChangeListener(int id)
		{
			this.id = id;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus)
			{
				if (((MaterialEditText) v).getText().toString().length() > 0)
				{
					if (id == 1)
					{
						btn_clear1.setVisibility(View.VISIBLE);
					}
					else if (id == 2)
					{
						btn_clear2.setVisibility(View.VISIBLE);
					}
					else if (id == 3)
					{
						btn_clear3.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (id == 1)
					{
						btn_clear1.setVisibility(View.GONE);
					}
					else if (id == 2)
					{
						btn_clear2.setVisibility(View.GONE);
					}
					else if (id == 3)
					{
						btn_clear3.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				if (id == 1)
				{
					btn_clear1.setVisibility(View.GONE);
				}
				else if (id == 2)
				{
					btn_clear2.setVisibility(View.GONE);
				}
				else if (id == 3)
				{
					btn_clear3.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Wraps the work in a HandleItem run by HandleUtil. Update sends types 103 and 102 to the
	 * admin expiry helper (toast or reminder dialog) and types 105 and 104 to the auth helper; any
	 * other type is ignored. The dialog types cast data to TempAtteExpiredMsg.
	 */
	@Override
	public void updatePush(final int pushType, final Object data)
	{
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack()
		{

			@Override
			public void Update()
			{
				// 临时授权
				if (pushType == 103)
				{
					AttentionDeviceExpireService_Admin.showToast(context, data);
				}
				else if (pushType == 102)
				{
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				}
				else if (pushType == 105)
				{
					AttentionDeviceExpireService_Auth.showToast(context, data);
				}
				else if (pushType == 104)
				{
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
				}
			}

			@Override
			public void Get()
			{

			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj)
	{

	}

	@Override
	public void onHandleMessage(int what, int arg1, int arg2, Object obj)
	{
		// Message 0 arrives after logout finishes and message 1 after the push service is
		// restarted from the dialog.
		super.onHandleMessage(what, arg1, arg2, obj);
		switch (what)
		{
			case 0:
				// 通知View观察者
				ViewObserver.getInstance().notifyObserver(2, null);
				// 显示登陆提示框
				showLoginHintDialog();
				break;
			case 1:
				Intent intent = new Intent(context, LoginActivity.class);
				// This extra is what LoginActivity receives to tell it how it was entered.
				intent.putExtra("ENTER_LOGIN_KEY", "LOGIN_NARMAL");
				startActivity(intent);
				finish();
				break;

			default:
				break;
		}
	}
}

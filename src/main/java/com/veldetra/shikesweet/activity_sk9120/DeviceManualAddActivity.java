/*
 * Collects a device name and a device ID for manual binding and sends them to the server. Two text
 * watchers and two focus listeners, told apart by an id of 1 or 2, show each field's clear button
 * and cap the length while the user types. On commit, verifyInfo checks the fields, then commit
 * turns the decimal ID into upper-case hex padded to at least 8 digits before calling
 * HttpUtils.ManualAddDevice. A success dialog finishes both this activity and DeviceAddActivity.
 * Push messages about expired temporary attention are handled through HandleUtil, as on the device
 * screen.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

public class DeviceManualAddActivity extends BaseActivity implements PushObserver.IPushObserver {
	
	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;
	@ViewInject(R.id.et_content1)
	private MaterialEditText et_content1;
	@ViewInject(R.id.et_content2)
	private MaterialEditText et_content2;
	@ViewInject(R.id.btn_clear1)
	private ImageView btn_clear1;
	@ViewInject(R.id.btn_clear2)
	private ImageView btn_clear2;
	
	@Override
	protected void init() {
		GlobalUtil.setStatusBarTranslucent(context);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_device_manual_add;
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		PushObserver.getInstance().addObserver(this);
		mToolbar.setTitle(GlobalUtil.getString(context, R.string.device_add_manual_page_title));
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
		
		// The ids 1 and 2 tell the shared listener classes which field and which clear button they
		// work on.
		et_content1.addTextChangedListener(new MyTextWatcher(1));
		et_content2.addTextChangedListener(new MyTextWatcher(2));
		
		et_content1.setOnFocusChangeListener(new MyFocusChangeListener(1));
		et_content2.setOnFocusChangeListener(new MyFocusChangeListener(2));
	}
	
	@Override
	protected void onDestroy() {
		PushObserver.getInstance().removeObserver(this);
		DialogManager.getInstance().closeAll();
		super.onDestroy();
	}
	
	/**
	 * Returns {name, id} or null, setting an error on the first failing field in order: empty
	 * name, empty ID, ID shorter than 10. Since the watcher cuts the ID at 10, a valid ID has
	 * exactly 10 characters; "12345" gets the QR-code ID error and null is returned.
	 */
	private String[] verifyInfo() {
		
		String[] info = new String[2];
		
		String str1 = et_content1.getText().toString().trim();
		String str2 = et_content2.getText().toString().trim();
		
		if (str1.length() < 1) {
			et_content1.setError(GlobalUtil.getString(context, R.string.device_add_manual_error_please_enter_device_name));
			info = null;
		} else if (str2.length() < 1) {
			et_content2.setError(GlobalUtil.getString(context, R.string.device_add_manual_error_please_enter_device_id));
			info = null;
		} else if (str2.length() < 10) {
			et_content2.setError(GlobalUtil.getString(context, R.string.device_add_manual_error_please_enter_qrcode_device_id));
			info = null;
		} else {
			info[0] = str1;
			info[1] = str2;
		}
		return info;
	}
	
	@OnClick({ R.id.btn_commit, R.id.btn_clear1, R.id.btn_clear2 })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_commit:
				if (verifyInfo() != null)
					commit(verifyInfo());
				break;
			case R.id.btn_clear1:
				et_content1.setText("");
				break;
			case R.id.btn_clear2:
				et_content2.setText("");
				break;
		}
	}
	
	/**
	 * 提交表单数据
	 * 
	 * @param parameter
	 */
	private void commit(String[] parameter) {
		
		// The 10-character ID is read as a decimal long and written as upper-case hex, e.g.
		// "0000000255" gives 255, then "FF", which is padded to "000000FF"; "1234567890" gives
		// "499602D2", already 8 digits. The largest 10-digit value gives 9 hex digits, so 8 is
		// only a minimum.
		String content = Long.toHexString(Long.parseLong(parameter[1])).toUpperCase();
		if (content.length() < 8) {
			// len is worked out before the loop because content grows on each pass.
			int len = 8 - content.length();
			for (int i = 0; i < len; i++) {
				content = "0" + content;
			}
		}
		// The array from verifyInfo is changed in place, so the request carries the hex form
		// rather than the typed digits.
		parameter[1] = content;
		
		HttpUtils.getInstance(context.getApplicationContext()).ManualAddDevice(parameter, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
			
			@Override
			public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
				
				// Only errCode 3000 clears the form and shows the dialog; any other code reaching
				// onResult does nothing.
				if (respBaseInfo.getErrCode() == 3000) {
					
					et_content1.setText("");
					et_content2.setText("");
					
					showSuccessDialog();
				}
				
			}
			
			@Override
			public void onFail(int code, String msg) {
				// Codes 3106 and 3105 get their own string resources; any other failure shows the
				// message text passed in.
				if (code == 3106)
					ToastUtil.show(context, R.string.device_already_be_binding);
				
				else if (code == 3105)
					ToastUtil.show(context, R.string.device_does_not_exist);
				else
					ToastUtil.show(context, msg);
			}
		});
		
	}
	
	private void showSuccessDialog() {
		// The dialog cannot be cancelled, so the positive button is the way out. It is registered
		// with DialogManager so that closeAll in onDestroy dismisses it.
		MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.remind).content("设备添加成功").positiveText(R.string.positive)
				.cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
					
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						finish();
						MyApplication.finishActivity(DeviceAddActivity.class);
					}
				}).show();
		DialogManager.getInstance().add(dialog);
	}
	
	/**
	 * *********************接受Push消息*********************
	 */
	
	@Override
	public void updatePush(final int pushType, final Object data) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			
			@Override
			public void Update() {
				// Here types 103 and 105 only show a toast, whereas the device screen calls
				// exitOperate for them.
				if (pushType == 103) {
					AttentionDeviceExpireService_Admin.showToast(context, data);
				} else if (pushType == 102) {
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				}
				
				/***********************Auth***********************/
				else if (pushType == 105) {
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
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}
	
	private class MyFocusChangeListener implements View.OnFocusChangeListener {
		
		int id = -1;
		
		public MyFocusChangeListener(int id) {
			this.id = id;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			// A clear button is visible only while its field has focus and holds text; losing
			// focus always hides it.
			if (hasFocus) {
				if (((MaterialEditText) v).getText().toString().length() > 0) {
					if (id == 1) {
						btn_clear1.setVisibility(View.VISIBLE);
					} else if (id == 2) {
						btn_clear2.setVisibility(View.VISIBLE);
					}
				} else {
					if (id == 1)
						btn_clear1.setVisibility(View.GONE);
					else if (id == 2)
						btn_clear2.setVisibility(View.GONE);
				}
			} else {
				if (id == 1)
					btn_clear1.setVisibility(View.GONE);
				else if (id == 2)
					btn_clear2.setVisibility(View.GONE);
			}
			
		}
	}
	
	private class MyTextWatcher implements TextWatcher {
		
		int id = -1;
		
		public MyTextWatcher(int id) {
			this.id = id;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A focus check limits the clear-button update to the field being edited; setText("")
			// from a clear button hides its button through this same path.
			String content = s.toString();
			
			if (id == 1) {
				if (et_content1.hasFocus()) {
					if (content.length() > 0)
						btn_clear1.setVisibility(View.VISIBLE);
					
					else
						btn_clear1.setVisibility(View.GONE);
				}
				
				// Names over 25 characters are cut back, e.g. pasting 30 characters shows a toast
				// and keeps the first 25. That setText calls this method again, this time within
				// the limit, and the cursor is moved to the end.
				if (content.length() > 25) {
					ToastUtil.show(context, R.string.device_add_manual_error_device_name_cannot_exceed_25_characters);
					et_content1.setText(content.substring(0, 25));
					et_content1.setSelection(et_content1.getText().toString().length());
				}
			} else if (id == 2) {
				if (et_content2.hasFocus()) {
					if (content.length() > 0)
						btn_clear2.setVisibility(View.VISIBLE);
					
					else
						btn_clear2.setVisibility(View.GONE);
				}
				
				// The ID is capped at 10 characters in the same way, which together with
				// verifyInfo's minimum fixes its length at 10.
				if (content.length() > 10) {
					ToastUtil.show(context, R.string.device_add_manual_error_only_allow_enter_device_id);
					et_content2.setText(content.substring(0, 10));
					et_content2.setSelection(et_content2.getText().toString().length());
				}
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
}

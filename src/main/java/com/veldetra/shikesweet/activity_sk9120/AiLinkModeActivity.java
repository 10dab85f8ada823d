/*
 * Runs ESP-Touch Wi-Fi provisioning from the phone's current Wi-Fi network and, when launched with
 * a "params" extra, then registers the device with the server. Tapping send checks the form and
 * starts EsptouchAsyncTask3, which builds an EsptouchTask in the background and waits for one
 * result. A success leads either to a completion dialog or to commit(); a failure or a cancel
 * leads to a hint dialog where the user picks failure or success. The per-task mLock guards
 * creating and interrupting the EsptouchTask across the UI and background threads. The push
 * observer is registered in initViews and removed in onDestroy, which also stops the running task.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.EspWifiAdminUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.RespDevList;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.NewProgressDialog;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.KeyBoardUtil;
import com.veldetra.utils.ToastUtil;

import java.util.List;

/**
 * @Features AI-LINK配网
 */
public class AiLinkModeActivity extends BaseActivity implements PushObserver.IPushObserver {
	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar; // 工具条
	@ViewInject(R.id.tv_ssid)
	private TextView tv_ssid; // 手机 连接的wifi热点名称
	@ViewInject(R.id.et_password)
	private EditText et_password; // 手机 连接的wifi热点的密码
	@ViewInject(R.id.mSwitchCompat)
	private SwitchCompat mSwitchCompat; // 是否隐藏了ssid;

	/**
	 * Dialog handles kept so dismissDialog can close them: 1 is the network-config success, 2 the
	 * failure/success choice, 3 the add-device success, 4 the add-device error.
	 */
	private MaterialDialog mdDialog1, mdDialog2, mdDialog3, mdDialog4;
	/**
	 * Two list labels for the hint dialog; index 0 is handled as a failed configuration and index
	 * 1 as a successful one.
	 */
	private String[] item = new String[2];
	private EspWifiAdminUtil mEspWifiAdminUtil;
	/**
	 * Non-null only when the starter passed a "params" extra, and that selects the add-device
	 * flow; params[0] and params[1] go to addDevice, and params[1] is matched against device
	 * serial numbers.
	 */
	private String[] params;
	/**
	 * Set by the device-list callbacks and read in its onFinish, so they must be reset before each
	 * request.
	 */
	private boolean isRequestSuccess;
	private boolean isExist;
	/**
	 * Kept so onDestroy can cancel and interrupt the running provisioning task.
	 */
	private EsptouchAsyncTask3 mEsptouchAsyncTask;
	

	@Override
	protected void init() {
		// 此页面状态栏的颜色随标题栏而设置
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_ailink_mode;
	}

	@Override
	protected void initSettings() {
		super.initSettings();
		Intent intent = getIntent();
		// Without the extra, params stays null and the page runs the plain network-configuration
		// flow.
		if (intent.hasExtra("params")) {
			params = intent.getExtras().getStringArray("params");
		}
	}

	@Override
	protected void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		// Saving and restoring params keeps the chosen flow across activity recreation.
		outState.putStringArray("params", params);
	}

	@Override
	protected void restoreData(Bundle savedInstanceState) {
		super.restoreData(savedInstanceState);
		params = savedInstanceState.getStringArray("params");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Registered here and removed in onDestroy; while registered, push messages arrive in
		// updatePush.
		PushObserver.getInstance().addObserver(AiLinkModeActivity.this);
		mToolbar.setTitle(GlobalUtil.getString(context, R.string.ailink_page_title));
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
		mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
		setSupportActionBar(mToolbar); // 将mToolbar与当前界面关联
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		item[0] = GlobalUtil.getString(context, R.string.ailink_arrays_item_1);
		item[1] = GlobalUtil.getString(context, R.string.ailink_arrays_item_2);
		// onResume reads the connected SSID through this helper; the null check there covers the
		// case where it was never created.
		mEspWifiAdminUtil = new EspWifiAdminUtil(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mEspWifiAdminUtil != null) {
			// Re-read on every resume, so returning from the system Wi-Fi settings shows the new
			// network; an empty SSID later blocks sending.
			if (mEspWifiAdminUtil.getWifiConnectedSsid() != null) {
				tv_ssid.setText(mEspWifiAdminUtil.getWifiConnectedSsid());
				et_password.requestFocus();
			} else {
				tv_ssid.setText("");
			}
		} else {
			tv_ssid.setText("");
		}
	}

	@Override
	protected void onDestroy() {
		PushObserver.getInstance().removeObserver(AiLinkModeActivity.this);
		if (mEsptouchAsyncTask != null) {
			// Takes the same lock as doInBackground: either the EsptouchTask is not built yet and
			// cancel(false) makes doInBackground return early, or it is built and gets interrupted
			// here.
			synchronized (mEsptouchAsyncTask.mLock) {
				mEsptouchAsyncTask.cancel(false);
				if (mEsptouchAsyncTask.mEsptouchTask != null) {
					mEsptouchAsyncTask.mEsptouchTask.interrupt();
				}
			}
		}
		dismissDialog();
		super.onDestroy();
	}
	
	@OnClick(R.id.btn_send)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:

			KeyBoardUtil.hideKeybord(et_password);

			// Checks run in this order: Wi-Fi on, SSID present, password non-empty, trimmed
			// password at least 8 characters (the WPA passphrase minimum); for example, "  1234567
			// " trims to 7 characters and is rejected.
			if (mEspWifiAdminUtil.isWifiEnabled()) {
				if (tv_ssid.getText().toString().trim().isEmpty()) {
					ToastUtil.show(AiLinkModeActivity.this.context, R.string.ailink_toast_no_connect_wifi_hint);
					return;
				}
				if (et_password.getText().toString().trim().isEmpty()) {
					ToastUtil.show(AiLinkModeActivity.this.context, R.string.ailink_toast_please_wifi_password_hint);
					return;
				}
				if (et_password.getText().toString().trim().length() < 8) {
					ToastUtil.show(AiLinkModeActivity.this.context, R.string.ailink_toast_wifi_password_length_hint);
					return;
				}
				String apSsid = tv_ssid.getText().toString();
				// The password is sent untrimmed, even though the checks above use the trimmed
				// text.
				String apPassword = et_password.getText().toString();
				String apBssid = mEspWifiAdminUtil.getWifiConnectedBssid();
				// When checked, the SSID is treated as hidden, which EsptouchTask receives as
				// isSsidHidden.
				boolean isSsidHidden = mSwitchCompat.isChecked() ? true : false; // 这里是指，是否隐藏了SSID
                
				// AsyncTask parameters are all strings, so the flag is encoded as "YES"/"NO" and
				// the result count as "1" (wait for a single device); doInBackground decodes both.
				String isSsidHiddenStr = "NO";
                String taskResultCountStr = Integer.toString(1);
                if (isSsidHidden){
                	isSsidHiddenStr = "YES";
                }
                
				Log.d("__IEsptouchTask", "mBtnConfirm is clicked, mEdtApSsid = " + apSsid);
				mEsptouchAsyncTask = new EsptouchAsyncTask3();
				// Argument order must match indices 0 to 4 read in doInBackground: SSID, BSSID,
				// password, hidden flag, result count.
				mEsptouchAsyncTask.execute(apSsid, apBssid, apPassword, isSsidHiddenStr, taskResultCountStr);
			} else {
				ToastUtil.show(AiLinkModeActivity.this.context, R.string.wifi_is_not_enabled);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 关闭弹窗
	 */
	private void dismissDialog() {
		// 点击完成，配网成功的弹窗
		if (mdDialog1 != null) {
			// Each dialog is dismissed only when it is showing and the activity is not already
			// finishing.
			if (mdDialog1.isShowing() && !isFinishing()) {
				mdDialog1.dismiss();
			}
		}
		// 点击重新配网，多选的弹窗
		if (mdDialog2 != null) {
			if (mdDialog2.isShowing() && !isFinishing()) {
				mdDialog2.dismiss();
			}
		}
		// 点击多选弹窗中完成，添加成功的弹窗
		if (mdDialog3 != null) {
			if (mdDialog3.isShowing() && !isFinishing()) {
				mdDialog3.dismiss();
			}
		}
		// 请求添加设备接口后返回错误的弹窗
		if (mdDialog4 != null) {
			if (mdDialog4.isShowing() && !isFinishing()) {
				mdDialog4.dismiss();
			}
		}
	}

	/**
	 * 提示弹窗
	 */
	private void showHintDialog(final IEsptouchTask mEsptouchTask, final Object mLock) {
		// Called with a null task and lock after the user cancels the progress dialog, and with
		// the live task and lock after a failed result.
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.remind);
		builder.content(R.string.ailink_dialog_hint);
		builder.items(item);
		builder.itemColor(GlobalUtil.getColor(context, R.color.theme_color));
		builder.cancelable(false);
		builder.itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
				// Interrupts the provisioning task before acting on the choice; the null checks
				// cover the cancel path, where the task was already interrupted.
				if (mLock != null) {
					synchronized (mLock) {
						if (mEsptouchTask != null) {
							mEsptouchTask.interrupt();
						}
					}
				}

				// Choosing the failure item only shows a toast and leaves the user on this page to
				// try again.
				if (which == 0) {
					
					ToastUtil.show(context, R.string.configuration_failed);
					
				} else if (which == 1) {
					
					// params不为null时，当前流程为添加设备流程
					if (AiLinkModeActivity.this.params != null) {
						commit(mLock, mEsptouchTask); // 调用添加设备的接口
					} else {
						ToastUtil.show(context, R.string.configuration_success);
						
						// The network-config flow ends by closing this page and the Wi-Fi and
						// config setup pages.
						AiLinkModeActivity.this.context.finish();
						MyApplication.finishActivity(WifiConfigBaseActivity.class);
						MyApplication.finishActivity(ConfigBaseActivity.class);
					}
				}
			}
		});
		mdDialog2 = builder.show();
	}

	/**
	 * 调用添加设备的接口
	 */
	private void commit(final Object mLock, final IEsptouchTask mEsptouchTask) {
		// The progress dialog is dismissed in every callback branch except code 3106, where
		// getDeviceList's onFinish dismisses it.
		mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.request_waiting_hint));
		HttpUtils.getInstance(context.getApplicationContext()).addDevice(params[0], params[1],
				new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class, false) {
					@Override
					public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
						// Only error code 3000 is handled as success here; the completion dialog
						// closes this page and the setup pages behind it.
						if (respBaseInfo.getErrCode() == 3000) {
							mProgressDialog.dismiss();
							mdDialog3 = new MaterialDialog.Builder(context).title(R.string.remind)
									.content(R.string.configuration_success).positiveText(R.string.complete)
									.cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
										@Override
										public void onClick(MaterialDialog dialog, DialogAction which) {
											if (mLock != null) {
												synchronized (mLock) {
													if (mEsptouchTask != null) {
														mEsptouchTask.interrupt();
													}
												}
											}

											AiLinkModeActivity.this.finish();
											MyApplication.finishActivity(WifiConfigBaseActivity.class);
											MyApplication.finishActivity(AlarmDeviceNetworkingActivity.class);
											MyApplication.finishActivity(DeviceAddActivity.class);
										}
									}).show();
						}
					}

					@Override
					public void onFail(int code, String msg) {
						// For an already bound device, the device list is fetched to tell whether
						// the current user or someone else owns it.
						if (code == 3106) { // 设备已被绑定
							getDeviceList(mLock, mEsptouchTask); // 调用设备列表接口
						} else if (code == 3105) { //设备不存在
							mProgressDialog.dismiss();
							showErrorDialog(code, R.string.device_does_not_exist, null, mLock, mEsptouchTask);
						} else {
							mProgressDialog.dismiss();
							// Any other code shows the server message with retry and cancel
							// buttons.
							showErrorDialog(code, -1, msg, mLock, mEsptouchTask);
						}
					}
				});
	}

	/**
	 * 调用设备列表的接口
	 */
	protected void getDeviceList(final Object mLock, final IEsptouchTask mEsptouchTask) {
		// Reset because this can run again after a retry, and onFinish decides from these flags
		// alone.
		isRequestSuccess = false;
		isExist = false;
		HttpUtils.getInstance(context.getApplicationContext()).getDeviceList(false,
				new LiteHttpListener<RespDevList>(context, RespDevList.class, false) {
					@Override
					public void onResult(RespDevList respDevList, String resultInfo) {
						if (respDevList.getErrCode() == 3000) {
							List<DeviceVo> tmps = respDevList.getDeviceVos();
							if (tmps != null) {
								for (DeviceVo vo : tmps) {
									// 查看设备是否已经绑定,ownership为0代表本人设备
									if (vo.getOwnership() == 0 && params[1].equals(vo.getSn())) {
										isExist = true;
										break;
									}
								}
							}
							// Set even when the list is null, so a null list leads to the "bound
							// by someone else" message.
							isRequestSuccess = true;
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						mProgressDialog.dismiss();
						// If the list request failed, only the progress dialog is closed and no
						// error dialog appears.
						if (isRequestSuccess) {
							if (isExist) { // 本人设备
								showErrorDialog(3106, R.string.device_already_be_oneself_binding, null, mLock,
										mEsptouchTask);
							} else {// 别人的设备
								showErrorDialog(3106, R.string.device_already_be_other_binding, null, mLock,
										mEsptouchTask);
							}
						}
					}
				});
	}

	/**不同的错误，弹出不同的弹窗
	 * @param code 错误码
	 * @param resId 弹窗中显示的提示信息
	 * @param str 弹窗中显示的提示信息
	 */
	private void showErrorDialog(int code, int resId, String str, final Object mLock, final IEsptouchTask mEsptouchTask) {
		String content = "";
		// resId -1 selects the raw message str; any other value is loaded as a string resource.
		if (resId == -1) {
			content = str;
		} else {
			content = GlobalUtil.getString(context, resId);
		}

		// 设备已被绑定或设备不存在时不再重试添加
		final boolean isNoAdd = (code == 3106 || code == 3105)? true : false;
		String s = null;
		if (isNoAdd) {
			s = GlobalUtil.getString(context, R.string.positive);
		} else {
			s = GlobalUtil.getString(context, R.string.retry);
		}

		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.remind);
		builder.content(content);
		builder.positiveText(s);
		if(!isNoAdd){
			builder.negativeText(R.string.cancel);
		}
		builder.cancelable(false);
		builder.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				if (!isNoAdd) { // 重试
					commit(mLock, mEsptouchTask); // 调用添加设备的接口
				} else {
					AiLinkModeActivity.this.finish();
					MyApplication.finishActivity(WifiConfigBaseActivity.class);
					MyApplication.finishActivity(AlarmDeviceNetworkingActivity.class);
					MyApplication.finishActivity(DeviceAddActivity.class);
				}
			}
		});

		mdDialog4 = builder.show();
	}

	// 回调
	private IEsptouchListener myListener = new IEsptouchListener() {
        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
        	runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        		}
        		
        	});
        }
    };
	
    /**
     * Each instance owns its own lock and EsptouchTask, so onDestroy and the dialogs act on the
     * task created by the latest click.
     */
    private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {

        private final Object mLock = new Object();
        private IEsptouchTask mEsptouchTask;

        @Override
        protected void onPreExecute() {
			// A cancelable progress dialog; cancelling it stops the task and then offers the hint
			// dialog so the user can still report the result.
			mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.configuration_please_wait), new NewProgressDialog.OnCancelDialogListener() {
				@Override
				public void onCancel() {
					synchronized (mLock) {
						Log.i("__IEsptouchTask", "progress dialog is canceled");
						EsptouchAsyncTask3.this.cancel(false);
						if (mEsptouchTask != null) {
							mEsptouchTask.interrupt();
						}
					}
					if (!isFinishing()) {
						// Null task and lock are passed because the task was just interrupted
						// above.
						showHintDialog(null, null);
					}
				}
			});
        }
        
        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            
            List<IEsptouchResult> resultList = null;
            int taskResultCount;
            
            // Building the task under the lock stops onCancel or onDestroy from running between
            // the cancel check and the task's creation.
            synchronized (mLock) {
                if (isCancelled()) {
                    return null;
                }
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                String isSsidHiddenStr = params[3];
                String taskResultCountStr = params[4];
				boolean isSsidHidden = false;
                if (isSsidHiddenStr.equals("YES")){
                    isSsidHidden = true;
                }
                // The result count parsed here is "1", as set in onClick.
                taskResultCount = Integer.parseInt(taskResultCountStr);
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHidden, context);
                mEsptouchTask.setEsptouchListener(myListener);
            }
            // executeForResults blocks, so it runs outside the lock; holding the lock here would
            // stall the UI-thread cancel and interrupt calls until provisioning ends.
            resultList = mEsptouchTask.executeForResults(taskResultCount);
            return resultList;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // AsyncTask calls onCancelled instead of this method after cancel(), so the null early
            // return in doInBackground does not reach here.
            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled
            if (!firstResult.isCancelled()) {
            	mProgressDialog.dismiss();
                // On success, the add-device flow sends the server request and the network-config
                // flow shows the completion dialog.
                if (firstResult.isSuc()) { // 解析结果成功
                	if (AiLinkModeActivity.this.params != null) { // 添加设备流程
                		commit(mLock, mEsptouchTask); // 调用添加设备的接口
                	} else { // 网络配置流程
                		mdDialog1 = new MaterialDialog.Builder(context).
                        title(R.string.remind).
                        content(R.string.configuration_success).
                        positiveText(R.string.complete).
                        cancelable(false).
                        onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
								synchronized (mLock) {
									if (mEsptouchTask != null) {
										mEsptouchTask.interrupt();
									}
								}
                            	
                        		context.finish();
                    			MyApplication.finishActivity(WifiConfigBaseActivity.class);
                    			MyApplication.finishActivity(ConfigBaseActivity.class);
                            }
                        }).
                        show();
					}
				} else {
					// On failure, the hint dialog gets the live task and lock so the user's choice
					// can interrupt it.
					if (!isFinishing()) {
                        showHintDialog(mEsptouchTask, mLock);
                    }
				}
            }
        }
    }

	@Override
	public void updatePush(final int pushType, final Object data) {
		// The push reaction is wrapped in a HandleItem and handed to HandleUtil to run.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {

			@Override
			public void Update() {
				// Types 103 and 105 show a toast and 102 and 104 show a reminder dialog, for
				// followed-device expiry and follower-user expiry; other types are ignored.
				if (pushType == 103) { // 关注设备过期的提示信息
					AttentionDeviceExpireService_Admin.showToast(context, data);
				} else if (pushType == 102) { // 关注设备过期
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg)data, false);
				} else if (pushType == 105) { // 关注设备用户过期的提示信息
					AttentionDeviceExpireService_Auth.showToast(context, data);
				} else if (pushType == 104) { // 关注设备用户过期
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg)data);
				}
			}

			@Override
			public void Get() {
			}

		};
		HandleUtil.getInstance(AiLinkModeActivity.this.context).executeHandleItem(item);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}
}

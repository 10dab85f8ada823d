/*
 * Lets the user send a time-sync request for the device chosen in GlobalUtil, and closes once the
 * reply carries code 3000. If no device is selected, initViews shows a toast and closes the
 * screen. The commit button leads to syncTime, which sends the device's serial number through
 * HttpUtils. While the screen exists it is registered with PushObserver. Each push is wrapped in a
 * HandleItem and sent by type to the expiry services or UpgradeService. onDestroy removes the
 * observer and closes every dialog held by DialogManager.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 发起对时
 */
public class ProgrammeActivity4 extends BaseActivity implements PushObserver.IPushObserver {

	@ViewInject(R.id.mToolbar)
	//标题栏
	private Toolbar mToolbar;

	/**
	 * Set once in initViews. syncTime and the type-4 push branch read it.
	 */
	private DeviceVo deviceVo;

	@Override
	protected void init() {
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_programme4;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Registered here and removed in onDestroy. Without the removal, pushes would still reach
		// this destroyed screen.
		PushObserver.getInstance().addObserver(this);

		//标题栏
		mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
		mToolbar.setTitleTextColor(Color.WHITE);
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
		setSupportActionBar(mToolbar);//设置此 toolbar 为activity 的actionbar
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		//点击toolbar 上的返回控件
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//获得device 对象，并且判断是否存在
		deviceVo = GlobalUtil.getSelectedDeviceVo(context);
		// finish() only schedules the close, so this method returns normally after the toast.
		if (deviceVo==null) {
			ToastUtil.show(context, R.string.data_init_fail);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		PushObserver.getInstance().removeObserver(this);
		// Closes any dialog that a push handler has added to DialogManager, so none outlives this
		// screen.
		DialogManager.getInstance().closeAll();
		super.onDestroy();
	}

	/**
	 * 发送对时请求，成功后关闭界面
	 */
	private void syncTime() {
		// If the device is missing, an empty serial number is sent instead of throwing.
		HttpUtils.getInstance(context.getApplicationContext()).syncTime(deviceVo != null ? deviceVo.getSn():"",
			new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
			@Override
			public void onResult(RespBaseInfo t, String resultInfo) {
				//发送成功，返回码为 3000
				if (t.getErrCode() == 3000) {
					// The toast uses the outer activity's context. No message is shown for codes
					// other than 3000, and the screen stays open.
					ToastUtil.show(ProgrammeActivity4.this.context, R.string.sync_time_success);
					finish();
				}
			}
		});
	}

	@OnClick({R.id.btn_commit})
	public void onClick(View v) {
		// Any click on btn_commit sends a request. A second tap before the reply comes sends
		// another one.
		switch (v.getId()) {
		//只要点击了按钮就发出同步请求
		case R.id.btn_commit:
			syncTime();
			break;
		default:
			break;
		}

	}

	@Override
	public void updatePush(final int pushType, final Object data) {
		// The push is wrapped in a callback and handed to HandleUtil rather than handled on the
		// spot. Update holds the work.
		HandleItem handleItem = new HandleItem();
		handleItem.handleCallBack = new HandleItem.HandleCallBack() {
			
			@Override
			public void Update() {
				// Types 102 to 105 carry a TempAtteExpiredMsg and are cast to it. Type 4 passes
				// its data unchanged to UpgradeService. Other types do nothing.
				if (pushType == 103) {
					AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
				}else if (pushType == 102) {
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				}else if (pushType == 105) {
					AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
				}else if (pushType == 104) {
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
				}else if (pushType == 4) {
					UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
				}
				
			}
			
			// Left empty, so this item only does work through Update.
			@Override
			public void Get() {
				
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(handleItem);
	}

	/**
	 * Required by IPushObserver. Notifications are ignored here.
	 */
	@Override
	public void onNotify(int type, int arg1, int arg2, Object obj) {
		
	}

}

/*
 * Shows the help screen: a themed toolbar whose back arrow finishes the activity. While it is
 * alive, push updates become expiry toasts or dialogs.
 */
package com.veldetra.shikesweet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;

/**
 * 帮助页面
 *
 */
public class HelpActivity extends BaseActivity implements PushObserver.IPushObserver {
	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;

	@Override
	protected void init() {
		GlobalUtil.setStatusBarTranslucent(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_help;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Paired with the removal in onDestroy, so push updates reach this screen only while it
		// exists.
		PushObserver.getInstance().addObserver(this);
		mToolbar.setTitle(GlobalUtil.getString(context, R.string.help_page_title));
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
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		PushObserver.getInstance().removeObserver(this);
		DialogManager.getInstance().closeAll();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	@Override
	public void updatePush(final int pushType,final Object data) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {			
			@Override
			public void Update() {
				if (pushType == 103) {
					AttentionDeviceExpireService_Admin.showToast(context, data);
				} else if (pushType == 102) {
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				} else if (pushType == 105) {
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
}

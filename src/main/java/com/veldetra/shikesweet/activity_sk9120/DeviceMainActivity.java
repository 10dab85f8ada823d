/*
 * Hosts one device's screen: a main fragment in the content frame and a left drawer fragment,
 * reached from a toolbar whose title and single settings item follow the drawer state. The drawer
 * listener, setDeviceName and setIsOnline share the fields deviceName, isOnline and isOpen, and
 * each path calls invalidateOptionsMenu so onPrepareOptionsMenu rebuilds the settings item from
 * them. Push messages arrive through updatePush and are handed to HandleUtil as a HandleItem. The
 * left fragment's observer is added on the first onResume, and it is removed, together with this
 * activity's push observer, in onDestroy.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.fragment_sk9120.DeviceLeftFragment;
import com.veldetra.shikesweet.fragment_sk9120.DeviceMainFragment;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.AlarmMsg;
import com.veldetra.shikesweet.service.push.protocol.ArmStateMsg;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

public class DeviceMainActivity extends BaseActivity implements PushObserver.IPushObserver {
	
	/**
	 * While the drawer is open the title shows the event-records string, so only the stored name
	 * is updated then; onDrawerClosed puts the stored name back into the title.
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
		if (!drawerLayout.isDrawerOpen(left_layout))
			mToolbar.setTitle(deviceName);
	}
	
	/**
	 * Invalidating the menu makes onPrepareOptionsMenu run again, so the settings item is hidden
	 * or shown to match the new flag.
	 */
	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
		invalidateOptionsMenu();
	}
	
	@Override
	protected void init() {
		GlobalUtil.setStatusBarTranslucent(context);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_device_main;
	}
	
	/**
	 * Cleared on the first onResume, so deviceLeftFragment.addObserver runs once per activity
	 * instance rather than on every resume.
	 */
	private boolean isFirst = true;
	
	private DeviceMainFragment deviceMainFragment;
	private DeviceLeftFragment deviceLeftFragment;
	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;
	@ViewInject(R.id.main_drawer_layout)
	private DrawerLayout drawerLayout;
	@ViewInject(R.id.main_left_layout)
	private FrameLayout left_layout;
	@ViewInject(R.id.null_view)
	private View null_view;
	
	private DeviceVo deviceVo;
	private String deviceName = "";
	private boolean isOnline;
	/**
	 * Set by the drawer listener; updatePush reads it and sets no red dot while the drawer is
	 * open.
	 */
	private boolean isOpen;
	
	@Override
	protected void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		outState.putString("deviceName", deviceName);
	}
	
	@Override
	protected void restoreData(Bundle savedInstanceState) {
		super.restoreData(savedInstanceState);
		deviceName = savedInstanceState.getString("deviceName");
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		PushObserver.getInstance().addObserver(this);
		
		mToolbar.setTitle("");
		mToolbar.setTitleTextColor(Color.WHITE);
		// setElevation exists from API 21, so it is called only when SDK_INT is above 20.
		if (Build.VERSION.SDK_INT > 20)
			mToolbar.setElevation(0.0f);
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
		
		// Same rule as the back key in onKeyDown: an open drawer is closed first, otherwise the
		// activity finishes.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(left_layout))
					drawerLayout.closeDrawer(left_layout);
				else
					finish();
			}
		});
		
		deviceVo = GlobalUtil.getSelectedDeviceVo(context);
		
		// With no selected device the activity finishes without creating fragments, so both
		// fragment fields stay null; onDestroy checks for that.
		if (deviceVo == null) {
			ToastUtil.show(context, R.string.data_init_fail);
			finish();
		} else {
			deviceMainFragment = new DeviceMainFragment();
			deviceLeftFragment = new DeviceLeftFragment();
			// commitAllowingStateLoss lets the replace go through even after the state has been
			// saved, at the cost of the transaction not being kept in that saved state.
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, deviceMainFragment).commitAllowingStateLoss();
			getSupportFragmentManager().beginTransaction().replace(R.id.main_left_layout, deviceLeftFragment).commitAllowingStateLoss();
			
			drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
				
				@Override
				public void onDrawerStateChanged(int arg0) {
				}
				
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
				}
				
				@Override
				public void onDrawerOpened(View drawerView) {
					invalidateOptionsMenu();
					isOpen = true;
					/**========== 处理本地红点通知 ==========*/
					Constant.redDotMaps.remove(deviceVo.getSn());
					// Marks this device's entry in the shared red-dot map as false (seen) and
					// hides the dot on the main fragment.
					Constant.redDotMaps.put(deviceVo.getSn(), false);
					deviceMainFragment.setRedDotVisible(false);
					/**==============================*/
					
					//控制主页的显示
					ViewObserver.getInstance().notifyObserver(7, null);
					
					// Open state swaps in a close icon and the event-records title; onDrawerClosed
					// restores the back icon and deviceName.
					mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
					getSupportActionBar().setTitle(GlobalUtil.getString(context, R.string.op_button_event_records));
				}
				
				@Override
				public void onDrawerClosed(View drawerView) {
					invalidateOptionsMenu();
					isOpen = false;
					//控制显示
					ViewObserver.getInstance().notifyObserver(8, null);
					
					mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
					getSupportActionBar().setTitle(deviceName);
				}
			});
			
			/**
			 * LOCK_MODE_LOCKED_CLOSED
			 * drawer不能被拖动，但是能被open...函数来进行打开/关闭
			 */
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			
		}
		
	}
	
	/**
	 * Hands out the injected null_view placeholder to callers.
	 */
	public View getVirtualView() {
		return null_view;
	}
	
	/**
	 * 设置ToolBar背景色
	 * 
	 * @param color
	 */
	public void setStatusColor(int color) {
		// Only the toolbar background changes, despite the method name.
		mToolbar.setBackgroundColor(color);
	}
	
	/**
	 * 添加观察者
	 */
	@Override
	protected void onResume() {
		super.onResume();
		invalidateOptionsMenu();
		if (isFirst) {
			isFirst = false;
			deviceLeftFragment.addObserver();
		}
	}
	
	@Override
	protected void onDestroy() {
		PushObserver.getInstance().removeObserver(this);
		if (deviceLeftFragment != null) {
			deviceLeftFragment.removeObserver();
			deviceLeftFragment.removeCallbacksAndMessages();
		}
		if (deviceMainFragment != null) {
			deviceMainFragment.removeCallbacksAndMessages();
		}
		DialogManager.getInstance().closeAll();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 打开左侧布局
	 */
	public void openLeftLayout() {
		// Toggles the drawer; because the lock mode above blocks dragging, this is the code path
		// that opens it.
		if (drawerLayout.isDrawerOpen(left_layout))
			drawerLayout.closeDrawer(left_layout);
		
		else
			drawerLayout.openDrawer(left_layout);
	}
	
	@OnClick({ R.id.mToolbar })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mToolbar:
				// Tapping the toolbar asks the main fragment for its full config view, but only
				// while the drawer is closed and the fragment was created.
				if (!drawerLayout.isDrawerOpen(left_layout))
					if (deviceMainFragment != null)
						deviceMainFragment.showAllConfig();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawerLayout.isDrawerOpen(left_layout))
				drawerLayout.closeDrawer(left_layout);
			else
				finish();
			// Returning true consumes the back key so the default back handling does not also run;
			// other keys go to the superclass.
			flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	
	/**
	 * ********************* Menu *********************
	 */
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// menu.add(title) puts the item in group 0, so removing group 0 first keeps repeated
		// invalidations from stacking duplicate settings items.
		menu.removeGroup(0);
		MenuItem mu = menu.add(GlobalUtil.getString(context, R.string.op_button_programming_settings));
		mu.setIcon(R.drawable.ic_settings_white_24dp);
		mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mu.setVisible(true);
		
		// Result: hidden while the drawer is open, otherwise visible exactly when isOnline is
		// true.
		if (drawerLayout.isDrawerOpen(left_layout))
			mu.setVisible(false);
		else {
			if (isOnline)
				mu.setVisible(true);
			else
				mu.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * 监听主页Menu
	 */
	private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
		
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Opens programming settings only when SPService reports a successful login; the click
			// is consumed either way.
			if (SPService.isLoginSuccess(context.getApplicationContext())) {
				startActivity(new Intent(context, ProgrammeBaseActivity.class));
			}
			return true;
		}
	}
	
	/**
	 * *********************接受Push消息*********************
	 */
	
	@Override
	public void updatePush(final int pushType, final Object data) {
		// The branch chosen depends on pushType, and data is cast to the message class that type
		// carries, e.g. 102/103 to TempAtteExpiredMsg, 2 to ArmStateMsg, 3 to AlarmMsg.
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			
			@Override
			public void Update() {
				if (pushType == 103) {
					// Types 103 and 105 call exitOperate, while 102 and 104 show a remind dialog;
					// the Admin dialog variant gets false as its extra argument.
					AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
					
				} else if (pushType == 102) {
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
					
				} else if (pushType == 2 || pushType == 3) {
					
					/**==========处理本地红点通知==========*/
					if (!isOpen) {
						// pushType is 2 or 3 in this branch, so sn is always overwritten from the
						// message before the comparison.
						String sn = "";
						if (pushType == 2) {
							sn = ((ArmStateMsg) data).getSn();
						} else if (pushType == 3) {
							sn = ((AlarmMsg) data).getSn();
						}
						/**==========判断是否为当前设备==========*/
						if (deviceVo.getSn().equals(sn)) {
							deviceMainFragment.setRedDotVisible(true);
						}
					}
				}
				
				/***********************Auth***********************/
				else if (pushType == 105) {
					AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
					
				} else if (pushType == 104) {
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
				}
				
				/***********************Service***********************/
				else if (pushType == 4) {
					// The activity's class name is passed so UpgradeService can tell which screen
					// is finishing the upgrade UI.
					UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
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
	
}

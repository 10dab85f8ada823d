package com.veldetra.shikesweet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratelor.JniUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.view.ViewHelper;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.LoginActivity;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.activity.MineInfoActivity;
import com.veldetra.shikesweet.activity_managed.AlarmDisposeBaseActivity;
import com.veldetra.shikesweet.activity_managed.AlarmDisposeDetailsActivity;
import com.veldetra.shikesweet.adapter.MenuAdapter;
import com.veldetra.shikesweet.http.litehttp.LiteHttpUtils;
import com.veldetra.shikesweet.model.MenuMode;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.InitMenus;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;
import de.hdodenhof.circleimageview.CircleImageView;
import com.veldetra.shikesweet.view.MyGridView;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.observablescrollview.ObservableScrollView;
import com.veldetra.shikesweet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.veldetra.shikesweet.view.observablescrollview.ScrollState;
import com.veldetra.shikesweet.view.observablescrollview.ScrollUtils;
import com.veldetra.util.stated_fragment.StatedFragment;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrAppUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Retains its instance across configuration changes and implements three callback interfaces
 * (observer updates, weather search results and location fixes), all of which land on the fields
 * below.
 */
public class HomeFragmentTab3 extends StatedFragment implements ViewObserver.IViewObserver,WeatherSearch.OnWeatherSearchListener,
        AMapLocationListener{
	private static final boolean TOOLBAR_IS_STICKY = true;
	/**
	 * Container that adapterMenus empties and refills with one inflated row per entry in menus.
	 */
	@ViewInject(R.id.menu_root_layout)
	private LinearLayout menu_root_layout;
	@ViewInject(R.id.iv_refresh)
	private ImageView iv_refresh;
	/**
	 * Grid bound to gridMenus, hidden whenever initGridMenus ends up with an empty list.
	 */
	@ViewInject(R.id.mGridView)
	private MyGridView mGridView; 
	/**
	 * Separator shown and hidden together with mGridView.
	 */
	@ViewInject(R.id.line)
	private View line;
	@ViewInject(R.id.iv_header)
	private CircleImageView iv_header;// 头像
	@ViewInject(R.id.tv_userName)
	private TextView tv_userName; // 用户名称
	@ViewInject(R.id.tv_userType)
	private TextView tv_userType; // 用户类型
	@ViewInject(R.id.iv_logining)
	private ImageView iv_logining; // 登录中
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	@ViewInject(R.id.iv_info)
	private ImageView iv_info;
	@ViewInject(R.id.tv_account)
	private TextView tv_account;
	/**
	 * Scroll container whose offset drives the overlay, weather card and title bar in
	 * MyObservableScrollViewCallbacks.
	 */
	@ViewInject(R.id.mObservableScrollView)
	private ObservableScrollView mObservableScrollView;
	/**
	 * Theme-coloured layer that starts at alpha 0 and fades in as the page scrolls up.
	 */
	@ViewInject(R.id.overlay)
	private View mOverlayView;
	/**
	 * Tapping it scrolls the page back to the top, see onClick.
	 */
	@ViewInject(R.id.view_placeholder)
	private View view_placeholder;
	/**
	 * Weather card, moved up together with the overlay by half the scroll distance.
	 */
	@ViewInject(R.id.rl_weather)
	private RelativeLayout rl_weather;
	@ViewInject(R.id.tv_city)
	private TextView tv_city; //城市
	@ViewInject(R.id.tv_weather_hint)
	private TextView tv_weather_hint; // 天气提醒
	@ViewInject(R.id.iv_weather)
	private ImageView iv_weather; // 天气图标
	@ViewInject(R.id.tv_weather)
	private TextView tv_weather; // 天气
	@ViewInject(R.id.tv_temperature)
	private TextView tv_temperature; // 温度
	@ViewInject(R.id.tv_humidity)
	private TextView tv_humidity; // 湿度
	@ViewInject(R.id.tv_wind_direction)
	private TextView tv_wind_direction; //风向
	@ViewInject(R.id.tv_wind_power)
	private TextView tv_wind_power;		// 风级
	@ViewInject(R.id.tv_report_time)
	private TextView tv_report_time; // 天气更新时间
	/**
	 * User loaded from SPService on login; null before the first login and after exitSweet, and
	 * passed as is to InitMenus.
	 */
	private UserInfo userInfo;
	/**
	 * Set by message 13, cleared by message 14 and by logout, and passed to
	 * InitMenus.getGridMenus.
	 */
	private boolean isStateChanged;// 主页面上服务状态图标
	/**
	 * Turned on once message 5 carries a non-null payload and never reset here; passed to
	 * InitMenus.getListMenus.
	 */
	private boolean isUpdate;// 是否显示版本更新提示图标
	/**
	 * Theme colour drawn behind the title bar, at alpha 0 or 1 depending on the scroll position.
	 */
	private int mTitleBarColor;
	private int mTitleBarSize;
	/**
	 * 250 dp converted to pixels; the scroll maths treat it as the height of the header
	 * background.
	 */
	private int bgImageHeight;
	/**
	 * Host activity captured in onCreateView; every helper here uses it, so none may run before
	 * the view is created.
	 */
	private Activity context;
	/**
	 * Backing list of the grid adapter; it is cleared and refilled in place rather than replaced.
	 */
	private List<MenuMode> gridMenus = new ArrayList<MenuMode>(); // 菜单
	private MenuAdapter adapter;
	/**
	 * Login spinner, started by message 0 and stopped by fillValue or setValue.
	 */
	private AnimationDrawable mAnim;
	private View contentView;

	/**
	 * Backing list for the rows built by adapterMenus.
	 */
	private List<MenuMode> menus = new ArrayList<MenuMode>(); // 菜单
	// 头像刷新标识位
	private boolean isUpdateHead = true;
	/**
	 * Recreated on each location fix, with this fragment as its listener.
	 */
	private WeatherSearch mWeatherSearch;
	private WeatherSearchQuery mWeatherSearchQuery;

	/**
	 * Configured for a single high-accuracy fix; started again by onResume when not running and by
	 * the refresh icon.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	
	/**
	 * Final so one handler serves the whole lifetime; updateView posts to it and
	 * removeCallbacksAndMessages drains it.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	
	/**
	 * Static and holding only a weak reference, so queued messages don't keep the fragment
	 * reachable; a message that arrives after the fragment is collected is dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<HomeFragmentTab3> mActivity;
		public MyHandler(HomeFragmentTab3 activity) {
			mActivity = new WeakReference<HomeFragmentTab3>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			HomeFragmentTab3 activity = mActivity.get();
			if (activity != null) {
				activity.todo(msg);
			}
		}
	}
	
	/**
	 * Applies one observer update; msg.what uses the same tags as updateView, and any tag not
	 * listed falls to default and is ignored.
	 */
	@SuppressWarnings("static-access")
	private void todo(Message msg) {
		switch (msg.what) {
			// 登录中
			case 0:
				// Shows the in-progress text and spinner, then hides the user-type line so only
				// the animation sits beside the name.
				tv_userName.setText(GlobalUtil.getString(context,R.string.in_the_login_please_wait));
				tv_userType.setText(GlobalUtil.getString(context,R.string.in_the_login_please_wait));
				tv_userType.setTextColor(GlobalUtil.getColor(context,R.color.gray_black8));
				mAnim = (AnimationDrawable) iv_logining.getDrawable();
				mAnim.start();
				tv_userType.setVisibility(View.GONE);
				iv_logining.setVisibility(View.VISIBLE);
				break;

			// 登录
			case 1: {
				loginSuccess();
				break;
			}

			// 注销
			case 2: {
				logout();
				break;
			}

			// 是否显示版本更新提示
			case 5: {
				// Any non-null payload turns the update flag on and rebuilds both menus; a null
				// payload leaves everything untouched.
				Object varUpdateVersionTip = msg.obj;
				if (varUpdateVersionTip != null) {
					isUpdate = true;
					initGridMenus(null);
					initListMenus();
				}
				break;
			}

			// 更新头像
			case 9: {
				// Reloads only the avatar URL from stored user info; userInfo must already be
				// non-null here because it is dereferenced below.
				UserInfo tempUserInfo =SPService.getUserInfo(context.getApplicationContext());
				if (tempUserInfo != null) {
					userInfo.setHeadUrl(tempUserInfo.getHeadUrl());
				}

				// A blank or missing URL falls back to the default image and keeps isUpdateHead
				// true, so fillValue tries the avatar again on the next login.
				if (userInfo.getHeadUrl() != null && !userInfo.getHeadUrl().trim().isEmpty()) {
					Glide.with(context.getApplicationContext())
						.load(userInfo.getHeadUrl().trim())
						.asBitmap()
						.placeholder(R.drawable.header_default)
						.listener(new RequestListener<String, Bitmap>() {
							@Override
							public boolean onException(Exception e, String model,
									Target<Bitmap> target, boolean isFirstResource) {
								// Returning true tells Glide the failure is handled, so the
								// default image set here stays.
								isUpdateHead = true;
								iv_header.setImageResource(R.drawable.header_default);
								return true;
							}

							@Override
							public boolean onResourceReady(Bitmap resource,
									String model, Target<Bitmap> target,
									boolean isFromMemoryCache, boolean isFirstResource) {
								// Marks the avatar as loaded so fillValue skips downloading it
								// again.
								isUpdateHead = false;
								
								// Wraps the bitmap in a circular drawable; returning false
								// afterwards lets Glide go on to deliver the bitmap to the
								// iv_header target.
								RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(context.getResources(), resource); 
								circularBitmapDrawable.setCircular(true); 
								iv_header.setImageDrawable(circularBitmapDrawable);
								return false;
							}
						})
						.into(iv_header);
				} else {
					isUpdateHead = true;
					iv_header.setImageResource(R.drawable.header_default);
				}
				break;
			}

			// 刷新菜单，无参数时滚动到顶部
			case 10: {
				Object varMenuChange = msg.obj;
				// Rebuilds both menus; a non-null payload keeps the current scroll position.
				initGridMenus(null);
				initListMenus();
				if (varMenuChange == null) {
					// Posted so the scroll runs after the rebuilt menus have been laid out.
					mObservableScrollView.post(new Runnable() {
		                public void run() {
		                	mObservableScrollView.fullScroll(View.FOCUS_UP); 
		                }
		            });
				}
				break;
			}

			// 服务状态改变
			case 13 : {
				// Payload is a String array: element 0 is a class name, element 1 is passed to
				// initGridMenus as the position.
				Object varIsStateChanged = msg.obj;
				String [] arr = (String[])varIsStateChanged;
				if(varIsStateChanged!=null && null!=arr){
					// Updates coming from either alarm-dispose screen are ignored; any other sets
					// the red-dot flag, rebuilds the grid with arr[1] and asks the host to show
					// the tab badge, which requires the host to be a MainActivity.
					if(!AlarmDisposeBaseActivity.class.getName().equals(arr[0]) &&!AlarmDisposeDetailsActivity.class.getName().equals(arr[0])){
						isStateChanged = true;
						initGridMenus(arr[1]);
						((MainActivity) context).showTab3RedDot();
					}
				}
					break;
			}

			// 更新通知的状态
			case 14: {
				// Finds the first grid entry whose trimmed name matches the alarm-progress label
				// and clears its dot; the shared flag is cleared only when such an entry exists.
				for (MenuMode menuMode : gridMenus) {
					if (GlobalUtil.getString(context,R.string.tab3_grid_menus_alarm_processing_progress)
						.trim().equals(menuMode.getName().trim())) {
						isStateChanged = false;
						menuMode.setShowRedDot(isStateChanged);
						break;
					}
				}
				// Notified even when no entry matched.
				adapter.notifyDataSetChanged();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so userInfo and the flags survive
		// while the views are recreated in onCreateView.
		setRetainInstance(true);
	}
	
	/* 填充显示控件以及绑定显示的数据 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		
		// Inflated without a parent, so the root's XML layout params are not resolved against
		// container.
		contentView = inflater.inflate(R.layout.fragment_home_tab3, null);
		// Fills every @ViewInject field and binds the @OnClick handler; initViews depends on both.
		ViewUtils.inject(this, contentView);

		initViews();

		return contentView;
	}
	
	/**
	 * Sets up location, scroll effects and both menus for a freshly created view; runs once per
	 * onCreateView.
	 */
	private void initViews() {
		mOverlayView.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
		
		// Releases any client left from an earlier view before creating a new one, since the
		// instance is retained.
		destroyLocationClient();
		mlocationClient = new AMapLocationClient(context.getApplicationContext());
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//获取一次定位结果：
		//该方法默认为false。
		mLocationOption.setOnceLocation(true);
		//设置定位监听
		mlocationClient.setLocationOption(mLocationOption);
		// The fix arrives in onLocationChanged.
		mlocationClient.setLocationListener(this);
		
		mTitleBarColor = GlobalUtil.getColor(context, R.color.theme_color);
		bgImageHeight = DisplayUtils.dp2px(context.getApplicationContext(), 250);
		mTitleBarSize = GlobalUtil.getActionBarSize(context);
		iv_info.setColorFilter(GlobalUtil.getColor(context, R.color.weather_info_icon));
		
		// 监听ObservableScrollView滚动时更改背景和标题栏
		mObservableScrollView.setScrollViewCallbacks(new MyObservableScrollViewCallbacks());
		// After the first layout pass, jumps to the top and hides the overlay so the header starts
		// fully visible.
		ScrollUtils.addOnGlobalLayoutListener(mObservableScrollView,
				new Runnable() {
					@Override
					public void run() {
						mObservableScrollView.fullScroll(View.FOCUS_UP); 
						mOverlayView.setAlpha(0);
					}
				});

		// The adapter is built over gridMenus itself; initGridMenus refills that same list and
		// then notifies it.
		adapter = new MenuAdapter(gridMenus, mGridView);
		mGridView.setAdapter(adapter);
		// Grid, separator and spinner start hidden; initGridMenus below shows the grid again if it
		// gets entries.
		mGridView.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		iv_logining.setVisibility(View.GONE);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Entries without an Intent do nothing; FLAG_ACTIVITY_SINGLE_TOP avoids stacking a
				// second copy of an activity already on top.
				MenuMode data = gridMenus.get(position);
				if (data != null && data.getIntent() != null) {
					context.startActivity(data.getIntent().addFlags(
							Intent.FLAG_ACTIVITY_SINGLE_TOP));
				}
			}
		});

		initGridMenus(null);
		initListMenus();
		
		// Logged-out users see the placeholder header at once; the logged-in header is filled when
		// message 1 arrives.
		if (!SPService.isLoginSuccess(context.getApplicationContext())) {
			setValue();
		}
	}
	
	/**
	 * Subscribes this fragment to the shared ViewObserver so its updateView receives tags.
	 */
	public void addObserver(){
		ViewObserver.getInstance().addObserver(this);
	}
	
	public void removeObserver(){
		ViewObserver.getInstance().removeObserver(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Starts a fix on each resume unless one is already running; with once-location set, each
		// start yields a single result.
		if(mlocationClient != null && !mlocationClient.isStarted()) {
			mlocationClient.startLocation();
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops and destroys the location client before the fragment goes away.
		destroyLocationClient();
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detach, sets the support Fragment's private child fragment manager field to
			// null by reflection; a missing field or denied access is rethrown as an unchecked
			// exception.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
			
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
			
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Stops a running client first, then destroys it.
	 */
	public void destroyLocationClient() {
		if (null != mlocationClient) {
			if(mlocationClient.isStarted()){
				mlocationClient.stopLocation();
			}
			mlocationClient.onDestroy();
		}
	}
	
	public void removeCallbacksAndMessages(){
		// Passing null removes every pending message and callback, so queued updates are discarded
		// rather than applied.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void updateView(int tag, Object params) {
		if (tag == 1) {
			mHandler.sendMessage(mHandler.obtainMessage(tag));
		} else if (tag == 2) {
			mHandler.sendMessage(mHandler.obtainMessage(tag));
		} else if (tag == 0) {
			mHandler.sendMessage(mHandler.obtainMessage(tag));
		} else if (tag == 5) {
			Message message = mHandler.obtainMessage(tag);
			message.obj = params;
			mHandler.sendMessage(message);
		} else if (tag == 9) {
			mHandler.sendMessage(mHandler.obtainMessage(tag));
		} else if (tag == 10) {
			Message message = mHandler.obtainMessage(tag);
			message.obj = params;
			mHandler.sendMessage(message);
		} else if (tag == 13){
			// 服务状态改变
			Message message = mHandler.obtainMessage(tag);
			message.obj = params;
			mHandler.sendMessage(message);
		} else if(tag==14){
			// 通知状态改变
			mHandler.sendMessage(mHandler.obtainMessage(tag));
		}
	}

	/**
	 * Reloads the stored user, refreshes the header, then rebuilds both menus for that user.
	 */
	private void loginSuccess() {
		userInfo =SPService.getUserInfo(context.getApplicationContext());
		fillValue();
		initGridMenus(null);
		initListMenus();
	}

	/**
	 * Clears the red-dot flag and forces the next login to reload the avatar, then resets header,
	 * avatar and both menus.
	 */
	private void logout() {
		isStateChanged = false;
		isUpdateHead = true;
		setValue();
		iv_header.setImageResource(R.drawable.header_default);
		initGridMenus(null);
		initListMenus();
	}
	
	/**
	 * position is passed through to InitMenus unchanged; callers pass null except message 13.
	 */
	private void initGridMenus(String position) {
		gridMenus.clear();
		// Clears and refills in place so the adapter's list stays the same object.
		gridMenus.addAll(InitMenus.getGridMenus(context.getApplicationContext(),
				userInfo, isStateChanged, position));
		if (gridMenus.isEmpty()) {
			mGridView.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		} else {
			mGridView.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	private void initListMenus() {
		menus.clear();
		// Rows are rebuilt from scratch each time, with isUpdate deciding what InitMenus returns.
		menus.addAll(InitMenus.getListMenus(context.getApplicationContext(),userInfo, isUpdate));
		adapterMenus();
	}
	
	/**
	 * Fills the header from userInfo when the stored login flag is set, and falls back to setValue
	 * and the default avatar otherwise.
	 */
	private void fillValue() {
		if (SPService.isLoginSuccess(context.getApplicationContext())) {
			tv_userName.setText((userInfo != null && userInfo.getName() != null) ? 
					userInfo.getName() : GlobalUtil.getString(context,R.string.get_username_fail));
			
			// The account line is shown only when an account exists.
			tv_account.setText((userInfo != null && userInfo.getAccount() != null) ? userInfo.getAccount() : "");
			
			if(userInfo != null && userInfo.getAccount() != null) {
				tv_account.setVisibility(View.VISIBLE);
			} else {
				tv_account.setVisibility(View.GONE);
			}

			// User type 0 and 1 map to their labels; any other value or a null user leaves the
			// line blank.
			if (userInfo != null && userInfo.getUserType() == 0) {
				tv_userType.setText(GlobalUtil.getString(context,R.string.user_type_average_user));
			} else if (userInfo != null && userInfo.getUserType() == 1) {
				tv_userType.setText(GlobalUtil.getString(context,R.string.user_type_admin));
			} else {
				tv_userType.setText("");
			}
			tv_userType.setTextColor(GlobalUtil.getColor(context,R.color.gray_black8));
			
			// Stops the spinner started by message 0, if it ever ran.
			if (mAnim != null) {
				mAnim.stop();
			}
			iv_logining.setVisibility(View.GONE);
			tv_userType.setVisibility(View.VISIBLE);

			// Skips the download once an avatar has loaded; logout and failed loads set the flag
			// back to true.
			if (isUpdateHead) {
				if (userInfo != null && userInfo.getHeadUrl() != null && !userInfo.getHeadUrl().trim().isEmpty()) {
					Glide.with(context.getApplicationContext())
							.load(userInfo.getHeadUrl().trim())
							.asBitmap()
							.placeholder(R.drawable.header_default)
							.listener(new RequestListener<String, Bitmap>() {
								@Override
								public boolean onException(Exception e,
										String model, 
										Target<Bitmap> target,
										boolean isFirstResource) {
									
									// Unlike message 9, a failure here sets no image of its own
									// and leaves the placeholder in place.
									isUpdateHead = true;
									return true;
								}

								@Override
								public boolean onResourceReady(
										Bitmap resource,
										String model,
										Target<Bitmap> target,
										boolean isFromMemoryCache,
										boolean isFirstResource) {
									isUpdateHead = false;
									return false;
								}
							}).into(iv_header);
				} else {
					isUpdateHead = true;
					iv_header.setImageResource(R.drawable.header_default);
				}
			}
		} else {
			setValue();
			iv_header.setImageResource(R.drawable.header_default);
		}
	}

	/**
	 * Every call removes all rows and inflates a new one per entry in menus, so no row views are
	 * reused.
	 */
	private void adapterMenus() {
		menu_root_layout.removeAllViews();

		for (int i = 0; i < menus.size(); i++) {
			final MenuMode menuData = menus.get(i);

			View menuView = View.inflate(context,R.layout.item_menu_view,null);
			RelativeLayout btn_enter = (RelativeLayout) menuView.findViewById(R.id.btn_enter);
			TextView name = (TextView) menuView.findViewById(R.id.name);
			TextView tv_new =(TextView) menuView.findViewById(R.id.tv_new);
			ImageView icon = (ImageView) menuView.findViewById(R.id.icon);
			View top_line = menuView.findViewById(R.id.top_line);
			View center_divider = menuView.findViewById(R.id.center_divider);
			ImageView arrows = (ImageView) menuView.findViewById(R.id.arrows);
			LinearLayout bottom_divider = (LinearLayout) menuView.findViewById(R.id.bottom_divider);
			
			// The arrow appears only on entries that open something.
			if (menuData.getIntent() != null) {
				arrows.setVisibility(View.VISIBLE);
			} else {
				arrows.setVisibility(View.GONE);
			}
			
			name.setText(menuData.getName());
			icon.setImageResource(menuData.getIcon());
			
			// An icon colour of -1 means none was given, and the icon is tinted grey instead.
			if(menuData.getIconColor() != -1) {
				icon.setColorFilter(GlobalUtil.getColor(context, menuData.getIconColor()));
			} else {
				icon.setColorFilter(GlobalUtil.getColor(context, R.color.md_grey_500));
			}

			if(menuData.isTopDivider()) {
				top_line.setVisibility(View.VISIBLE);
			} else {
				top_line.setVisibility(View.GONE);
			}
			// A divider entry swaps the inner separator for the full bottom divider.
			if(menuData.isDivider()) {
				center_divider.setVisibility(View.GONE);
				bottom_divider.setVisibility(View.VISIBLE);
			} else {
				bottom_divider.setVisibility(View.GONE);
				center_divider.setVisibility(View.VISIBLE);
			}
			if(menuData.isShowRedDot()){
				tv_new.setVisibility(View.VISIBLE);
			}else{
				tv_new.setVisibility(View.GONE);
			}
			
			// The exit entry is recognised by comparing its name with the exit string; every other
			// row opens its Intent, if it has one.
			btn_enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 退出
					if (GlobalUtil.getString(context,R.string.tab3_list_menus_exit).equals(menuData.getName())) {
						showExitDialog();

					} else {
						if (menuData.getIntent() != null) {
							context.startActivity(menuData.getIntent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
						}
					}
				}
			});
			menu_root_layout.addView(menuView);
		}
	}
	
	/**
	 * Returns true as soon as any grid entry shows a red dot, false for an empty grid.
	 */
	public boolean isShowDot(){
		boolean isShow = false;
		for (MenuMode menuMode : gridMenus) {
			if(menuMode.isShowRedDot()){
				isShow =menuMode.isShowRedDot();
				break;
			}
		}
		return isShow;
	}
	
	/**
	 * Positive runs exitSweet, neutral moves the task to the background and leaves the app
	 * running, negative only dismisses; the shown dialog is registered with DialogManager.
	 */
	private void showExitDialog(){
		MaterialDialog.Builder builder=new MaterialDialog.Builder(context);
		builder.title(R.string.tab3_list_menus_exit);
		builder.content(GlobalUtil.getString(context, R.string.tab3_will_be_shut_down)+" "+GlobalUtil.getString(context, R.string.app_name));
		builder.positiveText(R.string.positive);
		builder.negativeText(R.string.cancel);
		builder.neutralText(R.string.tab3_background_running);
		builder.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog,@NonNull DialogAction which) {
				exitSweet();
			}
		});
		builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog,@NonNull DialogAction which) {
				context.moveTaskToBack(true);
			}
		});
		builder.onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog,@NonNull DialogAction which) {
				//doNothing
			}
		});
		MaterialDialog dialog=builder.show();
		DialogManager.getInstance().add(dialog);
	}
	
	/**
	 * Clears notifications, red-dot state, the stored login and user info, then on a worker thread
	 * shuts down the native SDK, the push service and all activities before ending the process.
	 */
	private void exitSweet() {
		// 取消所有相关通知
		if(null != DDClientService.notificationManager) {
			DDClientService.notificationManager.cancelAll();
		}

		// 置空变量
		Constant.isShowRedDot = false; // 首页tab点点显示
		// Drops every stored red-dot entry so none survive the exit.
		Constant.redDotMaps.clear();
		
		SPService.setLoginSuccess(context, false); // 退出登录状态
		userInfo = null;
		((MyApplication) context.getApplicationContext()).resetBackgroundStatus();
		SPService.setUserInfo(context.getApplicationContext(), null); // 清空sp中缓存的用户信息

		Constant.isRestartService  = false;
		Constant.serviceIsRunning = false; // service运行标识

		// 断开SDK连接,且停止Service服务
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The SDK and service are stopped and activities finished before System.exit, and
				// killProcess is reached only if exit returns.
				JniUtil.deinitSDK();
				QrAppUtil.stopRunningService(context, DDClientService.class.getName());
				MyApplication.finishAllActivity();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}).start();
	}

	/**
	 * Logged-out header: not-logged-in name, a tap-to-login prompt in the theme colour, no account
	 * line and the spinner stopped.
	 */
	private void setValue() {
		tv_userName.setText(GlobalUtil.getString(context,R.string.tab3_not_login));
		tv_account.setText("");
		tv_account.setVisibility(View.GONE);
		tv_userType.setText(GlobalUtil.getString(context,R.string.tab3_click_login));
		tv_userType.setTextColor(GlobalUtil.getColor(context,R.color.theme_color));
		
		if (mAnim != null) {
			mAnim.stop();
		}
		iv_logining.setVisibility(View.GONE);
		tv_userType.setVisibility(View.VISIBLE);
	}

	/**
	 * Bound by xUtils to the header area, the avatar, the placeholder and the refresh icon.
	 */
	@OnClick({ R.id.rl_header, 
		R.id.iv_header, R.id.view_placeholder, R.id.iv_refresh})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_header:
		case R.id.iv_header:
			startInfoOrLoginActivity();
			break;

		case R.id.view_placeholder:
			mObservableScrollView.post(new Runnable() {
				@Override
				public void run() {
					mObservableScrollView.fullScroll(View.FOCUS_UP);
				}	
			});
			break;
			
		case R.id.iv_refresh:
			// Requests a new one-shot fix, which in turn triggers a fresh weather search.
			if(mlocationClient != null) {
				mlocationClient.startLocation();  //启动定位
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Logged-in users open their profile; otherwise pending HTTP requests are cancelled, tag 2
	 * (logout) is sent to all observers, and the login screen opens in normal mode.
	 */
	private void startInfoOrLoginActivity() {
		if (SPService.isLoginSuccess(context.getApplicationContext())) {
			startActivity(new Intent(context,MineInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

		} else {
			LiteHttpUtils.cancel();
			ViewObserver.getInstance().notifyObserver(2, null);

			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("ENTER_LOGIN_KEY", "LOGIN_NARMAL");
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
	
	/**
	 * Saves only the name and type texts, nested in a bundle under the key "bundle".
	 */
	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		
		Bundle bundle = new Bundle();
		bundle.putString("tv_userName", tv_userName.getText().toString());
		bundle.putString("tv_userType", tv_userType.getText().toString());
		outState.putBundle("bundle", bundle);
	}
	
	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		
		if(savedInstanceState != null) {
			Bundle bundle = savedInstanceState.getBundle("bundle");
			tv_userName.setText(bundle.getString("tv_userName"));
			tv_userType.setText(bundle.getString("tv_userType"));
		}
	}
	
	/**
	 * Maps the scroll offset to overlay position and alpha, weather card position and title bar
	 * look; the down and up motion callbacks do nothing.
	 */
	private class MyObservableScrollViewCallbacks implements ObservableScrollViewCallbacks {
		@Override
		public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
			int baseColor = mTitleBarColor;
			// Distance over which the overlay fades: header height minus title bar minus half the
			// avatar. With a 750 px header, 168 px bar and 240 px avatar it is 462 px, so scrollY
			// 231 gives alpha 0.5.
			float flexibleRange = bgImageHeight - mTitleBarSize - (iv_header.getHeight() / 2);
			// Most negative translation, so the overlay stops once a strip as tall as the title
			// bar is left; a 750 px overlay with a 168 px bar stops at -582.
			int minOverlayTransitionY = mTitleBarSize - mOverlayView.getHeight();
			
			// Half-speed parallax; -scrollY / 2 is integer division, so scrollY 301 gives -150,
			// bounded by minOverlayTransitionY and 0.
			ViewHelper.setTranslationY(mOverlayView, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));
			ViewHelper.setTranslationY(rl_weather, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));
			// The ratio scrollY / flexibleRange is bounded by 0 and 1 in the getFloat call.
			ViewHelper.setAlpha(mOverlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1)); 
			
			// The bar turns opaque once the avatar's centre line reaches the bar's bottom edge;
			// with a 750 px header, 240 px avatar and 168 px bar that happens from scrollY 462.
			if ((-scrollY + bgImageHeight - (iv_header.getHeight() / 2))
					<=  mTitleBarSize) {
				
				// setElevation exists only from API 21, hence the SDK check.
				if (Build.VERSION.SDK_INT > 20) {
					rl_title.setElevation(DisplayUtils.dp2px(context, 6f)); 
				}
				rl_title.setBackgroundColor(ScrollUtils.getColorWithAlpha(1, baseColor));
			} else {
				if (Build.VERSION.SDK_INT > 20) {
					rl_title.setElevation(DisplayUtils.dp2px(context, 0f)); 
				}

				rl_title.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, baseColor));
			}
		}
		@Override
		public void onDownMotionEvent() {
		}

		@Override
		public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Ignores null fixes and fixes without a city; otherwise starts a new live-weather search
		// for that city.
		if (null != aMapLocation) {
			String mCity = aMapLocation.getCity();
			if(mCity != null) {
				mWeatherSearchQuery = new WeatherSearchQuery(mCity, WeatherSearchQuery.WEATHER_TYPE_LIVE); //检索参数为城市和天气类型，实时天气为1、天气预报为2
				mWeatherSearch = new WeatherSearch(context);
				mWeatherSearch.setOnWeatherSearchListener(this);
				mWeatherSearch.setQuery(mWeatherSearchQuery);
				mWeatherSearch.searchWeatherAsyn(); //异步搜索
			}
		}
	}

	@Override
	public void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode) {
		// A null result or a missing live part leaves the weather card as it was.
		if (result != null) {
			LocalWeatherLive localWeatherLive = result.getLiveResult();
			if(localWeatherLive != null) {
				fillWeatherInfo(localWeatherLive);
			}
		}
	}
	
	/**
	 * Only live weather is queried, so forecast results are ignored.
	 */
	@Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode) {
    	
    }
	
	/**
	 * Each field shows "---" or an unknown-date text when the service leaves it null.
	 */
	private void fillWeatherInfo(LocalWeatherLive localWeatherLive) {
		tv_city.setText(GlobalUtil.getValidString(localWeatherLive.getCity(), "---", false));
		tv_temperature.setText((localWeatherLive.getTemperature() != null) ? (localWeatherLive.getTemperature() + "°") : "---");
		tv_wind_power.setText((localWeatherLive.getWindPower() != null) ? ("风力：" + localWeatherLive.getWindPower() + "级") : "风力：---");
		tv_humidity.setText((localWeatherLive.getHumidity() != null) ? ("湿度：" + localWeatherLive.getHumidity() + "%") : "湿度：---");
		tv_report_time.setText((localWeatherLive.getReportTime() != null) ? (localWeatherLive.getReportTime() + "发布") : "未知发布日期");
		
		if(localWeatherLive.getWindDirection() != null) {
			// The no-direction and variable-direction values are shown without the wind suffix
			// that real compass directions get.
			if("无风向".equals(localWeatherLive.getWindDirection()) 
					|| "旋转不定".equals(localWeatherLive.getWindDirection())) {
				tv_wind_direction.setText("风向：" + localWeatherLive.getWindDirection());
			} else {
				tv_wind_direction.setText("风向：" + localWeatherLive.getWindDirection() + "风");
			}
		} else {
			tv_wind_direction.setText("风向：---");
		}

		// Compares the condition text exactly with known weather names: clear and cloudy kinds use
		// the sunshine hint, most rain kinds the rain hint, snow, fog, dust and the rest the base
		// hint; range names reuse the icon of their lower end. An unlisted name updates only
		// tv_weather and leaves the previous hint and icon.
		if(localWeatherLive.getWeather() != null) {
			tv_weather.setText(localWeatherLive.getWeather());
			if("晴".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_sunshine));
				iv_weather.setImageResource(R.drawable.ic_weather_sunshine);
			} else if("多云".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_sunshine));
				iv_weather.setImageResource(R.drawable.ic_weather_cloudy);
			} else if("阴".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_sunshine));
				iv_weather.setImageResource(R.drawable.ic_weather_overcast);
			} else if("阵雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_shower);
			} else if("雷阵雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_thundershower);
			} else if("雷阵雨并伴有冰雹".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_thundershower_and_hail);
			} else if("雨夹雪".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_sleet);
			} else if("小雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_little_rain);
			} else if("中雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_moderate_rain);
			} else if("大雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_heavy_rain);
			} else if("暴雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_rainstorm);
			} else if("大暴雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_rainstorm);
			} else if("特大暴雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_rainstorm);
			} else if("阵雪".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_snow_shower);
			} else if("小雪".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_snow_little);
			} else if("中雪".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_snow_moderate);
			} else if("大雪".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_snow_heavy);
			} else if("暴雪".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_snowstorm);
			} else if("雾".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_fog);
			} else if("冻雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_freezing_rain);
			} else if("沙尘暴".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_sand_storm);
			} else if("小雨-中雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_little_rain);
			} else if("中雨-大雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_moderate_rain);
			} else if("大雨-暴雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_heavy_rain);
			} else if("暴雨-大暴雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_rainstorm);
			} else if("大暴雨-特大暴雨".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_rain));
				iv_weather.setImageResource(R.drawable.ic_weather_rainstorm);
			} else if("小雪-中雪".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_snow_little);
			} else if("中雪-大雪".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_snow_moderate);
			} else if("大雪-暴雪".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_snow_heavy);
			} else if("浮尘".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_fly_dust);
			} else if("扬沙".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_elevating_sand);
			} else if("强沙尘暴".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_sand_storm);
			} else if("飑".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_squall);
			} else if("龙卷风".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_tornado);
			} else if("弱高吹雪".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_snow_little);
			} else if("轻霾".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_haze);
			} else if("霾".equals(localWeatherLive.getWeather())) {
				tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
				iv_weather.setImageResource(R.drawable.ic_weather_haze);
			}
		} else {
			// A missing condition shows placeholders and the unknown-weather icon.
			tv_weather.setText("---");
			tv_weather_hint.setText(GlobalUtil.getString(context,R.string.weather_hint_base));
			iv_weather.setImageResource(R.drawable.ic_weather_unknow);
		}
	}
}

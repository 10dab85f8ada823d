/*
 * Shows the recordings stored on one device channel for a chosen day and plays the selected file
 * into a SurfaceView, with seeking, audio, screenshots, local recording and file download. Native
 * work goes through JniUtil, often on short-lived threads, and native events come back through
 * onNotify into mHandler, so onHandleMessage handles list results, progress ticks, buffering,
 * auto-advance and download events. The RemotePlay object holds the playback state these paths
 * share: remote play enabled, paused, seeking, listening, recording, progress and the current file
 * name. Portrait and landscape each have their own set of controls, and both sets are updated
 * together. Remote play is ended on the channel before the activity finishes.
 */
package com.dratelor.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.JniUtil;
import com.dratelor.adapter.RemoteVideoListAdapter;
import com.dratelor.bean.RemotePlay;
import com.dratelor.bean.RemoteVideo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.model.jvvideo.JVChannel;
import com.veldetra.shikesweet.model.jvvideo.JVDevice;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.receiver.NetChangedBroadcast;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.WheelDialog;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.GravityEnum;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.progressindicator.AVLoadingIndicatorView;
import com.veldetra.shikesweet.view.selector.wheeldate.JudgeDate;
import com.veldetra.shikesweet.view.selector.wheeldate.ScreenInfo;
import com.veldetra.shikesweet.view.selector.wheeldate.WheelMain;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrAppUtil;
import com.veldetra.utils.QrDateUtil;
import com.veldetra.utils.ScreenSwitchUtils;
import com.veldetra.utils.ToastUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程回放界面
 */
public class RemotePlayActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, RemoteVideoListAdapter.OnDownloadClickListener,
		PushObserver.IPushObserver, NetChangedBroadcast.OnNetChangedListener {
	/** 设备 */
	private JVDevice device;
	/** 通道 */
	private JVChannel channel;
	
	@ViewInject(R.id.mToolbar)
	private Toolbar mToolbar;
	/** 下拉刷新视频列表 */
	@ViewInject(R.id.mSwipeRefreshLayout)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Lists the day's recordings; the checked item is the file being played.
	 */
	@ViewInject(R.id.mListView)
	private ListView mListView;
	/**
	 * Video target; its holder is kept in holder, and MyCallback hands the surface to the native
	 * side each time it is created.
	 */
	@ViewInject(R.id.mSurfaceView)
	private SurfaceView mSurfaceView;

	/** 视频列表适配器 */
	private RemoteVideoListAdapter adapter;

	/** 等待加载框 */
	@ViewInject(R.id.av_initHint)
	private AVLoadingIndicatorView av_initHint;
	/** 播放窗口遮罩层 */
	@ViewInject(R.id.view_mask)
	private View view_mask;
	/** 播放画面加载提示 */
	@ViewInject(R.id.ll_initHint)
	private LinearLayout ll_initHint;
	/** 加载提示框文字 */
	@ViewInject(R.id.tv_connect_status)
	private TextView tv_connect_status;

	/** 播放窗口 */
	@ViewInject(R.id.rl_video_window)
	private RelativeLayout rl_video_window;
	/** 播放控制按钮布局 */
	@ViewInject(R.id.rl_video_op_bar)
	private RelativeLayout rl_video_op_bar;
	/** 播放控制按钮布局 */
	@ViewInject(R.id.ll_op_bar_full)
	private LinearLayout ll_op_bar_full;
	/** 播放进度条 */
	@ViewInject(R.id.sk_bar)
	private SeekBar sk_bar;
	/** 播放进度条 */
	@ViewInject(R.id.sk_bar_full)
	private SeekBar sk_bar_full;
	/** 播放按钮 */
	@ViewInject(R.id.iv_play)
	private ImageView iv_play;
	/** 播放文本 */
	@ViewInject(R.id.tv_play)
	private TextView tv_play;
	/** 播放按钮 */
	@ViewInject(R.id.iv_play_full)
	private ImageView iv_play_full;
	/** 播放文本 */
	@ViewInject(R.id.tv_play_full)
	private TextView tv_play_full;
	/** 声音按钮 */
	@ViewInject(R.id.iv_listen)
	private ImageView iv_listen;
	/** 声音文本 */
	@ViewInject(R.id.tv_listen)
	private TextView tv_listen;
	/** 声音按钮 */
	@ViewInject(R.id.iv_listen_full)
	private ImageView iv_listen_full;
	/** 声音文本 */
	@ViewInject(R.id.tv_listen_full)
	private TextView tv_listen_full;
	/** 截图按钮 */
	@ViewInject(R.id.iv_screenshots)
	private ImageView iv_screenshots;
	/** 截图按钮 */
	@ViewInject(R.id.iv_screenshots_full)
	private ImageView iv_screenshots_full;
	/** 录像按钮 */
	@ViewInject(R.id.iv_record_video)
	private ImageView iv_record_video;
	/** 录像文本 */
	@ViewInject(R.id.tv_record_video)
	private TextView tv_record_video;
	/** 录像按钮 */
	@ViewInject(R.id.iv_record_video_full)
	private ImageView iv_record_video_full;
	/** 录像文本 */
	@ViewInject(R.id.tv_record_video_full)
	private TextView tv_record_video_full;
	/** 全屏切换按钮 */
	@ViewInject(R.id.iv_enable_sensor)
	private ImageView iv_enable_sensor;

	/** 远程录像文件列表 */
	private ArrayList<RemoteVideo> remoteVideos = new ArrayList<>();
	/** 当前选中位置 */
	private int currentPosition;
	/** 当前播放进度值 */
	private int currentProgress;
	/** 是否是数据流量 */
	private boolean isDataNetwork = true;
	/** 初次播放 */
	private boolean isFirst = true;
	/** 录像计时器 */
	private Timer recordVideoTimer;
	/** 录像计时器任务 */
	private TimerTask recordVideoTimerTask;
	
	/**
	 * Reports network changes to netConnect and netDisconnect; it is unregistered in onDestroy.
	 */
	private NetChangedBroadcast mNetChangedBroadcast;
	
	/**
	 * Set by netDisconnect so that only a Wi-Fi connect after a loss shows the restored notice and
	 * continues playback.
	 */
	private boolean isNetDisconnect;
	
	
	/** 远程回放播放类 */
	private RemotePlay play = new RemotePlay();
	
	/**
	 * Bottom area with the date and the list; hidden in landscape.
	 */
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout rl_bottom;
	/**
	 * True while a download dialog is live; download progress callbacks are ignored when false,
	 * and each cancel path clears it.
	 */
	private boolean isCallBack;
	/**
	 * Selected day, with month counted from 1; refreshed from tv_time by searchRemoteData and
	 * passed to getPlayFileString for both playing and downloading.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Shows the chosen day as yyyy-MM-dd; searchRemoteData parses this text back, so it is the
	 * source of the day being searched.
	 */
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	/**
	 * Message under the list for empty, failed or offline results.
	 */
	@ViewInject(R.id.tv_no_content)
	private TextView tv_no_content;
	/** 获取当前时间 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Parses the unpadded date string built in showDateSelectorDialog.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/** 选择日期 */
	private String date = "";
	/**
	 * Kept so that showing a new hint dialog first dismisses any old one.
	 */
	private MaterialDialog dataNetworkHintDialog;
	/**
	 * File and list position of the current download, kept so the failure dialog can start the
	 * same download again.
	 */
	private RemoteVideo downloadFileData;
	private int downloadFilePosition;
	/**
	 * Total size in bytes from the first progress callback; zero means not yet known, and a later
	 * callback with a different size aborts the download.
	 */
	private long downloadFileLength;
	
	/**
	 * Milliseconds used for bar animations and for the delay before finishing after disconnect.
	 */
	private static final int ANIMATE_DURATION = 300;
	
	/**
	 * The download dialog; mProgressDlg refers to the same dialog once shown and is used to update
	 * its progress bar.
	 */
	private MaterialDialog mDownloadDialog;
	private MaterialDialog mProgressDlg;
	
	/** 录像最大计时为30分钟 */
	private static final Object MAX_VIDEO_RECORD_TIME = "30:00";
	/** 手机屏幕旋转感应器 */
	private ScreenSwitchUtils mScreenSwitchUtils;

	/**
	 * Keeps the screen on during playback and sets the status bar style before the layout is
	 * built.
	 */
	@Override
	protected void init() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		GlobalUtil.setStatusBarTranslucent(context);
	}

	/**
	 * Reads the device from the intent and uses its first channel; with no device or no channels
	 * the activity finishes.
	 */
	@Override
	protected void initSettings() {
		super.initSettings();
		mScreenSwitchUtils = ScreenSwitchUtils.init(getApplicationContext());
		// Rotation starts manual; switches come from the full-screen button, the toolbar back
		// arrow and the back key.
		mScreenSwitchUtils.setUsedSensor(false);
		Intent intent = getIntent();
		if(intent.hasExtra("JVDevice")){
			device = (JVDevice) intent.getExtras().getSerializable("JVDevice");
			if(device != null && device.getChannels() != null && device.getChannels().size() > 0){
				channel = (JVChannel) device.getChannels().get(0);
			}
		}
		// initViews and onDestroy check channel for null because of this path.
		if(channel == null){
			ToastUtil.show(context, R.string.video_channel_exception);
			finish();
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_remote_play;
	}

	/**
	 * Builds the screen: toolbar, today's date, list and adapter, the two seek bars, initial
	 * control tints and margins, network listener and surface callback, then requests today's file
	 * list behind the blocking progress dialog.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		if (channel == null) {
			return;
		}
		// Registered here and removed in onDestroy.
		PushObserver.getInstance().addObserver(this);
		//设置标题栏
		mToolbar.setTitle("");
		mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
		mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		// In landscape the back arrow returns to portrait instead of leaving.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mScreenSwitchUtils.isPortrait()){
					finish();
				}else{
					mScreenSwitchUtils.toggleScreen();
				}
			}
		});
		//设置当前系统日期
		year = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, so one is added; month and day below 10 get a leading zero,
		// so month 3 shows as 03.
		month = calendar.get(Calendar.MONTH)+1;
		day = calendar.get(Calendar.DATE);
		tv_time.setText(year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day));
		// The query string is the day's date followed by six zeros, written twice: yyyyMMdd000000
		// then the same again, 28 characters; searchRemoteData rebuilds it the same way from
		// tv_time.
		date = String.format("%04d%02d%02d000000%04d%02d%02d000000", year, month,day, year,month,day);
		//设置列表视图
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
		// The adapter shares remoteVideos, so the list is changed in place and each change is
		// followed by notifyDataSetChanged.
		adapter = new RemoteVideoListAdapter(remoteVideos, device);
		adapter.setOnDownloadClickListener(this);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicking the file that is already checked does nothing; any other file starts
				// from its beginning.
				RemoteVideo data = remoteVideos.get(position);
				if(data != null && !data.isCheck){
					currentPosition = position;
					playVideo(position);
				}
			}
		});
		//设置进度条
		sk_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// While seeking, progress ticks in onHandleMessage do not move the bars.
				play.setSeeking(true);
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The released value is copied to the other bar so portrait and landscape show the
				// same position, then sent to the native player.
				if (play.isEnableRemote()) {
					play.setCurrentProgress(seekBar.getProgress());
					currentProgress = play.getCurrentProgress();
					sk_bar_full.setProgress(currentProgress);
					JniUtil.seekTo(channel.getIndex(), currentProgress);
					play.setSeeking(false);
				}
			}
		});
		sk_bar_full.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				play.setSeeking(true);
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (play.isEnableRemote()) {
					play.setCurrentProgress(seekBar.getProgress());
					currentProgress = play.getCurrentProgress();
					sk_bar.setProgress(currentProgress);
					JniUtil.seekTo(channel.getIndex(), currentProgress);
					play.setSeeking(false);
				}
			}
		});
		//设置一些初始值
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_video_op_bar.getLayoutParams();
		// 70 dp is the portrait control bar height; onConfigurationChanged and both bar animations
		// use the same 70 and 100 dp values, so they must change together.
		params.height = DisplayUtils.dp2px(context, 70);
		rl_video_op_bar.setLayoutParams(params);
		// The full-screen bar and controls start hidden; onConfigurationChanged swaps them with
		// sk_bar and rl_bottom.
		sk_bar_full.setVisibility(View.GONE);
		ll_op_bar_full.setVisibility(View.GONE);
		tv_no_content.setText("");
		tv_no_content.setVisibility(View.GONE);
		av_initHint.setVisibility(View.VISIBLE);
		tv_connect_status.setText(GlobalUtil.getString(context, R.string.get_remote_video_files));
		ll_initHint.setVisibility(View.VISIBLE);
		iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
		iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
		iv_listen_full.setColorFilter(Color.WHITE);
		iv_screenshots.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
		iv_screenshots_full.setColorFilter(Color.WHITE);
		iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
		iv_record_video_full.setColorFilter(Color.WHITE);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)rl_video_window.getLayoutParams();
		// On API levels above 19 the video window starts below both the toolbar and the status bar
		// height.
		if (android.os.Build.VERSION.SDK_INT > 19){
			p.topMargin = GlobalUtil.getActionBarSize(context)+SPService.getStatusBarHeigth(context);
		}else{
			p.topMargin = GlobalUtil.getActionBarSize(context);
		}
		rl_video_window.setLayoutParams(p);
		mNetChangedBroadcast = new NetChangedBroadcast(context);
		mNetChangedBroadcast.setOnNetChangedListener(this);
		// The holder is kept for resumeVideo in landscape; MyCallback reattaches the native
		// surface each time the surface is created.
		holder = mSurfaceView.getHolder();
		holder.addCallback(new MyCallback());
		// Loads today's list with the blocking dialog; the result comes back later as message 163.
		searchRemoteData(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rotation sensing runs only while the activity is started.
		mScreenSwitchUtils.start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mScreenSwitchUtils.stop();
	}

	/**
	 * Portrait uses a 230 dp video window with the small seek bar and the bottom list; landscape
	 * fills the screen with the full-screen bar and 100 dp controls.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) rl_video_op_bar.getLayoutParams();
		RelativeLayout.LayoutParams params;
		if (mScreenSwitchUtils.isPortrait()) {
			hideStatusBar(false);
			mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
			iv_enable_sensor.setImageResource(R.drawable.ic_fullscreen_white_24dp);
			sk_bar_full.setVisibility(View.GONE);
			ll_op_bar_full.setVisibility(View.GONE);
			sk_bar.setVisibility(View.VISIBLE);
			rl_bottom.setVisibility(View.VISIBLE);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DisplayUtils.dp2px(context, 230));
			if (android.os.Build.VERSION.SDK_INT > 19){
				params.topMargin = GlobalUtil.getActionBarSize(context)+SPService.getStatusBarHeigth(context);
			}else{
				params.topMargin = GlobalUtil.getActionBarSize(context);
			}
			rl_params.height = DisplayUtils.dp2px(context, 70);
		} else {
			if (Build.VERSION.SDK_INT > 19) {
				hideStatusBar(false);
			}else{
				hideStatusBar(true);
			}
			mToolbar.setBackgroundResource(R.drawable.shadow_alpha_bottom_title);
			iv_enable_sensor.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
			sk_bar_full.setVisibility(View.VISIBLE);
			ll_op_bar_full.setVisibility(View.VISIBLE);
			sk_bar.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.GONE);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = 0;
			rl_params.height = DisplayUtils.dp2px(context, 100);
			// Entering landscape resumes a paused file when the network is up and switches both
			// play buttons to the pause look.
			if(play.isEnableRemote() && play.isPause() && holder != null) {
				if(QrAppUtil.isNetworkAvailable(context)){
					JniUtil.resumeVideo(channel.getIndex(),holder.getSurface());
					play.setPause(false);
					iv_play.setImageResource(R.drawable.ic_video_pause_n);
					iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
					tv_play.setText(GlobalUtil.getString(context, R.string.pause));
					iv_play_full.setImageResource(R.drawable.ic_video_pause_n);
					tv_play_full.setText(GlobalUtil.getString(context, R.string.pause));
				}else{
					ToastUtil.show(context, R.string.http_exception_code_net_disconnect);
				}
			}
		}
		// hideTitleLayout may have hidden the toolbar in landscape, so it is shown again on every
		// change.
		mToolbar.setVisibility(View.VISIBLE);
		rl_video_window.setLayoutParams(params);
		rl_video_op_bar.setLayoutParams(rl_params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		// Audio and local recording are ended and the file paused before the native surface is
		// released; playback continues from MyCallback.surfaceCreated.
		if (play.isEnableRemote()) {
			if (play.isListening()) {
				stopListen();
			}
			if (play.isRecordVideoing()) {
				stopRecordVideo();
			}
			pauseVideo(false);
		}
		if (channel != null) {
			JniUtil.pauseSurface(channel.getIndex());
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Without a channel, initViews returned early, so there is no observer, receiver or remote
		// session to release.
		if (channel == null) {
			super.onDestroy();
			return;
		}
		PushObserver.getInstance().removeObserver(this);
		// Open dialogs are closed before the remote session is ended.
		DialogManager.getInstance().closeAll();
		mNetChangedBroadcast.unregisterReceiver();
		disconnect();
		super.onDestroy();
	}
	
	/**
	 * Returns to portrait, shows an exit progress dialog unless already finishing, then stops the
	 * file and disables remote play on a worker thread; 300 ms after that work, the dialog closes
	 * and the activity finishes on the UI thread.
	 */
	private void disconnect() {
		if (!mScreenSwitchUtils.isPortrait()) {
			mScreenSwitchUtils.toggleScreen();
		}
		// mProgressDialog is also used for list loading, so it is shown only when not already up.
		if (!isFinishing() && !mProgressDialog.isShowing()) {
			mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.exit_remote_playback), false);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				JniUtil.stopRemoteFile(channel.getIndex());
				JniUtil.enableRemotePlay(channel.getIndex(), false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mProgressDialog.dismiss();
								if (!isFinishing()) {
									finish();
								}
							}
						}, ANIMATE_DURATION);
					}
				});
			}
		}).start();
	}
	
	/**
	 * With isShow true (pull to refresh) the current list stays under the refresh spinner; with
	 * false the list is emptied and a blocking progress dialog is shown. Without network it only
	 * shows the error text and stops both spinners.
	 */
	private void searchRemoteData(boolean isShow) {
		if(!QrAppUtil.isNetworkAvailable(context)){
			mProgressDialog.dismiss();
			mSwipeRefreshLayout.setRefreshing(false);
			tv_no_content.setText(GlobalUtil.getString(context, R.string.get_failed_network_error));
			tv_no_content.setVisibility(View.VISIBLE);
			return;
		}
		// Spaces are removed before splitting on dashes, so tv_time must hold year-month-day as
		// numbers or parseInt throws.
		String temArray[] = tv_time.getText().toString().replace(" ", "").split("-");
		year = Integer.parseInt(temArray[0]);
		month = Integer.parseInt(temArray[1]);
		day = Integer.parseInt(temArray[2]);
		date = String.format("%04d%02d%02d000000%04d%02d%02d000000", year, month, day, year, month, day);
		if(isShow){
			if(!mSwipeRefreshLayout.isRefreshing()){
				mSwipeRefreshLayout.setRefreshing(true);
			}
		}else{
			// The list is emptied before the reply, so an empty list shows while the day loads.
			remoteVideos.clear();
			adapter.notifyDataSetChanged();
			mSwipeRefreshLayout.setRefreshing(false);
			mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.obtaining));
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A 100 ms pause comes before the native query; the list arrives later through
					// onNotify as message 163.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				JniUtil.checkRemoteData(channel.getIndex(), date);
			}
		}).start();
	}

	/**
	 * The annotation registers the views whose clicks reach this method; any id handled in the
	 * switch must also be listed here.
	 */
	@OnClick({2131493302, 2131493300, 2131493379, 2131493332, 2131493305, 2131493335, 2131493308, 2131493338,
			2131493311, 2131493340, 2131493313, 2131493325})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_video_window:
				// Tapping the video toggles the bars; hideTitleLayout does nothing unless a file
				// is playing.
				if (rl_video_op_bar.getVisibility() == View.VISIBLE) {
					hideTitleLayout();
				} else {
					showTitleLayout();
				}
				break;
			case R.id.ll_play_full:
				doPlayVideo();
				break;
			case R.id.ll_listen_full:
				doListen();
				break;
			case R.id.ll_screenshots_full:
				doScreenshots();
				break;
			case R.id.ll_record_video_full:
				doVideoRecord();
				break;
			case R.id.iv_enable_sensor:
				mScreenSwitchUtils.toggleScreen();
				break;
			case R.id.ll_play:
				doPlayVideo();
				break;
			case R.id.ll_listen:
				doListen();
				break;
			case R.id.ll_screenshots:
				doScreenshots();
				break;
			case R.id.ll_record_video:
				doVideoRecord();
				break;
			case R.id.ll_time:
				showDateSelectorDialog();
				break;
		}
	}

	/**
	 *
	 * 录像操作
	 */
	private void doVideoRecord() {
		// Acts only when the list has files; recording is toggled only while a file plays
		// unpaused.
		if(remoteVideos.size() > 0){
			if (play.isEnableRemote() && !play.isPause()) {
				if (play.isRecordVideoing()) {
					stopRecordVideo();
				} else {
					startRecordVideo();
				}
			} else {
				ToastUtil.show(context,  R.string.please_open_video_record);
			}
		}
	}

	/**
	 *
	 * 截图操作
	 */
	private void doScreenshots() {
		if(remoteVideos.size() > 0){
			if (play.isEnableRemote() && !play.isPause()) {
				// capture returns whether the screenshot was taken.
				if (JniUtil.capture(channel.getIndex())) {
					ToastUtil.show(context, R.string.screen_capture_success);
				} else {
					ToastUtil.show(context,R.string.screen_capture_failed);
				}
			} else {
				ToastUtil.show(context, R.string.please_play_video_capture);
			}
		}
	}

	/**
	 *
	 * 音频操作
	 */
	private void doListen() {
		if(remoteVideos.size() > 0){
			// Toggles audio; startListen itself refuses while the loading overlay is visible.
			if (play.isEnableRemote() && play.isListening()) {
				stopListen();
			} else {
				startListen();
			}
		}
	}

	/**
	 *
	 * 播放操作
	 */
	private void doPlayVideo() {
		// Until the first file plays or Wi-Fi is reported, pressing play on mobile data asks for
		// confirmation first.
		if (isDataNetwork && isFirst) {
			showDataNetworkHintDialog();
		} else {
			if(remoteVideos.size() > 0){
				if (play.isEnableRemote() && !play.isPause()) {
					pauseVideo(true);
				} else {
					goonVideo(false);
				}
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void showTitleLayout(){
		// Acts only when the bars are hidden. In landscape the toolbar slides down from above by
		// its height plus, on API above 19, the status bar height, and the control bar slides up
		// from its 70 or 100 dp offset.
		if(rl_video_op_bar.getVisibility() == View.GONE){
			if (!mScreenSwitchUtils.isPortrait() && mToolbar.getVisibility() == View.GONE) {
				TranslateAnimation showTopAnimate;
				if (android.os.Build.VERSION.SDK_INT > 19){
					hideStatusBar(false);
					showTopAnimate = new TranslateAnimation(0, 0, -(GlobalUtil.getActionBarSize(context)+SPService.getStatusBarHeigth(context)), 0);
				}else{
					showTopAnimate = new TranslateAnimation(0, 0, -GlobalUtil.getActionBarSize(context), 0);
				}
				showTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
				showTopAnimate.setDuration(ANIMATE_DURATION);
				mToolbar.setAnimation(showTopAnimate);
				mToolbar.setVisibility(View.VISIBLE);
			}
			TranslateAnimation showBottomAnimate = new TranslateAnimation(0, 0, mScreenSwitchUtils.isPortrait() ? DisplayUtils.dp2px(context, 70) :DisplayUtils.dp2px(context, 100), 0);
			showBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
			showBottomAnimate.setDuration(ANIMATE_DURATION);
			rl_video_op_bar.setAnimation(showBottomAnimate);
			rl_video_op_bar.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("NewApi")
	private void hideTitleLayout(){
		// Hides only while a file is playing, so a paused video keeps its controls.
		if(rl_video_op_bar.getVisibility() == View.VISIBLE && play.isEnableRemote() && !play.isPause()){
			if (!mScreenSwitchUtils.isPortrait() && mToolbar.getVisibility() == View.VISIBLE) {
				TranslateAnimation hideTopAnimate;
				if (android.os.Build.VERSION.SDK_INT > 19){
					hideStatusBar(true);
					hideTopAnimate = new TranslateAnimation(0, 0, 0, -(GlobalUtil.getActionBarSize(context)+SPService.getStatusBarHeigth(context)));
				}else{
					hideTopAnimate = new TranslateAnimation(0, 0, 0, -GlobalUtil.getActionBarSize(context));
				}
				hideTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
				hideTopAnimate.setDuration(ANIMATE_DURATION);
				mToolbar.setAnimation(hideTopAnimate);
				mToolbar.setVisibility(View.GONE);
			}
			TranslateAnimation hideBottomAnimate = new TranslateAnimation(0, 0, 0, mScreenSwitchUtils.isPortrait() ? DisplayUtils.dp2px(context, 70) :DisplayUtils.dp2px(context, 100));
			hideBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
			hideBottomAnimate.setDuration(ANIMATE_DURATION);
			rl_video_op_bar.setAnimation(hideBottomAnimate);
			rl_video_op_bar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * true sets full screen and lets the layout extend past the screen limits; false clears both
	 * flags.
	 */
	private void hideStatusBar(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * 继续播放
	 */
	private void goonVideo(final boolean isNetConnect) {
		// goonPlay returns true on success, so paused is set to its negation. The UI switches to
		// the pause look either way, and a runnable carrying code 10000 is posted so
		// onHandlerRunnable hides the bars 100 ms later.
		if (play.isPause()) {
			new Thread(new Runnable() {
				public void run() {
					boolean isPause = JniUtil.goonPlay(channel.getIndex());
					play.setPause(!isPause);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv_play.setImageResource(R.drawable.ic_video_pause_n);
							iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
							tv_play.setText(GlobalUtil.getString(context, R.string.pause));
							iv_play_full.setImageResource(R.drawable.ic_video_pause_n);
							tv_play_full.setText(GlobalUtil.getString(context, R.string.pause));
							av_initHint.setVisibility(View.VISIBLE);
							tv_connect_status.setText("");
							tv_connect_status.setVisibility(View.VISIBLE);
							ll_initHint.setVisibility(View.GONE);
							mHandler.postDelayed(new MyRunnable(mHandler, 10000, null), 100);
						}
					});
				}
			}).start();
		} else if (isNetConnect) {
			// When not paused after a reconnect, only the buffering indicator is restored.
			av_initHint.setVisibility(View.VISIBLE);
			tv_connect_status.setText("");
			tv_connect_status.setVisibility(View.VISIBLE);
			ll_initHint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 暂停播放
	 */
	private void pauseVideo(final boolean isShowLayoutBar) {
		// Audio and recording are ended first, then the native pause runs off the UI thread;
		// pausePlay's result becomes the paused flag, and both play buttons show play.
		if (!play.isPause()) {
			stopListen();
			stopRecordVideo();
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isPause = JniUtil.pausePlay(channel.getIndex());
					play.setPause(isPause);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv_play.setImageResource(R.drawable.ic_video_play_n);
							iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
							tv_play.setText(GlobalUtil.getString(context, R.string.play));
							iv_play_full.setImageResource(R.drawable.ic_video_play_n);
							tv_play_full.setText(GlobalUtil.getString(context, R.string.play));
							if (isShowLayoutBar) {
								showTitleLayout();
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 *  开始录制视频
	 * */
	private void startRecordVideo() {
		// While the loading overlay is visible there is no picture to record.
		if (ll_initHint.getVisibility() == View.VISIBLE) {
			ToastUtil.show(context, R.string.please_open_video_record);
			return;
		}
		// checkRecord tells whether recording is already on, so a second start is skipped.
		if(play.isEnableRemote() && !JniUtil.checkRecord(channel.getIndex())) {
			if (JniUtil.startRecord(channel.getIndex())) {
				play.setRecordVideoing(true);
				iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.red_n));
				tv_record_video.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
				iv_record_video_full.setColorFilter(GlobalUtil.getColor(context, R.color.red_n));
				tv_record_video_full.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
				final long currentTime = System.currentTimeMillis();
				// Elapsed milliseconds are formatted as minutes and seconds in GMT so no time-zone
				// offset is added: 65000 ms shows as 01:05.
				final SimpleDateFormat hms = new SimpleDateFormat("mm:ss");
				hms.setTimeZone(TimeZone.getTimeZone("GMT"));
				recordVideoTimer = new Timer();
				recordVideoTimerTask = new TimerTask() {
					public void run() {
						String recordTime = hms.format(System.currentTimeMillis()- currentTime);
						Message msg = mHandler.obtainMessage(1001);
						msg.obj = recordTime;
						mHandler.sendMessage(msg);
					}
				};
				// Fires at once and then every second; each tick sends message 1001 with the text
				// to mHandler.
				recordVideoTimer.schedule(recordVideoTimerTask, 0, 1000);
			}
		}
	}

	/**
	 *  结束录制视频
	 * */
	private void stopRecordVideo() {
		// Stops only when the native side reports recording; the timer is then cancelled, and both
		// labels return to the record text and the idle colors.
		if(play.isEnableRemote() && JniUtil.checkRecord(channel.getIndex())) {
			if(JniUtil.stopRecord(channel.getIndex())){
				play.setRecordVideoing(false);
				if (recordVideoTimerTask != null) {
					recordVideoTimerTask.cancel();
				}
				if (recordVideoTimer != null) {
					recordVideoTimer.cancel();
				}
				recordVideoTimerTask = null;
				recordVideoTimer = null;
				iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
				tv_record_video.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
				tv_record_video.setText(GlobalUtil.getString(context, R.string.record));
				iv_record_video_full.setColorFilter(Color.WHITE);
				tv_record_video_full.setTextColor(Color.WHITE);
				tv_record_video_full.setText(GlobalUtil.getString(context, R.string.record));
			}
		}
	}
	
	/**
	 * Shown when the 30-minute limit is reached; the negative button starts a new recording from
	 * 00:00, and the positive one only closes.
	 */
	private void showVideoRecordHintDialog(){
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.remind);
		builder.content(R.string.record_time_hint);
		builder.positiveText(R.string.wifi_video_dialog_positive_multiple_shike_ap);
		builder.negativeText(R.string.continue_record);
		builder.cancelable(false);
		builder.onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				startRecordVideo();
			}
		});
		MaterialDialog dialog = builder.show();
		DialogManager.getInstance().add(dialog);
	}
	
	/**
	 *  开始语音
	 * */
	private void startListen() {
		// No audio while the loading overlay is visible.
		if (ll_initHint.getVisibility() == View.VISIBLE) {
			ToastUtil.show(context, R.string.please_play_video_listen);
			return;
		}
		// isPlayAudio guards against starting audio twice; on success both the portrait and
		// landscape controls take the active color and the close-voice text.
		if(play.isEnableRemote() && !JniUtil.isPlayAudio(channel.getIndex())) {
			if(JniUtil.startAudioMonitor(channel.getIndex())){
				play.setListening(true);
				iv_listen.setImageResource(R.drawable.ic_volume_up_black_48dp);
				iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
				tv_listen.setText(GlobalUtil.getString(context, R.string.close_voice));
				tv_listen.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
				iv_listen_full.setImageResource(R.drawable.ic_volume_up_black_48dp);
				iv_listen_full.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
				tv_listen_full.setText(GlobalUtil.getString(context, R.string.close_voice));
				tv_listen_full.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
			}
		}
	}

	/**
	 *  停止语音
	 * */
	private void stopListen() {
		// Mirror of startListen: both sets of controls go back to the idle icon and the open-voice
		// text.
		if(play.isEnableRemote() && JniUtil.isPlayAudio(channel.getIndex())) {
			if(JniUtil.stopAudioMonitor(channel.getIndex())){
				play.setListening(false);
				iv_listen.setImageResource(R.drawable.ic_volume_off_black_48dp);
				iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
				tv_listen.setText(GlobalUtil.getString(context, R.string.open_voice));
				tv_listen.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
				iv_listen_full.setImageResource(R.drawable.ic_volume_off_black_48dp);
				iv_listen_full.setColorFilter(Color.WHITE);
				tv_listen_full.setText(GlobalUtil.getString(context, R.string.open_voice));
				tv_listen_full.setTextColor(Color.WHITE);
			}
		}
	}
	
	/**
	 * 
	 * 说明: 播放对应的文件
	 * @param position 在当期列表中的位置
	 */
	private void playVideo(int position) {
		// Positions past the end of the list are ignored.
		if(position < remoteVideos.size()){
			for(RemoteVideo video : remoteVideos){
				video.isCheck = false;
			}
			if(play.isListening()){
				stopListen();
			}
			if(play.isRecordVideoing()){
				stopRecordVideo();
			}
			// Sent to the channel with an empty payload before the new file is requested.
			Jni.sendBytes(channel.getIndex(), (byte) 54, new byte[] {}, 0);
			RemoteVideo data = remoteVideos.get(position);
			data.isCheck = true;
			adapter.notifyDataSetChanged();
			av_initHint.setVisibility(View.VISIBLE);
			tv_connect_status.setText(GlobalUtil.getString(context, R.string.video_buffer_hint));
			ll_initHint.setVisibility(View.VISIBLE);
			iv_play.setImageResource(R.drawable.ic_video_play_n);
			iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
			tv_play.setText(GlobalUtil.getString(context, R.string.play));
			iv_play_full.setImageResource(R.drawable.ic_video_play_n);
			tv_play_full.setText(GlobalUtil.getString(context, R.string.play));
			// play is reset with the file name remoteDate plus remoteKind, which message 163 uses
			// to find the same file after a refresh; both bars then take its total and current
			// values.
			currentProgress = 0;
			play.reset(data.remoteDate + data.remoteKind);
			sk_bar.setMax(play.getTotalProgress());
			sk_bar.setProgress(play.getCurrentProgress());
			sk_bar_full.setMax(play.getTotalProgress());
			sk_bar_full.setProgress(play.getCurrentProgress());
			// The file descriptor is built from the file, the device's flags and type, the
			// selected day and the position.
			final String acBuffStr = JniUtil.getPlayFileString(data, device.isJFH(), device.getDeviceType(), year, month, day, position);
			// Remote play is enabled on the channel only once; disconnect disables it again.
			if(!play.isEnableRemote()){
				play.setEnableRemote(true);
				JniUtil.enableRemotePlay(channel.getIndex(), true);
			}
			// Only a non-blank descriptor starts a file; isFirst is cleared so later plays on
			// mobile data do not ask again, and playRemoteFile's result sets the paused flag.
			if(acBuffStr != null && !acBuffStr.replace(" ", "").isEmpty()){
				new Thread(new Runnable() {
					public void run() {
						isFirst = false;
						boolean isPlay = JniUtil.playRemoteFile(channel.getIndex(), acBuffStr);
						play.setPause(!isPlay);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								iv_play.setImageResource(R.drawable.ic_video_pause_n);
								iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
								tv_play.setText(GlobalUtil.getString(context, R.string.pause));
								iv_play_full.setImageResource(R.drawable.ic_video_pause_n);
								tv_play_full.setText(GlobalUtil.getString(context, R.string.pause));
							}
						});
					}
				}).start();
			}
		}
	}
	
	/**
	 * Set in initViews; onConfigurationChanged checks it for null.
	 */
	private SurfaceHolder holder;
	
	/**
	 * Links the native renderer to the SurfaceView: each time the surface is created it is handed
	 * to the channel, and playback continues if remote play is on.
	 */
	private final class MyCallback implements SurfaceHolder.Callback {
		
		public MyCallback() {
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			JniUtil.resumeSurface(channel.getIndex(), holder.getSurface());
			if (play.isEnableRemote()) {
				goonVideo(false);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
	}
	
	/**
	 * Handles messages sent to mHandler: native events forwarded by onNotify and the recording
	 * ticks from startRecordVideo.
	 */
	@Override
	public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
		super.onHandleMessage(what, arg1, arg2, obj);
		switch (what) {
			// 远程录像文件列表返回
			case 163:
				mProgressDialog.dismiss();
				mSwipeRefreshLayout.setRefreshing(false);
				// obj is the raw list buffer; getRemoteList parses it for the device type and
				// channel, and a null result is treated as a failure.
				byte[] pBuffer = (byte[]) obj;
				remoteVideos.clear();
				adapter.notifyDataSetChanged();
				ArrayList<RemoteVideo> tmps = JniUtil.getRemoteList(pBuffer, device.getDeviceType(), channel.getChannel());
				if (tmps != null) {
					remoteVideos.addAll(tmps);
					if (remoteVideos.size() > 0) {
						boolean isExist = false;
						// Checks the file whose name matches the one in play, so a refresh keeps
						// the playing file selected; every other item is unchecked.
						for (int i = 0; i < remoteVideos.size(); i++) {
							RemoteVideo rv = remoteVideos.get(i);
							if (play.getVideoName().equals(rv.remoteDate + rv.remoteKind)) {
								currentPosition = i;
								isExist = true;
								rv.isCheck = true;
							} else {
								rv.isCheck = false;
							}
						}
						// If the playing file is gone, the first file starts at once unless this
						// is the first play on mobile data, in which case the data warning is
						// shown instead.
						if (!isExist) {
							currentPosition = 0;
							if(!isDataNetwork || (isDataNetwork && !isFirst)){
								playVideo(0);
							}else if(isFirst){
								av_initHint.setVisibility(View.GONE);
								tv_connect_status.setText(GlobalUtil.getString(context, R.string.data_network_hint));
								ll_initHint.setVisibility(View.VISIBLE);
								showDataNetworkHintDialog();
							}
						}
						adapter.notifyDataSetChanged();
						tv_no_content.setVisibility(View.GONE);
						// Scrolls after the next layout so the selection targets the rebuilt list.
						mListView.post(new Runnable() {
							@Override
							public void run() {
								mListView.setSelection(currentPosition);
							}
						});
					} else {
						// An empty list and a parse failure both stop playback and reset progress;
						// they differ only in the texts shown.
						setNoDataDisplayStatus();
						tv_no_content.setText(GlobalUtil.getString(context, R.string.no_data));
						tv_no_content.setVisibility(View.VISIBLE);
						av_initHint.setVisibility(View.GONE);
						tv_connect_status.setText(GlobalUtil.getString(context, R.string.no_remote_video_files));
						ll_initHint.setVisibility(View.VISIBLE);
					}
				} else {
					setNoDataDisplayStatus();
					tv_no_content.setText(GlobalUtil.getString(context, R.string.get_failed_please_try_again));
					tv_no_content.setVisibility(View.VISIBLE);
					av_initHint.setVisibility(View.GONE);
					tv_connect_status.setText(GlobalUtil.getString(context, R.string.remote_data_get_failed));
					ll_initHint.setVisibility(View.VISIBLE);
				}
				break;
			// 播放结束后自动播放下一个文件
			case 172:
				// Only arg2 16 advances. The file after the checked one plays, wrapping to 0: with
				// 5 files and index 4 checked, file 0 plays; with index 2 checked, file 3; with
				// none checked, file 1. An empty list leads to playVideo(0), which ignores it.
				if(arg2 == 16){
					currentPosition = 0;
					for (int i = 0; i < remoteVideos.size(); i++) {
						if(remoteVideos.get(i).isCheck){
							currentPosition = i;
							break;
						}
					}
					if (currentPosition < remoteVideos.size() - 1) {
						currentPosition ++;
					} else {
						currentPosition = 0;
					}
					playVideo(currentPosition);
				}
				break;
			// 远程录像下载
			case 166:
				// arg2 picks the download event: 36 cancels and closes the dialog, 33 carries
				// progress JSON, 34 ends with success, and 35 and 118 cancel with a failure
				// message; 34, 35 and 118 reset downloadFileLength.
				if (arg2 == 36) {
					ToastUtil.show(context, R.string.stop_download);
					JniUtil.cancelRemoteDownload(channel.getIndex());
					if(mDownloadDialog != null){
						mDownloadDialog.dismiss();
					}
				} else if (arg2 == 33) {
					// Progress counts only while the dialog is live and shown.
					if(isCallBack){
						if(mDownloadDialog != null && mProgressDlg != null){
							try {
								JSONObject object = new JSONObject((String) obj);
								if(object != null){
									long max = object.getLong("length");
									long progress = object.getLong("size");
									// length and size are bytes shown in KB: with length 2048000
									// and size 512000 the bar maximum becomes 2000 and 500 is
									// passed. The first callback only records the length; a later,
									// different length cancels the download and offers a retry.
									if(downloadFileLength == 0){
										downloadFileLength = max;
									}else if(max != downloadFileLength){
										isCallBack = false;
										JniUtil.cancelRemoteDownload(channel.getIndex());
										if(mDownloadDialog != null){
											mDownloadDialog.dismiss();
										}
										showDownloadFailedDialog();
									}else{
										mProgressDlg.setMaxProgress((int) (max / 1024));
										mProgressDlg.incrementProgress((int) (progress / 1024));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} else if (arg2 == 34) {
					downloadFileLength = 0;
					ToastUtil.show(context, R.string.download_finish_hint);
					if(mDownloadDialog != null){
						mDownloadDialog.dismiss();
					}
				} else if (arg2 == 35) {
					downloadFileLength = 0;
					ToastUtil.show(context, R.string.download_failed_hint);
					JniUtil.cancelRemoteDownload(channel.getIndex());
					if(mDownloadDialog != null){
						mDownloadDialog.dismiss();
					}
				} else if (arg2 == 118) {
					downloadFileLength = 0;
					ToastUtil.show(context, R.string.download_timeout_hint);
					JniUtil.cancelRemoteDownload(channel.getIndex());
					if(mDownloadDialog != null){
						mDownloadDialog.dismiss();
					}
				}
				break;
			// 播放进度
			case 167:
				JSONObject jobj;
				switch (arg2) {
					case 1:
					case 2:
					case 3:
						// arg2 1 to 3 each add one to the progress, but only while a file is
						// playing, unpaused and not being seeked; both bars follow.
						if (play.isEnableRemote() && !play.isPause() && !play.isSeeking()) {
							currentProgress = currentProgress + 1;
							play.setCurrentProgress(currentProgress);
							sk_bar.setProgress(play.getCurrentProgress());
							sk_bar_full.setProgress(play.getCurrentProgress());
						}
						break;
					case 8:
						// The total is taken from the JSON field total only while it is still 0.
						if (play.getTotalProgress() == 0) {
							try {
								jobj = new JSONObject(obj.toString());
								if (jobj != null) {
									play.setTotalProgress(jobj.optInt("total"));
									sk_bar.setMax(play.getTotalProgress());
									sk_bar_full.setMax(play.getTotalProgress());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					default:
						break;
				}
				break;
			// 缓冲完成
			case 169:
				// When buffering ends, the mask and overlay are removed unless the user paused
				// meanwhile.
				if(remoteVideos.size() > 0 && !play.isPause()){
					view_mask.setVisibility(View.GONE);
					av_initHint.setVisibility(View.VISIBLE);
					tv_connect_status.setText(GlobalUtil.getString(context, R.string.buffer_finish));
					ll_initHint.setVisibility(View.GONE);
				}
				break;
			// 录像计时
			case 1001:
				// Ticks that arrive after recording has stopped are dropped.
				if(play.isRecordVideoing()){
					String recordTime = (String) obj;
					if(recordTime != null) {
						tv_record_video.setText(recordTime);
						tv_record_video_full.setText(recordTime);
						//录像到达最大录像时间限制
						if(MAX_VIDEO_RECORD_TIME.equals(recordTime)){
							play.setRecordVideoing(false);
							stopRecordVideo();
							showVideoRecordHintDialog();
						}
					}
				}
				break;
		}
	}
	
	/**
	 * Retry starts the same file and position again through showDownloadDialog; cancel clears
	 * isCallBack and cancels the native download.
	 */
	private void showDownloadFailedDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.download_failed);
		builder.content(R.string.download_failed_content);
		builder.positiveText(R.string.re_download);
		builder.negativeText(R.string.cancel);
		builder.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				showDownloadDialog(downloadFileData, downloadFilePosition);
			}
		});
		builder.onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				isCallBack = false;
				JniUtil.cancelRemoteDownload(channel.getIndex());
				ToastUtil.show(context, R.string.cancel_download);
			}
		});
		MaterialDialog dialog = builder.show();
		DialogManager.getInstance().add(dialog);
	}
	
	/**
	 * Stops audio, recording and playback, resets play with an empty name so no item matches after
	 * the next refresh, zeroes both bars and covers the video with the mask.
	 */
	private void setNoDataDisplayStatus(){
		if(play.isListening()){
			stopListen();
		}
		if(play.isRecordVideoing()){
			stopRecordVideo();
		}
		pauseVideo(true);
		play.reset("");
		currentPosition = 0;
		currentProgress = 0;
		sk_bar.setMax(currentProgress);
		sk_bar.setProgress(currentProgress);
		sk_bar_full.setMax(currentProgress);
		sk_bar_full.setProgress(currentProgress);
		view_mask.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Code 10000 is the bar-hiding runnable posted by goonVideo.
	 */
	@Override
	public void onHandlerRunnable(int what, Object obj) {
		super.onHandlerRunnable(what, obj);
		switch (what) {
			case 10000:
				hideTitleLayout();
				break;
		}
	}

	/**
	 * Forwards each native event unchanged to mHandler, so onHandleMessage deals with it.
	 */
	@Override
	public void onNotify(int uMsg, int param1, int param2, Object content) {
		mHandler.sendMessage(mHandler.obtainMessage(uMsg, param1, param2, content));
	}

	/**
	 * Pull to refresh reloads the same day without clearing the list.
	 */
	@Override
	public void onRefresh() {
		searchRemoteData(true);
	}

	/**
	 * Called by the adapter's download button for the given list position.
	 */
	@Override
	public void onDownloadClick(int position) {
		RemoteVideo data = remoteVideos.get(position);
		if(data != null){
			showDownloadDialog(data, position);
		}
	}
	
	/**
	 * The picker covers 2010 through the current year and opens on today, not on the day in
	 * tv_time; confirming writes the new day to tv_time and reloads the list behind the blocking
	 * dialog.
	 */
	private void showDateSelectorDialog() {
		Calendar calendar = Calendar.getInstance();
		View timepickerview = View.inflate(context,R.layout.date_selector_timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(context);
		final WheelMain wheelMain = new WheelMain(timepickerview, false, 2010, calendar.get(Calendar.YEAR));
		wheelMain.screenheight = screenInfo.getHeight();
		// Month and day are not padded here; dateFormat still parses them, and JudgeDate guards
		// the parse.
		String time1 = calendar.get(Calendar.YEAR) + "-"+ (calendar.get(Calendar.MONTH) + 1) + "-"+ calendar.get(Calendar.DATE);
		if (JudgeDate.isDate(time1, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time1));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		WheelDialog dialog = new WheelDialog(context).builder();
		dialog.setTitle(GlobalUtil.getString(context, R.string.select_date));
		dialog.setView(timepickerview);
		dialog.setPositiveButton(GlobalUtil.getString(context, R.string.positive), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dateString = QrDateUtil.getStringByOffset(wheelMain.getTime(), "yyyy-MM-dd", 5, 0);
				tv_time.setText(dateString);
				searchRemoteData(false);
			}
		});
		dialog.setNegativeButton(GlobalUtil.getString(context, R.string.cancel), null);
		dialog.show();
		DialogManager.getInstance().add(dialog);
	}
	
	/**
	 * The dialog shows the file name. Its show listener resets the download state and starts the
	 * native download, saving under the download folder as date, space, remoteDate, dash, type
	 * label and .mp4.
	 */
	private void showDownloadDialog(final RemoteVideo data, final int position){
		mDownloadDialog = new MaterialDialog.Builder(this)
				.title(R.string.downloading)
				.content(tv_time.getText().toString() + " " + data.remoteDate + "-" + getVideoNameType(data.remoteKind) + ".mp4")
				.contentGravity(GravityEnum.CENTER)
				.progress(false, 100, true)
				.cancelable(false)
				.positiveText(R.string.cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						isCallBack = false;
						JniUtil.cancelRemoteDownload(channel.getIndex());
						ToastUtil.show(context, R.string.cancel_download);
					}
				})
				.showListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						// Progress is shown in KB with a maximum of 0 until a progress callback
						// sets the size.
						mProgressDlg = (MaterialDialog) dialogInterface;
						mProgressDlg.setProgressNumberFormat("%1dKB/%2dKB");
						mProgressDlg.setMaxProgress(0);
						mProgressDlg.incrementProgress(0);
						isCallBack = true;
						downloadFileLength = 0;
						downloadFilePosition = position;
						downloadFileData = data;
						// A null descriptor ends the attempt at once with a failure toast.
						String acBuffStr = JniUtil.getPlayFileString(data, device.isJFH(), device.getDeviceType(), year, month, day, position);
						if (acBuffStr == null) {
							isCallBack = false;
							mProgressDlg.dismiss();
							ToastUtil.show(context, R.string.download_failed_hint);
							return;
						}
						byte[] dataByte = acBuffStr.getBytes();
						JniUtil.startRemoteDownload(channel.getIndex(), dataByte, Constant.VIDEO_DOWNLOAD_SAVE_PATH + tv_time.getText().toString() + " " + data.remoteDate + "-" + getVideoNameType(data.remoteKind) + ".mp4");
					}
				})
				.show();
	}
	
	/**
	 * A, M and T in either case pick the alarm, motion and timed labels; anything else, null
	 * included, gets the all-day label.
	 */
	private String getVideoNameType(String remoteKind) {
		return "A".equalsIgnoreCase(remoteKind) ? GlobalUtil.getString(context, R.string.alarm_video)
				: ("M".equalsIgnoreCase(remoteKind) ? GlobalUtil.getString(context, R.string.motion_detecting)
				: ("T".equalsIgnoreCase(remoteKind) ? GlobalUtil.getString(context, R.string.timing_video) :  GlobalUtil.getString(context, R.string.all_day_video)));
	}

	/**
	 * Queued through HandleUtil; types 103 and 102 go to the admin service as toast and dialog,
	 * and 105 and 104 go to the auth service the same way.
	 */
	@Override
	public void updatePush(final int pushType, final Object data) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Update() {
				if(pushType == 103){
					AttentionDeviceExpireService_Admin.showToast(context, data);
				}else if(pushType == 102){
					AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
				}else if(pushType == 105){
					AttentionDeviceExpireService_Auth.showToast(context, data);
				}else if(pushType == 104){
					AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
				}
			}

			@Override
			public void Get() {
			}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}

	/**
	 * Pauses with the bars shown, warns, and after 200 ms shows the offline text over the video;
	 * isNetDisconnect lets a later Wi-Fi connect resume.
	 */
	@Override
	public void netDisconnect() {
		isNetDisconnect = true;
		pauseVideo(true);
		ToastUtil.show(context, R.string.network_is_not_connected);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				av_initHint.setVisibility(View.GONE);
				tv_connect_status.setText(GlobalUtil.getString(context, R.string.network_is_not_connected));
				tv_connect_status.setVisibility(View.VISIBLE);
				ll_initHint.setVisibility(View.VISIBLE);
			}
		}, 200);
	}

	@Override
	public void netConnect(boolean isWifi) {
		// Wi-Fi clears the data-network warning state; only after a disconnect does it show a
		// restored notice and, 100 ms later, continue playback.
		if(isWifi){
			isFirst = false;
			isDataNetwork = false;
			if(isNetDisconnect){
				isNetDisconnect = false;
				av_initHint.setVisibility(View.GONE);
				tv_connect_status.setText(GlobalUtil.getString(context, R.string.the_network_has_been_restored));
				tv_connect_status.setVisibility(View.VISIBLE);
				ll_initHint.setVisibility(View.VISIBLE);
				ToastUtil.show(context, R.string.the_network_has_been_restored);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						av_initHint.setVisibility(View.VISIBLE);
						tv_connect_status.setText(GlobalUtil.getString(context, R.string.video_buffer_hint));
						tv_connect_status.setVisibility(View.VISIBLE);
						ll_initHint.setVisibility(View.VISIBLE);
						goonVideo(true);
					}
				}, 100);
			}
		}else{
			// Mobile data sets the data flag again and shows the hint; the toast is added only
			// once isFirst has been cleared.
			isDataNetwork = true;
			av_initHint.setVisibility(View.GONE);
			tv_connect_status.setText(GlobalUtil.getString(context, R.string.data_network_hint));
			tv_connect_status.setVisibility(View.VISIBLE);
			ll_initHint.setVisibility(View.VISIBLE);
			if(!isFirst){
				ToastUtil.show(context, R.string.data_network_flow_hint);
			}
		}
	}
	
	/**
	 * 数据网络播放提示框
	 */
	private void showDataNetworkHintDialog(){
		// Any older dialog is closed first, so only one is shown.
		if (dataNetworkHintDialog != null) {
			if(dataNetworkHintDialog.isShowing()){
				dataNetworkHintDialog.dismiss();
			}
			dataNetworkHintDialog = null;
		}
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.video_dialog_title_5s);
		builder.content(R.string.video_dialog_content_5s);
		builder.positiveText(R.string.video_dialog_positive_5sm_base);
		builder.negativeText(R.string.video_dialog_negative_5sm_base);
		builder.cancelable(false);
		// Confirming always plays the first file, not the one the user pressed, and clears isFirst
		// so the question is not asked again; cancel only closes.
		builder.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				if(remoteVideos.size() > 0){
					isFirst = false;
					playVideo(0);
				}
			}
		});
		builder.onNegative(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
			}
		});
		dataNetworkHintDialog = builder.show();
	}
	
	/**
	 * Back in landscape rotates to portrait and consumes the key; in portrait it finishes, which
	 * leads to disconnect in onDestroy.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mScreenSwitchUtils.isPortrait()){
				finish();
			}else{
				mScreenSwitchUtils.toggleScreen();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

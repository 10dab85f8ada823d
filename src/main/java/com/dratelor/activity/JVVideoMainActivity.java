/*
 * Shows live video from one selected camera channel and lets the user play or pause it, listen,
 * talk, record, take screenshots, change definition, flip the picture and drag on the picture to
 * send direction commands, with four tabs below the video. initSettings builds the JVDevice from
 * the stored selection before initViews runs, and initViews stops early if no device could be
 * built. Connection and control calls go through JniUtil and Jni with the index of
 * channels.get(0), which is the only channel ever used. Results come back as (what, arg1, arg2,
 * obj) events that onNotify reposts to mHandler, and onHandleMessage updates the connected,
 * connecting, paused, listening, voiceCalling and recording flags of that channel. Network
 * callbacks and the first-use mobile-data dialog decide when the surface callback may start
 * connecting.
 */
package com.dratelor.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.Jni;
import com.dratelor.JniUtil;
import com.dratelor.fragment.JVTabFragment1;
import com.dratelor.fragment.JVTabFragment2;
import com.dratelor.fragment.JVTabFragment3;
import com.dratelor.fragment.JVTabFragment4;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.model.jvvideo.JVChannel;
import com.veldetra.shikesweet.model.jvvideo.JVDevice;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.receiver.NetChangedBroadcast;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.JoystickView;
import com.veldetra.shikesweet.view.NewProgressDialog;
import com.veldetra.shikesweet.view.NoScrollViewPager;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.progressindicator.AVLoadingIndicatorView;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrAppUtil;
import com.veldetra.utils.ScreenSwitchUtils;
import com.veldetra.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频通话界面
 *
 */
public class JVVideoMainActivity extends BaseActivity implements PushObserver.IPushObserver,
        NetChangedBroadcast.OnNetChangedListener {
    private static final int ANIMATE_DURATION = 300;// 显示视频顶部与底部操作栏动画时长
    /**
     * Compared with equals against the "mm:ss" text built by the recording timer, so recording
     * stops only when the formatted elapsed time is exactly "30:00", for example 1,800,400 ms
     * after start.
     */
    private static final Object MAX_VIDEO_RECORD_TIME = "30:00";// 最大录像时长：30分钟

    /**
     * These what codes go through mHandler alongside the numeric event codes that onHandleMessage
     * also switches on (161, 162, 164, 165, 169); a clash between case labels there would not
     * compile.
     */
    private static final int CLOSE_SELF_ACTIVITY = 1000;// 断开连接后关闭界面
    private static final int GET_RECORDING_TIME = 1001;// 刷新录像时长
    /**
     * Not handled in onHandleMessage: it is wrapped in a MyRunnable and arrives through
     * onHandlerRunnable, which calls hideTitleLayout.
     */
    private static final int HIDE_TITLE_LAYOUT = 10000;// 延时隐藏操作栏

    /**
     * Orientation helper queried through isPortrait by layout, back-key and animation code; it is
     * started in onStart and stopped in onStop, and the sensor is turned off in initSettings.
     */
    private ScreenSwitchUtils mScreenSwitchUtils;
    private DeviceVo deviceVo;// 设备实例
    /**
     * Built in initSettings from the stored device's sn; stays null if the sn cannot be split into
     * exactly two parts, which makes initViews finish the activity.
     */
    private JVDevice device;
    /**
     * Filled from device.getChannels(); every method below works only on element 0, and most paths
     * first check that the list is not empty.
     */
    private List<JVChannel> channels = new ArrayList<>();

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.rl_video_window)
    private RelativeLayout rl_video_window;
    @ViewInject(R.id.mSurfaceView)
    private SurfaceView mSurfaceView;
    private SurfaceHolder holder;// SurfaceView 辅助类
    @ViewInject(R.id.av_initHint)
    private AVLoadingIndicatorView av_initHint;
    @ViewInject(R.id.tv_connect_status)
    private TextView tv_connect_status;
    @ViewInject(R.id.ll_initHint)
    private LinearLayout ll_initHint;

    @ViewInject(R.id.rl_video_op_bar)
    private RelativeLayout rl_video_op_bar;// 视频操作栏
    @ViewInject(R.id.ll_op_bar_full)
    private LinearLayout ll_op_bar_full;// 全屏操作栏
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;// Tab切换布局
    @ViewInject(R.id.iv_play_full)
    private ImageView iv_play_full;// 停止播放or播放（全屏）
    @ViewInject(R.id.tv_play_full)
    private TextView tv_play_full;
    @ViewInject(R.id.iv_play)
    private ImageView iv_play;
    @ViewInject(R.id.tv_play)
    private TextView tv_play;
    @ViewInject(R.id.iv_listen_full)
    private ImageView iv_listen_full;// 打开声音or关闭声音（全屏）
    @ViewInject(R.id.tv_listen_full)
    private TextView tv_listen_full;
    @ViewInject(R.id.iv_listen)
    private ImageView iv_listen;
    @ViewInject(R.id.tv_listen)
    private TextView tv_listen;
    @ViewInject(R.id.iv_screenshots_full)
    private ImageView iv_screenshots_full;// 截屏（全屏）
    @ViewInject(R.id.iv_screenshots)
    private ImageView iv_screenshots;// 截屏
    @ViewInject(R.id.iv_definition_full)
    private ImageView iv_definition_full;// 清晰度（全屏）
    @ViewInject(R.id.tv_definition_full)
    private TextView tv_definition_full;
    @ViewInject(R.id.iv_definition)
    private ImageView iv_definition;// 清晰度
    @ViewInject(R.id.tv_definition)
    private TextView tv_definition;
    @ViewInject(R.id.iv_record_video_full)
    private ImageView iv_record_video_full;// 录像（全屏）
    @ViewInject(R.id.tv_record_video_full)
    private TextView tv_record_video_full;
    @ViewInject(R.id.iv_record_video)
    private ImageView iv_record_video;// 录像
    @ViewInject(R.id.tv_record_video)
    private TextView tv_record_video;

    @ViewInject(R.id.ll_talk_full)
    private LinearLayout ll_talk_full;
    @ViewInject(R.id.iv_talk_full)
    private ImageView iv_talk_full;
    @ViewInject(R.id.tv_talk_full)
    private TextView tv_talk_full;
    @ViewInject(R.id.iv_rotate_full)
    private ImageView iv_rotate_full;
    @ViewInject(R.id.iv_rotate)
    private ImageView iv_rotate;
    @ViewInject(R.id.iv_enable_sensor)
    private ImageView iv_enable_sensor;// 重力感应按钮

    @ViewInject(R.id.mNoScrollViewPager)
    private NoScrollViewPager mNoScrollViewPager;// 选项卡，侧滑不能切换
    // 选项卡页面
    private JVTabFragment1 jvTabFragment1;
    private JVTabFragment2 jvTabFragment2;
    private JVTabFragment3 jvTabFragment3;
    private JVTabFragment4 jvTabFragment4;
    // 显示在视频画面下方的选项卡图标与文字
    private static final int[] ICONS_SELECTED = {R.drawable.ic_notifications_grey600_24dp, R.drawable.ic_settings_voice_black_24dp, R.drawable.ic_filter_tilt_shift_black_24dp, R.drawable.ic_view_quilt_black_24dp};
    private static final int[] ICONS_NORMAL = {R.drawable.ic_notifications_none_black_24dp, R.drawable.ic_mic_none_black_24dp, R.drawable.ic_adjust_black_24dp, R.drawable.ic_view_module_black_24dp};
    /**
     * Filled in initViews from ids "iv_tab1".."iv_tab4" and "tv_tab1".."tv_tab4", so list index i
     * matches pager position i and the two icon arrays.
     */
    private List<ImageView> ivTabs = new ArrayList<>();
    private List<TextView> tvTabs = new ArrayList<>();
    // 清晰度
    private String[] codeStreams = new String[3];

    /**
     * startX and startY hold the raw screen position of the last ACTION_DOWN on the video; x and y
     * hold the current raw position; only MyOnTouchListener reads and writes them.
     */
    private float startX, startY, x, y;
    /**
     * Half of 80 dp in pixels; on a density-2 screen 80 dp is 160 px, so a drag must move more
     * than 80 px on either axis before a direction command is sent.
     */
    private int moveDistance;// 判断是否移动的容错距离
    /**
     * isVoiceInitFinish turns true as soon as startVoiceCall is requested, not when the device
     * confirms; it goes back to false on dialog cancel or when the talk tab is left.
     * isRemotePlayInitFinish turns true once the 162 event's device info is parsed.
     */
    private boolean isRemotePlayInitFinish, isVoiceInitFinish;
    /**
     * Both start true, so until Wi-Fi is reported or the user accepts the mobile-data dialog,
     * surfaceCreated does not connect and doPlay shows the dialog instead.
     */
    private boolean isDataNetwork = true;
    private boolean isFirst = true;// 是否第一次连接
    private MaterialDialog dataNetworkHintDialog;// 移动数据网络提示框
    private NetChangedBroadcast mNetChangedBroadcast;// 监听网络变化广播
    /**
     * Set by netDisconnect and cleared in the Wi-Fi branch of netConnect, where it triggers an
     * automatic doPlay.
     */
    private boolean isNetDisconnect = false;// 是否发生过断网
    /**
     * Network callbacks act only while this is true, that is between onResume and onPause;
     * onDestroy also clears it.
     */
    private boolean isCurrentUI = true;// 当前是否在本界面

    /**
     * A new timer is made for each recording in startRecordVideo and cancelled and set to null by
     * stopRecordVideo; onDestroy cancels any that is still running.
     */
    private Timer recordVideoTimer;// 录像计时器
    private TimerTask recordVideoTimerTask;

    @Override
    protected void init() {
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        mScreenSwitchUtils = ScreenSwitchUtils.init(getApplicationContext());
        // With the sensor off, orientation changes come from toggleScreen calls, made by the
        // full-screen button, the back key and disconnect.
        mScreenSwitchUtils.setUsedSensor(false);/*setUsedSensor used to toggle between horizontal/vertical screen*/

        // 根据选中设备初始化设备信息
        try {
            // The device to show is read from SPService; a device of type "SK838" uses its own sn,
            // any other type uses the sub-device stored at its position in getSubDev9120s().
            deviceVo = SPService.getSelectedDevice(context);
            if (deviceVo != null) {
                if ("SK838".equals(deviceVo.getDeviceType())) {
                    if (deviceVo.getSn() != null && deviceVo.getSn().contains("-")) {
                        // The sn must split into exactly two parts: "AB-12" gives {"AB", "12"} and
                        // builds the device with "AB" and 12, while "AB-12-3" or an sn without "-"
                        // builds nothing and leaves device null.
                        final String[] sn = deviceVo.getSn().split("-");
                        if (sn != null && sn.length == 2) {
                            // Integer.valueOf throws NumberFormatException for a non-numeric
                            // second part such as "AB-x"; the catch below shows its message and
                            // finishes.
                            device = new JVDevice(sn[0], Integer.valueOf(sn[1]), 1, deviceVo.getAlias());
                            channels.addAll(device.getChannels());
                            // 将device的引用传递给JNIUtil，供初始化与发生消息时获取参数
                            JniUtil.setHelperToDevice(device);
                        }
                    }
                } else {
                    List<DeviceVo> childs = deviceVo.getSubDev9120s();
                    if (childs != null && childs.size() > 0) {
                        // The index comes from the parent's stored position, so the selected
                        // sub-device is the one the user picked in the parent's list.
                        DeviceVo vo = childs.get(deviceVo.getPosition());
                        if (vo != null) {
                            if (vo.getSn() != null && vo.getSn().contains("-")) {
                                final String[] sn = vo.getSn().split("-");
                                if (sn != null && sn.length == 2) {
                                    device = new JVDevice(sn[0], Integer.valueOf(sn[1]), 1, vo.getAlias());
                                    channels.addAll(device.getChannels());
                                    // 将device的引用传递给JNIUtil，供初始化与发生消息时获取参数
                                    JniUtil.setHelperToDevice(device);
                                }
                            }
                        } else {
                            ToastUtil.show(context, R.string.data_init_fail);
                            finish();
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            ToastUtil.show(context, e.getMessage());
            finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_jv_vedio_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Returning before PushObserver registration and receiver creation keeps onDestroy
        // consistent: mNetChangedBroadcast stays null and device is null, so both of its cleanup
        // branches are skipped.
        if (device == null) {
            if (!isFinishing()) {
                ToastUtil.show(context, R.string.data_init_fail);
                finish();
            }
            return;
        }
        // Registers updatePush for push events; onDestroy removes it.
        PushObserver.getInstance().addObserver(this);

        // The alias is shown when valid, otherwise the group text followed by the sn.
        mToolbar.setTitle(GlobalUtil.getValidString(device.getAlias(), device.getGroup() + device.getSn(), true, false));
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        int i;
        // Four tabs, matching the four entries of ICONS_SELECTED and ICONS_NORMAL and
        // MyPagerAdapter.getCount.
        for (i = 0; i < 4; i++) {
            ivTabs.add((ImageView) findViewById(context.getResources().getIdentifier("iv_tab" + (i + 1), "id", context.getPackageName())));
            tvTabs.add((TextView) findViewById(context.getResources().getIdentifier("tv_tab" + (i + 1), "id", context.getPackageName())));
        }

        // Page 0 is the starting page, so it alone gets the selected icon and theme colour.
        for (i = 0; i < ivTabs.size(); i++) {
            if (i == 0) {
                ivTabs.get(i).setImageResource(ICONS_SELECTED[i]);
                ivTabs.get(i).setColorFilter(GlobalUtil.getColor(context, R.color.theme_color));
                tvTabs.get(i).setTextColor(GlobalUtil.getColor(context, R.color.theme_color));
            } else {
                ivTabs.get(i).setImageResource(ICONS_NORMAL[i]);
                ivTabs.get(i).setColorFilter(GlobalUtil.getColor(context, R.color.unselected_color));
                tvTabs.get(i).setTextColor(GlobalUtil.getColor(context, R.color.unselected_color));
            }
        }

        // 操作栏图标与文字颜色
        ll_op_bar_full.setVisibility(View.GONE);
        iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
        iv_listen_full.setColorFilter(Color.WHITE);
        iv_screenshots.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
        iv_screenshots_full.setColorFilter(Color.WHITE);
        iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
        iv_record_video_full.setColorFilter(Color.WHITE);
        iv_definition.setImageResource(R.drawable.ic_gaoqing);
        iv_definition.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
        tv_definition.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
        iv_definition_full.setImageResource(R.drawable.ic_gaoqing);
        iv_definition_full.setColorFilter(Color.WHITE);
        iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
        iv_rotate.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
        iv_rotate_full.setColorFilter(Color.WHITE);

        // 设置视频画面的上边距，以免被ToolBar遮盖
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_video_window.getLayoutParams();
        // Above API 19 the margin also counts the status bar height, so the video starts below
        // both status bar and toolbar; on 19 and lower only the toolbar height is reserved.
        // onConfigurationChanged repeats this for portrait.
        if (Build.VERSION.SDK_INT > 19) {
            params.topMargin = GlobalUtil.getActionBarSize(context) + SPService.getStatusBarHeigth(context);
        } else {
            params.topMargin = GlobalUtil.getActionBarSize(context);
        }
        rl_video_window.setLayoutParams(params);

        // 网络状态广播监听
        mNetChangedBroadcast = new NetChangedBroadcast(context);
        mNetChangedBroadcast.setOnNetChangedListener(this);

        // 清晰度选项
        codeStreams[0] = GlobalUtil.getString(context, R.string.model_high_definition);
        codeStreams[1] = GlobalUtil.getString(context, R.string.model_standard_definition);
        codeStreams[2] = GlobalUtil.getString(context, R.string.model_smooth);

        // Integer division of the pixel value: 161 px would give 80 px.
        moveDistance = DisplayUtils.dp2px(context, 80) / 2;
        jvTabFragment1 = new JVTabFragment1();
        jvTabFragment2 = new JVTabFragment2();
        jvTabFragment3 = new JVTabFragment3();
        jvTabFragment4 = new JVTabFragment4();

        // With swiping off, pages change only through the ll_tab clicks and the setCurrentItem
        // calls in this class.
        mNoScrollViewPager.setNoScroll(true);// 禁止Tab切换时的左右滑动
        mNoScrollViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mNoScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Same highlighting as the initial loop: the page at position gets the selected
                // icon and theme colour, every other tab the normal icon and unselected colour.
                for (int i = 0; i < ivTabs.size(); i++) {
                    if (i == position) {
                        ivTabs.get(i).setImageResource(ICONS_SELECTED[i]);
                        ivTabs.get(i).setColorFilter(GlobalUtil.getColor(context, R.color.theme_color));
                        tvTabs.get(i).setTextColor(GlobalUtil.getColor(context, R.color.theme_color));
                    } else {
                        ivTabs.get(i).setImageResource(ICONS_NORMAL[i]);
                        ivTabs.get(i).setColorFilter(GlobalUtil.getColor(context, R.color.unselected_color));
                        tvTabs.get(i).setTextColor(GlobalUtil.getColor(context, R.color.unselected_color));
                    }
                }

                // Entering the talk tab opens a voice call once; the progress dialog stays until
                // the 164/66 event dismisses it and marks the channel voiceCalling, and cancelling
                // the dialog stops the call and allows a new attempt.
                if (position == 1) {
                    if (!isVoiceInitFinish) {
                        mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.talk_open), new NewProgressDialog.OnCancelDialogListener() {

                            @Override
                            public void onCancel() {
                                JniUtil.stopVoiceCall(channels.get(0).getIndex());
                                isVoiceInitFinish = false;
                            }
                        });

                        JniUtil.startVoiceCall(channels.get(0).getIndex(), false);
                        isVoiceInitFinish = true;
                    }
                } else {
                    // Leaving the talk tab after a call was requested stops it synchronously and
                    // clears voiceCalling, so the progress dialog is shown and dismissed within
                    // this one call.
                    if (isVoiceInitFinish) {
                        isVoiceInitFinish = false;
                        mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.talk_close));
                        JniUtil.stopVoiceCall(channels.get(0).getIndex());
                        channels.get(0).setVoiceCalling(false);
                        mProgressDialog.dismiss();
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mNoScrollViewPager.setCurrentItem(0, false);

        // The holder's Surface is what connectDevice and resumeVideo render into; MyCallback
        // starts the first connection once the surface exists.
        holder = mSurfaceView.getHolder();
        holder.addCallback(new MyCallback());// 为SurfaceView添加状态监听

        // Taps on the video toggle the operation bars; drags send direction commands.
        rl_video_window.setOnTouchListener(new MyOnTouchListener());

        // The full-screen talk button works as press-and-hold.
        ll_talk_full.setOnTouchListener(new OnTalkTouchListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stop in onStop, so orientation tracking runs only while the activity is
        // visible.
        mScreenSwitchUtils.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mScreenSwitchUtils.stop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RelativeLayout.LayoutParams params;

        // Portrait: a 230 dp video window under the toolbar and status bar, with the tab area
        // shown. Landscape: the window fills the screen, the full-screen bar is shown and the
        // toolbar gets a shadow background.
        if (mScreenSwitchUtils.isPortrait()) {
            hideStatusBar(false);
            mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));

            iv_enable_sensor.setImageResource(R.drawable.ic_fullscreen_white_24dp);
            ll_op_bar_full.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);

            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 230));

            if (Build.VERSION.SDK_INT > 19) {
                params.topMargin = GlobalUtil.getActionBarSize(context) + SPService.getStatusBarHeigth(context);
            } else {
                params.topMargin = GlobalUtil.getActionBarSize(context);
            }
        } else {
            // In landscape the status bar is hidden here only on API 19 and lower; above 19
            // hideTitleLayout hides it together with the toolbar.
            if (Build.VERSION.SDK_INT > 19) {
                hideStatusBar(false);
            } else {
                hideStatusBar(true);
            }

            mToolbar.setBackgroundResource(R.drawable.shadow_alpha_bottom_title);

            iv_enable_sensor.setImageResource(R.drawable.ic_fullscreen_exit_white_24dp);
            ll_op_bar_full.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);

            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = 0;

            // Going to landscape also resumes a paused stream, for example one paused by onPause
            // or the stop button, when the network is up; without network only a toast is shown.
            if (channels.get(0).isPaused() && holder != null) {
                if (QrAppUtil.isNetworkAvailable(context)) {
                    JniUtil.resumeVideo(channels.get(0).getIndex(), holder.getSurface());
                    channels.get(0).setPaused(false);
                    iv_play.setImageResource(R.drawable.ic_stop_black_48dp);
                    iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                    tv_play.setText(GlobalUtil.getString(context, R.string.stop));
                    iv_play_full.setImageResource(R.drawable.ic_stop_black_48dp);
                    iv_play_full.setColorFilter(Color.WHITE);
                    tv_play_full.setText(GlobalUtil.getString(context, R.string.stop));
                } else {
                    ToastUtil.show(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                }
            }
        }

        // Forced visible on every change, since hideTitleLayout may have hidden it while in
        // landscape.
        mToolbar.setVisibility(View.VISIBLE);
        rl_video_window.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurrentUI = true;
    }

    @Override
    protected void onPause() {
        // Cleared first so network callbacks no longer act during the pause.
        isCurrentUI = false;
        // A playing stream is paused with audio and recording stopped, and both play buttons
        // return to the play state; it comes back through doPlay, initVideo when the surface is
        // recreated, or a switch to landscape.
        if (channels != null && channels.size() > 0 && channels.get(0).isConnected() && !channels.get(0).isPaused()) {
            stopListening();// 关闭声音
            stopRecordVideo();
            JniUtil.pauseVideo(channels.get(0).getIndex());
            channels.get(0).setPaused(true);
            iv_play.setImageResource(R.drawable.ic_video_play_n);
            iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
            tv_play.setText(GlobalUtil.getString(context, R.string.play));
            iv_play_full.setImageResource(R.drawable.ic_video_play_n);
            tv_play_full.setText(GlobalUtil.getString(context, R.string.play));
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isCurrentUI = false;

        // Teardown order: stop receiving pushes, dismiss dialogs registered with DialogManager,
        // stop network callbacks, disconnect the channel, then stop the recording timer.
        PushObserver.getInstance().removeObserver(this);

        // 释放对于对话框的引用
        DialogManager.getInstance().closeAll();

        // 取消网络广播监听
        if (mNetChangedBroadcast != null) {
            mNetChangedBroadcast.unregisterReceiver();
        }

        if (device != null) {
            // disconnect may start a worker thread that posts CLOSE_SELF_ACTIVITY after the native
            // disconnect returns.
            disconnect();
        }

        // 停止录像计时
        if (recordVideoTimer != null) {
            recordVideoTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, back returns to portrait instead of closing; returning true consumes
            // the key either way.
            if (mScreenSwitchUtils.isPortrait()) {
                finish();
            } else {
                mScreenSwitchUtils.toggleScreen();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns drags on the video into direction commands and taps into bar toggling; cmd keeps the
     * last direction so the matching stop can be sent when the finger lifts or returns near the
     * start.
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        int cmd = 0;
        private boolean isScroll = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw coordinates keep positions in screen space, the same space used to place the
            // JoystickView window.
            x = event.getRawX();
            y = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = x;
                    startY = y;
                    isScroll = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Direction commands are sent only while the channel is connected and playing.
                    if (channels != null && channels.size() > 0 && channels.get(0).isConnected() && !channels.get(0).isPaused()) {
                        // Whichever axis moved more decides the code: from (100,100) to (180,130)
                        // dx 80 beats dy 30 and x grew, so cmd is 3; moving left gives 4, down
                        // gives 1 and up gives 2.
                        if ((Math.abs(x - startX) > moveDistance)
                                || (Math.abs(y - startY) > moveDistance)) {
                            isScroll = true;

                            if (Math.abs(x - startX) > Math.abs(y - startY)) {

                                if (x > startX) {
                                    cmd = 3;
                                } else {
                                    cmd = 4;
                                }
                            } else {
                                if (y > startY) {
                                    cmd = 1;
                                } else {
                                    cmd = 2;
                                }
                            }

                            // While the toolbar is shown the window's y is shifted up by the
                            // status bar height; with the toolbar hidden the raw y is used.
                            int sY;
                            if (mToolbar.getVisibility() == View.VISIBLE) {
                                sY = (int) startY - SPService.getStatusBarHeigth(context);
                            } else {
                                sY = (int) startY;
                            }

                            JoystickView.getInstance(context.getApplicationContext()).showWindow(
                                    (int) startX, sY, cmd);

                            // Sent on every ACTION_MOVE past the threshold with true; the other
                            // two calls use false with the same cmd, and all three pass 255
                            // unchanged.
                            JniUtil.sendCtrlCMDLongPush(channels.get(0).getIndex(), cmd, true, 255);

                        } else {
                            // The finger came back within the threshold after a drag: the window
                            // is redrawn with code 0 and the last cmd is sent with false; isScroll
                            // stays true, so lifting the finger sends false again.
                            if (isScroll) {

                                int i;
                                if (mToolbar.getVisibility() == View.VISIBLE) {
                                    i = (int) startY - SPService.getStatusBarHeigth(context);
                                } else {
                                    i = (int) startY;
                                }

                                JoystickView.getInstance(context.getApplicationContext()).showWindow(
                                        (int) startX, i, 0);
                                JniUtil.sendCtrlCMDLongPush(channels.get(0).getIndex(), cmd, false, 255);
                            }
                        }
                    }
                    break;
                // Covers ACTION_UP, ACTION_CANCEL and any other action: a tap toggles the bars, a
                // drag sends the closing false command, and in every case event 17 is sent to
                // ViewObserver.
                default:
                    if (!isScroll) {
                        showHideTitleLayout();
                    } else {
                        JniUtil.sendCtrlCMDLongPush(channels.get(0).getIndex(), cmd, false, 255);
                    }

                    // 17：关闭摇杆
                    ViewObserver.getInstance().notifyObserver(17, null);
                    break;
            }
            return true;
        }
    }

    /**
     * 监听手指对ll_talk_full滑动、点击屏幕
     *
     */
    private class OnTalkTouchListener implements View.OnTouchListener {
        int touchX, touchY;
        int btnW, btnH;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            btnW = ll_talk_full.getWidth();
            btnH = ll_talk_full.getHeight();
            int[] location = new int[2];
            ll_talk_full.getLocationOnScreen(location);// 获取当前控件在屏幕的绝对位置坐标

            touchX = (int) event.getRawX();
            touchY = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // While not connected, or while the loading hint still covers the video, a
                    // press only shows a toast; later MOVE events still run the hit test, but
                    // sending needs voiceCalling to be set.
                    if (!channels.get(0).isConnected()) {
                        ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connecting_please_wait));
                        break;
                    }

                    if (ll_initHint.getVisibility() == View.VISIBLE) {
                        ToastUtil.show(context, R.string.please_wait_video_play_success_talk);
                        break;
                    }

                    // 按下时如果还没有开启对讲，先开启对讲
                    if (!channels.get(0).isVoiceCalling()) {
                        mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.talk_open), new NewProgressDialog.OnCancelDialogListener() {

                            @Override
                            public void onCancel() {
                                JniUtil.stopVoiceCall(channels.get(0).getIndex());
                                isVoiceInitFinish = false;
                            }
                        });

                        JniUtil.startVoiceCall(channels.get(0).getIndex(), false);
                        isVoiceInitFinish = true;
                    }

                    // NO break here
                case MotionEvent.ACTION_MOVE:
                    int btnWX = location[0] + btnW;
                    int btnHY = location[1] + btnH;

                    // Edges count as inside: a button at (100,200) of size 80x40 accepts x from
                    // 100 to 180 and y from 200 to 240.
                    if (touchX >= location[0] && touchY >= location[1] && touchX <= btnWX
                            && touchY <= btnHY) {// 触点在按压区域内更改展示，且重新开启
                        iv_talk_full.setColorFilter(GlobalUtil.getColor(context, R.color.colorAccent_pink));
                        tv_talk_full.setTextColor(GlobalUtil.getColor(context, R.color.colorAccent_pink));

                        // 实现长按功能
                        if (channels.get(0).isVoiceCalling()) {// 如果已经开启了对讲
                            JniUtil.startRecordSendAudio(channels.get(0).getIndex());// 开启录音并发送
                        }
                    } else {// 触点在按压区域外更改展示
                        iv_talk_full.setColorFilter(Color.WHITE);
                        tv_talk_full.setTextColor(Color.WHITE);

                        // 移动出区域后，录音停止，只是界面显示更改
                        if (channels.get(0).isVoiceCalling()) {// 如果已经开启了对讲
                            JniUtil.stopRecordSendAudio(channels.get(0).getIndex());
                        }
                    }
                    break;
                // Lifting and cancelling both restore white colours and stop sending while a call
                // is open; the call itself stays open.
                case MotionEvent.ACTION_UP:
                    iv_talk_full.setColorFilter(Color.WHITE);
                    tv_talk_full.setTextColor(Color.WHITE);

                    // 抬起，录音停止，界面显示更改
                    if (channels.get(0).isVoiceCalling()) {// 如果已经开启了对讲
                        JniUtil.stopRecordSendAudio(channels.get(0).getIndex());
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    iv_talk_full.setColorFilter(Color.WHITE);
                    tv_talk_full.setTextColor(Color.WHITE);

                    // 取消，录音停止，界面显示更改
                    if (channels.get(0).isVoiceCalling()) {// 如果已经开启了对讲
                        JniUtil.stopRecordSendAudio(channels.get(0).getIndex());
                    }

                    break;
            }
            return true;
        }

    }

    /**
     * Only surfaceCreated does work; pausing on leave is done by onPause, not surfaceDestroyed.
     */
    private final class MyCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            // 判断是否处于数据网络
            if (!isDataNetwork || (isDataNetwork && !isFirst)) {
                initVideo(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    private void disconnect() {
        // Returns to portrait first so the activity closes in its normal layout.
        if (!mScreenSwitchUtils.isPortrait()) {
            mScreenSwitchUtils.toggleScreen();
        }

        // 判断网络连接
        if (QrAppUtil.isNetworkAvailable(context)) {
            // The progress dialog appears only if the activity isn't already finishing and no
            // other progress dialog is shown; cancelling it finishes at once.
            if (!this.isFinishing() && !mProgressDialog.isShowing()) {
                mProgressDialog.showProgressDialog(context,
                        GlobalUtil.getString(context, R.string.disconnect_video), new NewProgressDialog.OnCancelDialogListener() {

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
            }

            // A playing stream is paused first, with audio and recording stopped, before the
            // channel is disconnected.
            if (channels != null && channels.size() > 0 && channels.get(0).isConnected() && !channels.get(0).isPaused()) {
                stopListening();// 关闭声音
                stopRecordVideo();
                JniUtil.pauseVideo(channels.get(0).getIndex());// 暂停视频
                channels.get(0).setPaused(true);
                iv_play.setImageResource(R.drawable.ic_video_play_n);
                iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                tv_play.setText(GlobalUtil.getString(context, R.string.play));
                iv_play_full.setImageResource(R.drawable.ic_video_play_n);
                tv_play_full.setText(GlobalUtil.getString(context, R.string.play));
            }

            if (channels != null && channels.size() > 0) {
                if (channels.get(0).isConnected()) {
                    // 在子线程中断开通道，完成后关闭界面
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            channels.get(0).setConnecting(false);
                            channels.get(0).setConnected(!JniUtil.disconnectChannel(channels.get(0).getIndex()));
                            mHandler.sendMessage(mHandler.obtainMessage(CLOSE_SELF_ACTIVITY));
                        }
                    }).start();

                } else {
                    // A channel that never connected needs no native disconnect: its flags are
                    // cleared and the activity closes directly.
                    channels.get(0).setConnected(false);
                    channels.get(0).setConnecting(false);
                    if (!isFinishing()) {
                        finish();
                    }
                }
            } else {
                channels.get(0).setConnected(false);
                channels.get(0).setConnecting(false);
                if (!isFinishing()) {
                    finish();
                }
            }
        } else {
            // Without network no native disconnect is attempted; the flags are cleared and the
            // activity closes.
            channels.get(0).setConnected(false);
            channels.get(0).setConnecting(false);
            if (!isFinishing()) {
                finish();
            }
        }
    }

    public JVDevice getDevice() {
        return device;
    }

    public List<JVChannel> getChannels() {
        // Returns the live list, so callers see and change the same JVChannel objects this
        // activity uses.
        return channels;
    }

    public boolean isRemotePlayInitFinish() {
        return isRemotePlayInitFinish;
    }

    public NoScrollViewPager getViewPager() {
        return mNoScrollViewPager;
    }

    /**
     * 用于全屏状态的标题栏功能，隐藏或显示状态栏
     */
    private void hideStatusBar(boolean hide) {
        // FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS are always set or cleared together, so showing
        // the status bar undoes both.
        if (hide) {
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
     * Handles three states of channel 0: idle, where it connects on a worker thread; connected but
     * paused, where it resumes into the given holder's surface; connected and playing, where it
     * only shows the loading hint until the 169 event hides it.
     */
    public void initVideo(SurfaceHolder holder) {
        if (channels.size() > 0) {
            final JVChannel channel = channels.get(0);

            // The hint layout is shown for every state here; the 169 first-frame event or the
            // outcome of the connection changes it later.
            ll_initHint.setVisibility(View.VISIBLE);
            if (!channel.isConnected() && !channel.isConnecting()) {
                // 连接设备
                if (QrAppUtil.isNetworkAvailable(context)) {// 判断网络状况
                    av_initHint.setVisibility(View.VISIBLE);
                    tv_connect_status.setText(GlobalUtil.getString(context, R.string.connecting));
                    // Set before the thread starts, so a second initVideo or doPlay in the
                    // meantime won't start another connection; the 161 and 162 events clear it.
                    channel.setConnecting(true);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 创建设备连接
                            JniUtil.connectDevice(device, channel, holder.getSurface());
                        }
                    }).start();
                } else {
                    av_initHint.setVisibility(View.GONE);
                    tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                    ToastUtil.show(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                }
            } else if (channel.isConnected() && channel.isPaused()) {// 连接成功，手工断开
                if (!QrAppUtil.isNetworkAvailable(context)) {
                    av_initHint.setVisibility(View.GONE);
                    tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                    ToastUtil.show(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                } else {
                    av_initHint.setVisibility(View.VISIBLE);
                    tv_connect_status.setText(GlobalUtil.getString(context, R.string.video_buffer_hint));
                    // resumeVideo runs on the calling thread; the buttons change only if it
                    // returns true.
                    final boolean result = JniUtil.resumeVideo(channel.getIndex(), holder.getSurface());

                    if (result) {
                        channel.setPaused(false);
                        iv_play.setImageResource(R.drawable.ic_stop_black_48dp);
                        iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                        tv_play.setText(GlobalUtil.getString(context, R.string.stop));
                        iv_play_full.setImageResource(R.drawable.ic_stop_black_48dp);
                        iv_play_full.setColorFilter(Color.WHITE);
                        tv_play_full.setText(GlobalUtil.getString(context, R.string.stop));
                        // Hides the bars 100 ms after playback resumes, through onHandlerRunnable.
                        mHandler.postDelayed(new MyRunnable(mHandler, HIDE_TITLE_LAYOUT, null), 100);

                        // 播放画面后，如果当前显示的是第二页（JVTabFragment2），则开启侦听
                        if (mNoScrollViewPager.getCurrentItem() == 1 && !channel.isListening()) {
                            startListening();// 开启声音
                        }
                    }
                }
            }
        } else {
            av_initHint.setVisibility(View.GONE);
            tv_connect_status.setText(GlobalUtil.getString(context, R.string.no_video_channel));
        }
    }

    @OnClick({R.id.ll_play_full, R.id.ll_listen_full, R.id.ll_screenshots_full, R.id.ll_record_video_full,
            R.id.ll_definition_full, R.id.ll_rotate_full, R.id.iv_enable_sensor, R.id.ll_play,
            R.id.ll_listen, R.id.ll_screenshots, R.id.ll_record_video, R.id.ll_definition,
            R.id.ll_rotate, R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4})
    public void onClick(View v) {
        // The full-screen ids and the portrait ids lead to the same actions, so both bars behave
        // alike.
        switch (v.getId()) {
            //视频操作栏点击事件
            case R.id.ll_play_full:
                doPlay();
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
            case R.id.ll_definition_full:// 切换清晰度
                doSwitchDefinition();
                break;
            case R.id.ll_rotate_full:
                rotateVideo();
                break;
            case R.id.iv_enable_sensor:// 横竖屏切换
                mScreenSwitchUtils.toggleScreen();
                break;
            case R.id.ll_play:
                doPlay();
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
            case R.id.ll_definition:// 切换清晰度
                doSwitchDefinition();
                break;
            case R.id.ll_rotate:
                rotateVideo();
                break;
            //界面四个Tab切换图标点击事件
            case R.id.ll_tab1:
                if (mNoScrollViewPager.getCurrentItem() != 0) {
                    mNoScrollViewPager.setCurrentItem(0, false);
                }
                break;
            case R.id.ll_tab2:
                // The talk tab opens only when connected, because selecting it starts a voice call
                // on channel 0.
                if (channels != null && channels.size() > 0 && mNoScrollViewPager.getCurrentItem() != 1) {
                    if (channels.get(0).isConnected()) {
                        mNoScrollViewPager.setCurrentItem(1, false);
                    } else {
                        ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connecting_please_wait));
                    }
                }
                break;
            case R.id.ll_tab3:
                if (channels != null && channels.size() > 0 && channels.get(0).isConnected()) {
                    if (mNoScrollViewPager.getCurrentItem() != 2) {
                        mNoScrollViewPager.setCurrentItem(2, false);
                    }
                } else {
                    ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connecting_please_wait));
                }
                break;
            case R.id.ll_tab4:
                if (mNoScrollViewPager.getCurrentItem() != 3) {
                    mNoScrollViewPager.setCurrentItem(3, false);
                }
                break;
        }
    }

    /**
     * 翻转视频命令
     */
    private void rotateVideo() {
        // Sends a new flag value to the device, then asks for the text reply that the 165/81
        // handler uses to update effect_flag and screenTag and dismiss the progress dialog.
        if (channels != null && channels.size() > 0 && channels.get(0).isConnected()) {
            mProgressDialog.showProgressDialog(context, "正在翻转视频画面");
            int send;
            int effect = channels.get(0).getEffect_flag();
            // 画面翻转
            if (channels.get(0).getScreenTag() == 0) {// 0-normal
                send = effect | 4;
            } else if (4 == channels.get(0).getScreenTag()) {
                send = effect & (~4);
            } else {
                send = 0;
            }
            String turnParam = "effect_flag=" + send;
            Jni.rotateVideo(channels.get(0).getIndex(), (byte) 81, turnParam);
            JniUtil.requestTextChat(channels.get(0).getIndex());
        } else if (channels != null && channels.size() > 0 && !channels.get(0).isConnected() && channels.get(0).isConnecting()) {
            ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connecting_please_wait));
        } else if (channels != null && channels.size() > 0 && !channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
            ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connect_failed_hint));
        }
    }

    /**
     * 切换清晰度
     */
    private void doSwitchDefinition() {
        // The dialog opens only while connected and playing; otherwise the toast tells whether the
        // channel is still connecting or has failed.
        if (channels != null && channels.size() > 0 && channels.get(0).isConnected()) {
            if (!channels.get(0).isPaused()) {
                // 显示清晰度选项
                showDefinitionDialog();
            } else {
                ToastUtil.show(context, R.string.please_open_video_definition);
            }
        } else if (channels != null && channels.size() > 0 && !channels.get(0).isConnected() && channels.get(0).isConnecting()) {
            ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connecting_please_wait));
        } else if (channels != null && channels.size() > 0 && !channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
            ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connect_failed_hint));
        }
    }

    /**
     * 视频录制
     */
    private void doVideoRecord() {
        // Toggles recording from the channel's recording flag; startRecordVideo and
        // stopRecordVideo also check the native state.
        if (channels != null && channels.size() > 0) {
            if (channels.get(0).isConnected()) {
                if (!channels.get(0).isPaused()) {
                    if (channels.get(0).isRecordVideoing()) {
                        stopRecordVideo();
                    } else {
                        startRecordVideo();
                    }
                } else {
                    ToastUtil.show(context, R.string.please_open_video_record);
                }
            } else if (!channels.get(0).isConnected() && channels.get(0).isConnecting()) {
                ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connecting_please_wait));
            } else if (!channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
                ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connect_failed_hint));
            }
        }
    }

    /**
     * 视频截屏
     */
    private void doScreenshots() {
        if (channels != null && channels.size() > 0) {
            if (channels.get(0).isConnected()) {
                if (!channels.get(0).isPaused()) {
                    // capture returns at once, so its boolean picks the success or failure toast.
                    if (JniUtil.capture(channels.get(0).getIndex())) {
                        ToastUtil.show(context, R.string.screen_capture_success);
                    } else {
                        ToastUtil.show(context, R.string.screen_capture_failed);
                    }
                } else {
                    ToastUtil.show(context, R.string.please_play_video_capture);
                }
            } else if (!channels.get(0).isConnected() && channels.get(0).isConnecting()) {
                ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connecting_please_wait));
            } else if (!channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
                ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connect_failed_hint));
            }
        }
    }

    /**
     * 侦听声音
     */
    private void doListen() {
        if (channels != null && channels.size() > 0) {
            if (!channels.get(0).isConnected() && channels.get(0).isConnecting()) {
                ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connecting_please_wait));
            } else if (!channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
                ToastUtil.show(context, GlobalUtil.getString(context, R.string.video_connect_failed_hint));
            } else {
                // Audio can't be turned off while a voice call is running; the 164/66 handler
                // turns it on when a call opens.
                if (channels.get(0).isListening()) {
                    if (channels.get(0).isVoiceCalling()) {// 如果设备对讲中, 禁止停止侦听
                        ToastUtil.show(context, R.string.voice_calling_hint);
                    } else {
                        stopListening();
                    }
                } else {
                    if (!channels.get(0).isListening()) {
                        startListening();// 开启声音
                    }
                }
            }
        }
    }

    /**
     * 视频播放
     */
    private void doPlay() {
        // 判断是否处于移动网络，首次显示提示框
        if (isDataNetwork && isFirst) {
            showDataNetworkHintDialog();
        } else {
            if (channels != null && channels.size() > 0) {
                if (!channels.get(0).isConnected()) {// 未连接
                    // Not connected and not already connecting: the connection starts as in
                    // initVideo; while connecting, a tap only reports a missing network.
                    if (!channels.get(0).isConnecting()) {// 手工连接
                        ll_initHint.setVisibility(View.VISIBLE);
                        // 连接设备
                        if (QrAppUtil.isNetworkAvailable(context)) {// 判断网络状况
                            av_initHint.setVisibility(View.VISIBLE);
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.connecting));
                            channels.get(0).setConnecting(true);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 创建设备连接
                                    JniUtil.connectDevice(device, channels.get(0), holder.getSurface());
                                }
                            }).start();
                        } else {
                            av_initHint.setVisibility(View.GONE);
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                            ToastUtil.show(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                        }
                    } else {// 连接中
                        if (!QrAppUtil.isNetworkAvailable(context)) {
                            // 无网络，显示网络未连接提示
                            ll_initHint.setVisibility(View.VISIBLE);
                            av_initHint.setVisibility(View.GONE);
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                            ToastUtil.show(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                        }
                    }
                } else {// 连接成功
                    // Connected: a playing stream is stopped with stopVideoPlay and a paused one
                    // is resumed into the holder's surface.
                    if (!channels.get(0).isPaused()) {
                        stopVideoPlay();
                    } else if (channels.get(0).isPaused() && holder != null) {
                        ll_initHint.setVisibility(View.VISIBLE);
                        // 判断网络状况
                        if (QrAppUtil.isNetworkAvailable(context)) {
                            av_initHint.setVisibility(View.VISIBLE);
                            // 恢复视频数据的接收
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.video_buffer_hint));
                            JniUtil.resumeVideo(channels.get(0).getIndex(), holder.getSurface());
                            channels.get(0).setPaused(false);
                            iv_play.setImageResource(R.drawable.ic_stop_black_48dp);
                            iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                            tv_play.setText(GlobalUtil.getString(context, R.string.stop));
                            iv_play_full.setImageResource(R.drawable.ic_stop_black_48dp);
                            iv_play_full.setColorFilter(Color.WHITE);
                            tv_play_full.setText(GlobalUtil.getString(context, R.string.stop));

                            mHandler.postDelayed(new MyRunnable(mHandler, HIDE_TITLE_LAYOUT, null), 100);
                        } else {
                            // 无网络，显示网络未连接提示
                            av_initHint.setVisibility(View.GONE);
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                            ToastUtil.show(context, GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                        }
                    }
                }
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopVideoPlay() {
        // Acts only while connected and playing; audio and recording are stopped on their own
        // threads, and pauseVideo runs on a worker thread whose success sets paused and updates
        // the views on the UI thread.
        if (channels.get(0).isConnected() && !channels.get(0).isPaused()) {
            // 关闭声音
            stopListening();
            stopRecordVideo();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (JniUtil.pauseVideo(channels.get(0).getIndex())) {
                        channels.get(0).setPaused(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                av_initHint.setVisibility(View.VISIBLE);
                                ll_initHint.setVisibility(View.GONE);
                                iv_play.setImageResource(R.drawable.ic_video_play_n);
                                iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                                tv_play.setText(GlobalUtil.getString(context, R.string.play));
                                iv_play_full.setImageResource(R.drawable.ic_video_play_n);
                                tv_play_full.setText(GlobalUtil.getString(context, R.string.play));
                                // The bars are shown and stay up, since showHideTitleLayout hides
                                // them only while playing.
                                showTitleLayout();// 停止播放后顶部和底部操作控件一直显示出来
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 显示视频通话过程中的清晰度选项：高清、标清、流畅
     *
     */
    private void showDefinitionDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.items(codeStreams);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // Dialog position plus one gives the stream index: choosing the second entry gives
                // 2 and sends "MobileQuality=2;"; choosing the index already in use does nothing.
                int streamIndex = (which + 1);
                if (channels.get(0).getStreamIndex() == streamIndex) {// 无需切换
                    return;
                }

                // A running recording is stopped before the switch, with a toast saying so.
                if (JniUtil.checkRecord(channels.get(0).getIndex())) {
                    ToastUtil.show(context, R.string.switch_definition_stop_record_video);
                    stopRecordVideo();
                }
                // This progress dialog is dismissed by the 165/81 reply with flag 3.
                mProgressDialog.showProgressDialog(context, GlobalUtil.getString(context, R.string.switch_definition_please_wait));

                if (streamIndex == 1) {
                    Jni.sendString(channels.get(0).getIndex(), (byte) 81, false, 0, 3, "MobileQuality=1;");
                } else if (streamIndex == 2) {
                    Jni.sendString(channels.get(0).getIndex(), (byte) 81, false, 0, 3, "MobileQuality=2;");
                } else if (streamIndex == 3) {
                    Jni.sendString(channels.get(0).getIndex(), (byte) 81, false, 0, 3, "MobileQuality=3;");
                }
            }
        });
        MaterialDialog dialog = builder.show();
        // Kept in DialogManager so onDestroy's closeAll dismisses it.
        DialogManager.getInstance().add(dialog);
    }

    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
        super.onHandleMessage(what, arg1, arg2, obj);
        // Events forwarded by onNotify plus the activity's own codes; each branch updates channel
        // 0's flags and the hint views to match.
        switch (what) {
            case 161:// 连接状态
                switch (arg2) {
                    // Connected but no picture yet: the hint keeps showing the buffering text
                    // until the 169 event hides it.
                    case 1:// 连接设备成功
                        av_initHint.setVisibility(View.VISIBLE);
                        tv_connect_status.setText(GlobalUtil.getString(context, R.string.video_buffer_hint));
                        ll_initHint.setVisibility(View.VISIBLE);
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(true);
                        channels.get(0).setPaused(false);
                        break;
                    case 2:// 连接断开
                        iv_play.setImageResource(R.drawable.ic_video_play_n);
                        iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                        tv_play.setText(GlobalUtil.getString(context, R.string.play));
                        iv_play_full.setImageResource(R.drawable.ic_video_play_n);
                        tv_play_full.setText(GlobalUtil.getString(context, R.string.play));
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        channels.get(0).setPaused(false);
                        break;
                    case 6:// 连接异常断开
                        // Called before connected is cleared because stopVideoPlay acts only while
                        // the channel is connected and not paused; swapping the order would skip
                        // the pause. Cases 7 and 9 follow the same order.
                        stopVideoPlay();
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        if (QrAppUtil.isNetworkAvailable(context)) {
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.connect_exception_disconnected));
                        } else {
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                        }
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        break;
                    case 5:// 未连接
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        channels.get(0).setPaused(false);
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setText(GlobalUtil.getString(context, R.string.no_connect));
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        break;
                    case 7:// 停止连接
                        stopVideoPlay();
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setText(GlobalUtil.getString(context, R.string.stop_connect));
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        break;
                    case 8:// 断开连接失败
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        channels.get(0).setPaused(false);
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setText(GlobalUtil.getString(context, R.string.disconnect_the_connection_failed));
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        break;
                    case 9:// 异常
                        stopVideoPlay();
                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        if (QrAppUtil.isNetworkAvailable(context)) {
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.unknown_error));
                        } else {
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.http_exception_code_net_disconnect));
                        }
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        break;
                    case 4:// 连接失败
                        try {
                            // obj holds JSON with a "msg" text; known messages are matched
                            // ignoring case and mapped to their own hint strings, unknown ones
                            // show the generic failure, and text that isn't JSON shows the
                            // disconnected hint.
                            JSONObject connectObj = new JSONObject(obj.toString());
                            String errorMsg = connectObj.getString("msg");
                            if ("password is wrong!".equalsIgnoreCase(errorMsg)
                                    || "pass word is wrong!".equalsIgnoreCase(errorMsg)) {
                                tv_connect_status.setText(GlobalUtil.getString(context, R.string.username_or_password_error));
                            } else if ("channel is not open!".equalsIgnoreCase(errorMsg)) {
                                tv_connect_status.setText(GlobalUtil.getString(context, R.string.no_channel_service));
                            } else if ("connect type invalid!".equalsIgnoreCase(errorMsg)) {
                                tv_connect_status.setText(GlobalUtil.getString(context, R.string.connect_type_invalid));
                            } else if ("client count limit!".equalsIgnoreCase(errorMsg)) {
                                tv_connect_status.setText(GlobalUtil.getString(context, R.string.exceed_max_connect_limit));
                            } else if ("connect timeout!".equalsIgnoreCase(errorMsg)) {
                                tv_connect_status.setText(GlobalUtil.getString(context, R.string.connect_timeout));
                            } else if ("check password timeout!".equalsIgnoreCase(errorMsg)) {
                                tv_connect_status.setText(GlobalUtil.getString(context, R.string.verify_password_timeout));
                            } else {
                                tv_connect_status.setText(GlobalUtil.getString(context, R.string.connect_failed));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tv_connect_status.setText(GlobalUtil.getString(context, R.string.Has_been_disconnected));
                        }

                        iv_play.setImageResource(R.drawable.ic_video_play_n);
                        iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                        tv_play.setText(GlobalUtil.getString(context, R.string.play));
                        iv_play_full.setImageResource(R.drawable.ic_video_play_n);
                        tv_play_full.setText(GlobalUtil.getString(context, R.string.play));

                        channels.get(0).setConnecting(false);
                        channels.get(0).setConnected(false);
                        channels.get(0).setPaused(false);
                        av_initHint.setVisibility(View.GONE);
                        tv_connect_status.setVisibility(View.VISIBLE);
                        ll_initHint.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            case 164:// 对讲
                switch (arg2) {
                    // The call is confirmed: audio is turned on if needed, and the talk tab is
                    // selected if the call began from the full-screen button. Since
                    // isVoiceInitFinish is already true then, onPageSelected starts no second
                    // call.
                    case 66:// 对讲已开启
                        mProgressDialog.dismiss();
                        // 如果没有打开声音，打开声音
                        if (!channels.get(0).isListening()) {
                            startListening();
                        }

                        if (mNoScrollViewPager.getCurrentItem() != 1) {
                            if (channels.get(0).isConnected()) {
                                mNoScrollViewPager.setCurrentItem(1, false);
                            }
                        }
                        // 设置成对讲中
                        channels.get(0).setVoiceCalling(true);
                        break;
                    case 67:// 设备正在对讲中
                        // The device is busy with another talker: the notice appears only if this
                        // side wasn't calling, and the flag is cleared in both cases.
                        mProgressDialog.dismiss();
                        if (!channels.get(0).isVoiceCalling()) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                            builder.title(R.string.remind);
                            builder.content(R.string.device_voice_calling);
                            builder.cancelable(false);
                            builder.positiveText(R.string.positive);
                            MaterialDialog dialog = builder.show();
                            DialogManager.getInstance().add(dialog);
                        }
                        // 设置成没在对讲中
                        channels.get(0).setVoiceCalling(false);
                        break;
                    default:
                        break;
                }
                break;
            case 165:// 文本数据
                switch (arg2) {
                    case 81:// 码流参数
                        String textData = obj.toString();
                        try {
                            JSONObject jobj = new JSONObject(textData);
                            // obj holds JSON whose "flag" picks the kind of text; only flag 3 is
                            // used, and its "msg" is split by genMsgMap into key/value pairs.
                            int flag = jobj.getInt("flag");

                            switch (flag) {
                                case 3:
                                    // Dismissed before parsing, so a failed parse still closes the
                                    // dialog left by rotateVideo or the definition switch; every
                                    // exception below is only logged.
                                    mProgressDialog.dismiss();

                                    String streamJSON = jobj.getString("msg");
                                    HashMap<String, String> streamMap = JniUtil.genMsgMap(streamJSON);

                                    if (streamMap != null) {
                                        if (streamMap.get("effect_flag") != null && !"".equalsIgnoreCase(streamMap.get("effect_flag"))) {
                                            int effect_flag = Integer.parseInt(streamMap.get("effect_flag"));
                                            channels.get(0).setEffect_flag(Integer.parseInt(streamMap.get("effect_flag")));
                                            // Bit 4 of effect_flag sets the tag that rotateVideo
                                            // toggles next: "5" gives 5 & 4 = 4 and tag 4, "1"
                                            // gives tag 0.
                                            if ((effect_flag & 4) == 0) {
                                                channels.get(0).setScreenTag(0);
                                            } else {
                                                channels.get(0).setScreenTag(4);
                                            }
                                        }

                                        // When MobileCH is "2", MainStreamQos gives the stream
                                        // index; a MobileQuality key below replaces it.
                                        if (streamMap.get("MobileCH") != null && "2".equalsIgnoreCase(streamMap.get("MobileCH"))) {
                                            if (streamMap.get("MainStreamQos") != null && !"".equalsIgnoreCase(streamMap.get("MainStreamQos")))
                                                channels.get(0).setStreamIndex(Integer.parseInt(streamMap.get("MainStreamQos")));
                                        }

                                        if (streamMap.get("MobileQuality") != null && !"".equalsIgnoreCase(streamMap.get("MobileQuality"))) {
                                            int mobileQuality = Integer.parseInt(streamMap.get("MobileQuality"));

                                            // Qualities 1, 2 and 3 set the stream index and pick
                                            // label 0, 1 or 2 of codeStreams with their icon and
                                            // colour for both bars; any other value leaves the
                                            // views as they are.
                                            if (1 == mobileQuality) {// 高清
                                                channels.get(0).setStreamIndex(1);
                                                iv_definition.setImageResource(R.drawable.ic_gaoqing);
                                                tv_definition.setText(codeStreams[0]);
                                                iv_definition.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_arm));
                                                tv_definition.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_arm));
                                                iv_definition_full.setImageResource(R.drawable.ic_gaoqing);
                                                tv_definition_full.setText(codeStreams[0]);
                                                iv_definition_full.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_arm));
                                                tv_definition_full.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_arm));
                                            } else if (2 == mobileQuality) {// 标清
                                                channels.get(0).setStreamIndex(2);
                                                iv_definition.setImageResource(R.drawable.ic_biaoqing);
                                                tv_definition.setText(codeStreams[1]);
                                                iv_definition.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                                tv_definition.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                                iv_definition_full.setImageResource(R.drawable.ic_biaoqing);
                                                tv_definition_full.setText(codeStreams[1]);
                                                iv_definition_full.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                                tv_definition_full.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                            } else if (3 == mobileQuality) {// 流畅
                                                channels.get(0).setStreamIndex(3);
                                                iv_definition.setImageResource(R.drawable.ic_liuchang);
                                                tv_definition.setText(codeStreams[2]);
                                                iv_definition.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                                                tv_definition.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                                                iv_definition_full.setImageResource(R.drawable.ic_liuchang);
                                                tv_definition_full.setText(codeStreams[2]);
                                                iv_definition_full.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                                                tv_definition_full.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                                            }
                                        }

                                        mHandler.postDelayed(new MyRunnable(mHandler, HIDE_TITLE_LAYOUT, null), 100);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 82:// 请求视频数据
                        try {
                            // Waits 50 ms on the handler's thread before asking for the stream
                            // data of channel arg1.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        JniUtil.requestStreamData(arg1);
                        break;
                    default:
                        break;
                }
                break;
            case 169://显示预览画面
                // First picture: the hint layout is hidden only if the channel still counts as
                // connected.
                if (channels.get(0).isConnected()) {
                    ll_initHint.setVisibility(View.GONE);
                    av_initHint.setVisibility(View.VISIBLE);
                }
                break;
            case 162:
                // 连接成功后发送消息
                channels.get(0).setConnecting(false);
                channels.get(0).setConnected(true);
                channels.get(0).setPaused(false);
                iv_play.setImageResource(R.drawable.ic_stop_black_48dp);
                iv_play.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                tv_play.setText(GlobalUtil.getString(context, R.string.stop));
                iv_play_full.setImageResource(R.drawable.ic_stop_black_48dp);
                iv_play_full.setColorFilter(Color.WHITE);
                tv_play_full.setText(GlobalUtil.getString(context, R.string.stop));
                JniUtil.requestTextChat(arg1);

                try {
                    // device_type and is_jfh fall back to 0 and false when missing; remote
                    // playback counts as ready only when this JSON parses.
                    JSONObject jobj = new JSONObject(obj.toString());
                    if (jobj != null) {
                        device.setDeviceType(jobj.optInt("device_type"));
                        device.setJFH(jobj.optBoolean("is_jfh"));
                        isRemotePlayInitFinish = true;// 远程回放初始化完成
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case CLOSE_SELF_ACTIVITY:
                mProgressDialog.dismiss();
                if (!isFinishing()) {
                    finish();
                }
                break;
            case GET_RECORDING_TIME:
                // Ticks that arrive after recording stopped are ignored, because the recording
                // flag is cleared first.
                if (channels.get(0).isRecordVideoing()) {
                    String recordTime = (String) obj;
                    if (recordTime != null) {
                        tv_record_video.setText(recordTime);
                        tv_record_video_full.setText(recordTime);

                        // The flag is cleared before stopRecordVideo so ticks still queued before
                        // its worker thread cancels the timer change no labels.
                        if (MAX_VIDEO_RECORD_TIME.equals(recordTime)) {// 录像时间到达上限，结束录像，并提示用户
                            channels.get(0).setRecordVideoing(false);
                            stopRecordVideo();
                            showVideoRecordHintDialog();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始视频录制
     */
    private void startRecordVideo() {
        // Recording needs a visible picture; the hint layout covers the video until playback shows
        // the first frame.
        if (ll_initHint.getVisibility() == View.VISIBLE) {
            ToastUtil.show(context, R.string.please_open_video_record);
        } else {// 播放中，可以录制
            // 之前没有录制
            if (!JniUtil.checkRecord(channels.get(0).getIndex())) {
                if (JniUtil.startRecord(channels.get(0).getIndex())) {
                    channels.get(0).setRecordVideoing(true);
                    iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.red_n));
                    tv_record_video.setTextColor(GlobalUtil.getColor(context, R.color.red_n));
                    iv_record_video_full.setColorFilter(GlobalUtil.getColor(context, R.color.red_n));
                    tv_record_video_full.setTextColor(GlobalUtil.getColor(context, R.color.red_n));

                    final long currentTime = System.currentTimeMillis();
                    final SimpleDateFormat hms = new SimpleDateFormat("mm:ss");
                    // GMT makes the elapsed milliseconds format as a plain duration: 75,000 ms
                    // gives "01:15", whereas a zone offset such as +05:30 would add 30 minutes to
                    // the text.
                    hms.setTimeZone(TimeZone.getTimeZone("GMT"));

                    recordVideoTimer = new Timer();
                    recordVideoTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            String recordTime = hms.format(System.currentTimeMillis() - currentTime);
                            Message msg = mHandler.obtainMessage(GET_RECORDING_TIME);
                            msg.obj = recordTime;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // The first tick runs at once, so the label shows "00:00" right away and then
                    // updates every 1000 ms through GET_RECORDING_TIME.
                    recordVideoTimer.schedule(recordVideoTimerTask, 0, 1000);
                }
            }
        }
    }

    /**
     * 停止视频录制
     */
    private void stopRecordVideo() {
        // 正在录制
        if (JniUtil.checkRecord(channels.get(0).getIndex())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (JniUtil.stopRecord(channels.get(0).getIndex())) {
                        channels.get(0).setRecordVideoing(false);

                        // 停止录像计时
                        if (recordVideoTimerTask != null) {
                            recordVideoTimerTask.cancel();
                        }
                        if (recordVideoTimer != null) {
                            recordVideoTimer.cancel();
                        }
                        // Set to null so the next startRecordVideo creates a fresh timer and
                        // onDestroy skips one that was already cancelled.
                        recordVideoTimerTask = null;
                        recordVideoTimer = null;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_record_video.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                                tv_record_video.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
                                tv_record_video.setText(GlobalUtil.getString(context, R.string.record));
                                iv_record_video_full.setColorFilter(Color.WHITE);
                                tv_record_video_full.setTextColor(Color.WHITE);
                                tv_record_video_full.setText(GlobalUtil.getString(context, R.string.record));
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private void showVideoRecordHintDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.remind);
        builder.content(R.string.record_time_hint);
        builder.positiveText(R.string.popup_button_i_kunw);
        builder.negativeText(R.string.continue_record);
        builder.cancelable(false);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Starts a new recording through startRecordVideo, with a new timer counting from
                // "00:00".
                startRecordVideo();//继续录制
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 开启侦听
     */
    public void startListening() {
        // Audio is refused while the stream is paused; if the native side already plays audio
        // nothing is done.
        if (channels.get(0).isPaused()) {
            ToastUtil.show(context, R.string.please_play_video_listen);
        } else {
            if (!JniUtil.isPlayAudio(channels.get(0).getIndex())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a worker thread; listening is set and both bars switch to the
                        // "close voice" state only if the native call succeeds.
                        if (JniUtil.startAudioMonitor(channels.get(0).getIndex())) {
                            channels.get(0).setListening(true);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iv_listen.setImageResource(R.drawable.ic_volume_up_black_48dp);
                                    iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                    tv_listen.setText(GlobalUtil.getString(context, R.string.close_voice));
                                    tv_listen.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));

                                    iv_listen_full.setImageResource(R.drawable.ic_volume_up_black_48dp);
                                    iv_listen_full.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                    tv_listen_full.setText(GlobalUtil.getString(context, R.string.close_voice));
                                    tv_listen_full.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 关闭侦听
     */
    public void stopListening() {
        // Mirror of startListening: it acts only when native audio is playing and updates views
        // only after stopAudioMonitor succeeds.
        if (JniUtil.isPlayAudio(channels.get(0).getIndex())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (JniUtil.stopAudioMonitor(channels.get(0).getIndex())) {
                        channels.get(0).setListening(false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_listen.setImageResource(R.drawable.ic_volume_off_black_48dp);
                                iv_listen.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black5));
                                tv_listen.setText(GlobalUtil.getString(context, R.string.open_voice));
                                tv_listen.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));

                                iv_listen_full.setImageResource(R.drawable.ic_volume_off_black_48dp);
                                iv_listen_full.setColorFilter(Color.WHITE);
                                tv_listen_full.setText(GlobalUtil.getString(context, R.string.open_voice));
                                tv_listen_full.setTextColor(Color.WHITE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public void onHandlerRunnable(int what, Object obj) {
        super.onHandlerRunnable(what, obj);
        switch (what) {
            // Posted 100 ms after playback resumes or a stream parameter reply arrives.
            case HIDE_TITLE_LAYOUT:
                hideTitleLayout();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏顶部与底部操作布局
     *
     */
    private void hideTitleLayout() {
        // Works only while the operation bar is visible; the toolbar slides away only in
        // landscape, and by its height plus the status bar above API 19, where the status bar is
        // hidden too.
        if (rl_video_op_bar.getVisibility() == View.VISIBLE) {
            if (!mScreenSwitchUtils.isPortrait()) {
                if (mToolbar.getVisibility() == View.VISIBLE) {
                    TranslateAnimation hideTopAnimate;
                    if (Build.VERSION.SDK_INT > 19) {
                        hideStatusBar(true);
                        hideTopAnimate = new TranslateAnimation(
                                0, 0, 0, -(GlobalUtil.getActionBarSize(context) + SPService.getStatusBarHeigth(context)));
                    } else {
                        hideTopAnimate = new TranslateAnimation(
                                0, 0, 0, -GlobalUtil.getActionBarSize(context));
                    }
                    hideTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                    hideTopAnimate.setDuration(ANIMATE_DURATION);
                    mToolbar.setAnimation(hideTopAnimate);
                    mToolbar.setVisibility(View.GONE);
                }
            }

            // The bottom bar slides down 70 dp in ANIMATE_DURATION ms before it becomes GONE.
            TranslateAnimation hideBottomAnimate = new TranslateAnimation(
                    0, 0, 0, DisplayUtils.dp2px(context, 70));
            hideBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            hideBottomAnimate.setDuration(ANIMATE_DURATION);
            rl_video_op_bar.setAnimation(hideBottomAnimate);
            rl_video_op_bar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示顶部与底部操作布局
     *
     */
    private void showTitleLayout() {
        // Mirror of hideTitleLayout: in landscape the toolbar slides back in from above, with the
        // status bar shown again above API 19, and the bottom bar slides up 70 dp.
        if (rl_video_op_bar.getVisibility() == View.GONE) {
            if (!mScreenSwitchUtils.isPortrait()) {
                if (mToolbar.getVisibility() == View.GONE) {
                    TranslateAnimation showTopAnimate;
                    if (Build.VERSION.SDK_INT > 19) {
                        hideStatusBar(false);
                        showTopAnimate = new TranslateAnimation(
                                0, 0, -(GlobalUtil.getActionBarSize(context) + SPService.getStatusBarHeigth(context)), 0);
                    } else {
                        showTopAnimate = new TranslateAnimation(
                                0, 0, -GlobalUtil.getActionBarSize(context), 0);
                    }
                    showTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
                    showTopAnimate.setDuration(ANIMATE_DURATION);
                    mToolbar.setAnimation(showTopAnimate);
                    mToolbar.setVisibility(View.VISIBLE);
                }
            }

            TranslateAnimation showBottomAnimate = new TranslateAnimation(
                    0, 0, DisplayUtils.dp2px(context, 70), 0);
            showBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            showBottomAnimate.setDuration(ANIMATE_DURATION);
            rl_video_op_bar.setAnimation(showBottomAnimate);
            rl_video_op_bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换视频顶部与底部操作布局的显示
     *
     */
    private void showHideTitleLayout() {
        // The bars hide only while connected and playing, so a paused or connecting screen keeps
        // its controls; showing works in any state.
        if (rl_video_op_bar.getVisibility() == View.VISIBLE) {// 显示
            // 连接成功且播放中，隐藏操作条
            if (channels != null && channels.size() > 0 && channels.get(0).isConnected() && !channels.get(0).isPaused()) {
                hideTitleLayout();
            }
        } else {// 隐藏
            showTitleLayout();
        }
    }

    /**
     * Hands out the four fragments made once in initViews, so each position always gets the same
     * instance; titles are empty because the tabs below the video show their own icons and text.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return jvTabFragment1;
            } else if (position == 1) {
                return jvTabFragment2;
            } else if (position == 2) {
                return jvTabFragment3;
            } else if (position == 3) {
                return jvTabFragment4;
            }
            return null;
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The work runs through HandleUtil rather than directly; Update reads the selected device
        // again and chooses the handler from its type and the push code.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                deviceVo = SPService.getSelectedDevice(context);
                if (deviceVo != null) {
                    if ("SK838".equals(deviceVo.getDeviceType())) {
                        // An "SK838" device without sub-devices only gets toasts for codes 103 and
                        // 105 and reminder dialogs for 102 and 104; devices with sub-devices, and
                        // all other types, call exitOperate for 103 and 105.
                        if (deviceVo.getSubDev9120s() == null || deviceVo.getSubDev9120s().size() <= 0) {
                            if (pushType == 103) {//主用户、关注事件
                                AttentionDeviceExpireService_Admin.showToast(context, data);
                            } else if (pushType == 102) {
                                AttentionDeviceExpireService_Admin.showRemindDialog(context,
                                        (TempAtteExpiredMsg) data, false);
                            } else if (pushType == 105) {//副用户、授权事件
                                AttentionDeviceExpireService_Auth.showToast(context, data);
                            } else if (pushType == 104) {
                                AttentionDeviceExpireService_Auth.showRemindDialog(context,
                                        (TempAtteExpiredMsg) data);
                            }
                        } else {
                            if (pushType == 103) {//主用户、关注事件
                                AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
                            } else if (pushType == 102) {
                                AttentionDeviceExpireService_Admin.showRemindDialog(context,
                                        (TempAtteExpiredMsg) data, false);
                            } else if (pushType == 105) {//副用户、授权事件
                                AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
                            } else if (pushType == 104) {
                                AttentionDeviceExpireService_Auth.showRemindDialog(context,
                                        (TempAtteExpiredMsg) data);
                            } else if (pushType == 4) {//9120升级
                                if (deviceVo.getSubDev9120s() != null && deviceVo.getSubDev9120s().size() > 0) {
                                    DeviceVo deviceVo9120 = deviceVo.getSubDev9120s().get(0);

                                    UpgradeService.getInstance().finishUI(context,
                                            context.getClass().getName(), deviceVo9120, data);
                                }
                            }
                        }
                    } else {
                        if (pushType == 103) {//主用户、关注事件
                            AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
                        } else if (pushType == 102) {
                            AttentionDeviceExpireService_Admin.showRemindDialog(context,
                                    (TempAtteExpiredMsg) data, false);
                        } else if (pushType == 105) {//副用户、授权事件
                            AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
                        } else if (pushType == 104) {
                            AttentionDeviceExpireService_Auth.showRemindDialog(context,
                                    (TempAtteExpiredMsg) data);
                        } else if (pushType == 4) {//9120升级
                            UpgradeService.getInstance().finishUI(context,
                                    context.getClass().getName(), deviceVo, data);
                        }
                    }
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
        // Every event is reposted as a Message, so onHandleMessage handles them in arrival order
        // on the handler's thread.
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void netDisconnect() {
        // Acts only while this screen is in front; playback is stopped and the hint is shown after
        // a 200 ms delay.
        if (isCurrentUI) {
            isNetDisconnect = true;
            ToastUtil.show(context, R.string.network_is_not_connected);
            stopVideoPlay();

            // 延时更新提示文字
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
    }

    @Override
    public void netConnect(boolean isWifi) {
        if (isCurrentUI) {
            // Wi-Fi counts as confirmation: isFirst and isDataNetwork are cleared, so later
            // surface creation and play taps connect without the dialog.
            if (isWifi) {
                isFirst = false;
                isDataNetwork = false;
                // After a reported network loss, playback resumes through doPlay.
                if (isNetDisconnect) {
                    isNetDisconnect = false;
                    av_initHint.setVisibility(View.GONE);
                    tv_connect_status.setText(GlobalUtil.getString(context, R.string.the_network_has_been_restored));
                    tv_connect_status.setVisibility(View.VISIBLE);
                    ll_initHint.setVisibility(View.VISIBLE);

                    ToastUtil.show(context, R.string.the_network_has_been_restored);

                    // 重新开始播放
                    doPlay();
                }

                // 未连接时重新初始化视频
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!channels.get(0).isConnected() && !channels.get(0).isConnecting()) {
                            initVideo(holder);
                        }
                    }
                }, 200);
            } else {
                // Mobile data shows the data hint; the first time it opens the confirmation
                // dialog, later times only a toast.
                isDataNetwork = true;

                av_initHint.setVisibility(View.GONE);
                av_initHint.setVisibility(View.GONE);
                tv_connect_status.setText(GlobalUtil.getString(context, R.string.data_network_hint));
                tv_connect_status.setVisibility(View.VISIBLE);
                ll_initHint.setVisibility(View.VISIBLE);
                if (isFirst) {
                    showDataNetworkHintDialog();
                } else {
                    ToastUtil.show(context, R.string.data_network_flow_hint);
                }
            }
        }
    }

    private void showDataNetworkHintDialog() {
        // Dismisses and drops any earlier dialog so that only one is shown.
        if (dataNetworkHintDialog != null) {
            if (dataNetworkHintDialog.isShowing()) {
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
        // Accepting clears isFirst so surfaceCreated and doPlay stop asking, then connects through
        // initVideo; declining leaves isFirst set and nothing connects.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                isFirst = false;
                initVideo(holder);
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
        dataNetworkHintDialog = builder.show();
    }
}

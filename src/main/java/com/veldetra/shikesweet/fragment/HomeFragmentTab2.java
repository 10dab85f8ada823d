/*
 * Shows the signed-in user's devices in a swipe-to-refresh, slide-expandable list and sends taps
 * to device, video and details screens. Events come from several places: updateView, updatePush,
 * the adapter callbacks and a 20-second Timer. Each is turned into a message or runnable on
 * mHandler, so UI work runs on that handler's thread, and MyHandler and MyRunnable hold the
 * fragment only through a weak reference. getDeviceList refills deviceVos in place, retries once
 * after error code INT_3102, and sets the spinner and empty-state layout from the shared
 * isRequestSuccess and isVer flags. addObserver registers with the view and push observers, and
 * removeObserver unregisters from them.
 */
package com.veldetra.shikesweet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.activity.JVDeviceDetailsActivity;
import com.dratelor.activity.JVVideoMainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_sk9120.AttentionDeviceDetailsActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceAddBaseActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceDetailsActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceMainActivity;
import com.veldetra.shikesweet.adapter.DeviceListAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.RespDevList;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.expandable_listview.ActionSlideExpandableListView;
import com.veldetra.shikesweet.view.expandable_listview.OnItemCloseCompleteImpl;
import com.veldetra.shikesweet.view.expandablelayout.ExpandableLinearLayout;
import com.veldetra.shikesweet.view.materialshowcaseview.MaterialShowcaseSequence;
import com.veldetra.shikesweet.view.materialshowcaseview.MaterialShowcaseView;
import com.veldetra.shikesweet.view.materialshowcaseview.ShowcaseConfig;
import com.veldetra.util.stated_fragment.StatedFragment;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备列表
 */
public class HomeFragmentTab2 extends StatedFragment implements SwipeRefreshLayout.OnRefreshListener,
        ViewObserver.IViewObserver, PushObserver.IPushObserver, DeviceListAdapter.OnShowTipsListener, DeviceListAdapter.OnChildItemClickListener {
    /**
     * Message code for the periodic refresh posted by the TimerTask in startTask. It is kept apart
     * from the small login and list codes that updateView forwards.
     */
    private static final int MSG_REFRESH_DEVICE_LIST = 1000;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.ll_add)
    private LinearLayout ll_add;
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    @ViewInject(R.id.mListView)
    private ActionSlideExpandableListView mListView;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mExpandableLinearLayout)
    private ExpandableLinearLayout mExpandableLinearLayout;
    /**
     * The adapter is built once per view over deviceVos, so every refresh below clears and refills
     * that same list and then calls notifyDataSetChanged.
     */
    private DeviceListAdapter adapter;
    private String[] connectTypes = new String[3];
    private String[] configurationTypes = new String[2];
    private String[] configurationModes = new String[2];
    private List<DeviceVo> deviceVos = new ArrayList<>();
    private Activity context;
    private View view;
    private Timer timer;
    private TimerTask timeTask;
    /**
     * True while the guide sequence is on screen. While it is set, the list loads, pull-to-refresh
     * and push refreshes are all suppressed, so they do not redraw under the guide.
     */
    private boolean isShowTips;// 是否显示引导
    /**
     * Set by the onResult and onFail callbacks of the current request and read in its onFinish. It
     * tells an empty list that loaded successfully apart from a failed load.
     */
    private boolean isRequestSuccess;
    /**
     * Set when the first request fails with INT_3102. onFinish then skips hiding the spinner and
     * the failure hint and issues one retry with isUpVersion true.
     */
    boolean isVer;
    /**
     * Static, so the value outlives this instance. It is also saved and restored through
     * onSaveState. A null list callback (tag 4) triggers a load only while it is still true.
     */
    public static boolean isFirst = true;

    /**
     * Created with the fragment, so it is bound to the looper of the thread that builds the
     * fragment. Timer and observer callbacks post here instead of touching views directly.
     */
    private final MyHandler mHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * Weak so that queued messages and delayed runnables do not keep a destroyed fragment
         * alive. Once the fragment is collected, pending work is dropped silently.
         */
        private final WeakReference<HomeFragmentTab2> mActivity;

        public MyHandler(HomeFragmentTab2 activity) {
            mActivity = new WeakReference<HomeFragmentTab2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragmentTab2 activity = mActivity.get();
            if (activity != null) {
                activity.todo(msg);
            }
        }
    }

    /**
     * Dispatches the codes that updateView forwards (0, 1, 2, 4, 11) plus the timer code. Codes it
     * does not list are ignored.
     */
    private void todo(Message msg) {
        switch (msg.what) {
            case 1://登录成功
                loginSuccess();
                break;
            case 2://退出登录
                logout();
                break;
            case 4://设备列表回调
                Object params = msg.obj;
                updateUI(params);
                break;
            case 11:// 展开提示栏
                // Waits 100 ms, then expands the tip bar. The INT_0 runnable schedules its own
                // collapse 3 seconds later.
                mHandler.postDelayed(new MyRunnable(mHandler, null, Constant.INT_0), 100);
                break;
            case 0://登录中
                showToastLayout(GlobalUtil.getString(context, R.string.empty_login_ing_hint_text), false);
                break;
            case MSG_REFRESH_DEVICE_LIST:// 定时刷新设备列表
                // Timer ticks only reload while Constant.isOnScreen is set. The call passes
                // isTimeTask true, so failures and empty results stay silent.
                if (Constant.isOnScreen) {
                    getDeviceList(false, false, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A small command object. id picks the action: INT_0 expands the tip bar and schedules INT_1,
     * INT_1 collapses it, INT_2 and INT_3 start and stop the refresh spinner, and INT_4 runs the
     * guide on view. view is only used by INT_4.
     */
    private static final class MyRunnable implements Runnable {
        private final MyHandler mHandler;
        private final ImageView view;
        private final int id;

        public MyRunnable(MyHandler mHandler, ImageView view, int id) {
            this.mHandler = mHandler;
            this.view = view;
            this.id = id;
        }

        @Override
        public void run() {
            final HomeFragmentTab2 activity = mHandler.mActivity.get();
            if (activity != null) {
                if (id == Constant.INT_0) {
                    // The expand and collapse calls are guarded by isExpanded, so a repeated tag
                    // 11 does not restart the animation on a bar that is already open.
                    if (!activity.mExpandableLinearLayout.isExpanded()) {
                        activity.mExpandableLinearLayout.expand();
                    }
                    mHandler.postDelayed(new MyRunnable(mHandler, null, Constant.INT_1), 3 * 1000);//3秒后关闭
                } else if (id == Constant.INT_1) {
                    if (activity.mExpandableLinearLayout.isExpanded()) {
                        activity.mExpandableLinearLayout.collapse();
                    }
                } else if (id == Constant.INT_2) {
                    GlobalUtil.setRefreshing(activity.mSwipeRefreshLayout, true);
                } else if (id == Constant.INT_3) {
                    GlobalUtil.setRefreshing(activity.mSwipeRefreshLayout, false);
                } else if (id == Constant.INT_4) {
                    // The guide is keyed by "isShowDeviceListHints" in the sequence and by the
                    // same name in the "guide_params" preference. onShowTips checks that
                    // preference before posting this runnable.
                    ShowcaseConfig config = new ShowcaseConfig();
                    config.setDelay(300);

                    MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity.context,
                            "isShowDeviceListHints");

                    sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                        @Override
                        public void onDismiss(MaterialShowcaseView itemView, int position) {
                            // Dismissing the guide stores false, so onShowTips never posts it
                            // again. It then loads the list that was held back while isShowTips
                            // was set, and clears that flag.
                            SPUtil.setParam(activity.context, "guide_params", "isShowDeviceListHints", false);
                            activity.getDeviceList(false, false, false);
                            activity.isShowTips = false;
                        }
                    });

                    sequence.setConfig(config);

                    sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity.context)
                            .setShapePadding(DisplayUtils.dp2px(activity.context, 10.0F))
                            .setTarget(view)
                            .setDismissText(activity.context, R.string.tab2_guide_button_device_details_hint)
                            .setContentText(activity.context, R.string.tab2_guide_content_device_details_hint)
                            .setContentTextColor(-1)
                            .build()
                    );

                    sequence.start();
                    // Set after start() so that updateUI, onRefresh and updatePush skip loading
                    // until the dismiss listener clears it.
                    activity.isShowTips = true;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps deviceVos, the flags and mHandler across configuration
        // changes, while onCreateView still runs again and rebuilds the views and the adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is cached here and used later for strings, preferences, HTTP calls and
        // startActivity, including from delayed callbacks.
        context = getActivity();
        view = (ViewGroup) inflater.inflate(R.layout.fragment_home_tab2, null);
        // Fills the @ViewInject fields from the inflated layout. Every view field below is null
        // until this call runs.
        ViewUtils.inject(this, view);
        /** 连接类型 */
        connectTypes[0] = GlobalUtil.getString(context, R.string.tab2_wifi_select_type_alarm_devices);
        connectTypes[1] = GlobalUtil.getString(context, R.string.tab2_wifi_select_type_video_devices);
        connectTypes[2] = GlobalUtil.getString(context, R.string.tab2_wifi_select_type_search_devices);
        /** 配置类型 */
        configurationTypes[0] = GlobalUtil.getString(context, R.string.tab2_wifi_select_type_alarm_devices);
        configurationTypes[1] = GlobalUtil.getString(context, R.string.tab2_wifi_select_type_video_devices);
        /** 配置方式 */
        configurationModes[0] = GlobalUtil.getString(context, R.string.connection_mode_ap);
        configurationModes[1] = GlobalUtil.getString(context, R.string.connection_mode_ailink);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        adapter = new DeviceListAdapter(deviceVos);
        adapter.setOnShowTipsListener(this);
        adapter.setOnChildItemClickListener(this);
        mListView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        /**
         * 点击条目
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // A position at or beyond the end of deviceVos only refreshes the adapter. For
                // example, with 3 devices a tap at position 3 gives 3 - 1 < 3.
                if (deviceVos.size() - Constant.INT_1 < position) {
                    adapter.notifyDataSetChanged();
                } else {
                    // The open action row collapses first (INT_100). The device is read only in
                    // the completion callback, using the position captured at tap time.
                    mListView.collapse(Constant.INT_100, new OnItemCloseCompleteImpl() {
                        @Override
                        public void itemCloseComplete() {
                            DeviceVo data = deviceVos.get(position);
                            if (data != null) {
                                // The tapped device is stored as the selected one before
                                // navigation; the code then picks the next screen from it. An
                                // "SK838" device type opens the video screen, and any other type
                                // opens the device main screen.
                                SPService.setSelectedDevice(context, data);

                                if ("SK838".equals(data.getDeviceType())) {
                                    // 进入838列表
                                    Intent intent = new Intent(context, JVVideoMainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, DeviceMainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        });

        /**
         * 点击设备详情按钮
         */
        mListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(final View itemView, final View buttonView, final int position) {
                // Same bounds guard as the item click. A stale position refreshes the list instead
                // of opening details.
                if (deviceVos.size() - Constant.INT_1 < position) {
                    adapter.notifyDataSetChanged();
                } else {
                    mListView.collapse(Constant.INT_100, new OnItemCloseCompleteImpl() {
                        @Override
                        public void itemCloseComplete() {
                            switch (buttonView.getId()) {
                                case R.id.ll_details://设备详情
                                    DeviceVo data = deviceVos.get(position);
                                    if (data != null) {
                                        SPService.setSelectedDevice(context, data);

                                        Intent intent = null;
                                        if ("SK838".equals(data.getDeviceType())) {
                                            // Ownership 0, 1 and 3 open the same details screen
                                            // with key "KEY_DEVICE_LIST". Ownership 2 opens the
                                            // attention details screen with the serial and an
                                            // empty delayed extra. The "SK838" branch and the
                                            // other branch differ only in which details activity
                                            // they use.
                                            if (data.getOwnership() == 0) {
                                                intent = new Intent(context, JVDeviceDetailsActivity.class);
                                                intent.putExtra("key", "KEY_DEVICE_LIST");// 838
                                            } else if (data.getOwnership() == 1) {
                                                intent = new Intent(context, JVDeviceDetailsActivity.class);
                                                intent.putExtra("key", "KEY_DEVICE_LIST");// 838
                                            } else if (data.getOwnership() == 2) {
                                                intent = new Intent(context, AttentionDeviceDetailsActivity.class);
                                                intent.putExtra("ATTE_KEY_SN", data.getSn());// 838
                                                intent.putExtra("ATTE_KEY_DELAYED", "");// 838
                                            } else if (data.getOwnership() == 3) {
                                                intent = new Intent(context, JVDeviceDetailsActivity.class);
                                                intent.putExtra("key", "KEY_DEVICE_LIST");// 838
                                            }
                                        } else {
                                            if (data.getOwnership() == 0) {
                                                intent = new Intent(context, DeviceDetailsActivity.class);
                                                intent.putExtra("key", "KEY_DEVICE_LIST");// 9120
                                            } else if (data.getOwnership() == 1) {
                                                intent = new Intent(context, DeviceDetailsActivity.class);
                                                intent.putExtra("key", "KEY_DEVICE_LIST");// 9120
                                            } else if (data.getOwnership() == 2) {
                                                intent = new Intent(context, AttentionDeviceDetailsActivity.class);
                                                intent.putExtra("ATTE_KEY_SN", data.getSn());
                                                intent.putExtra("ATTE_KEY_DELAYED", "");
                                            } else if (data.getOwnership() == 3) {
                                                intent = new Intent(context, DeviceDetailsActivity.class);
                                                intent.putExtra("key", "KEY_DEVICE_LIST");// 9120
                                            }
                                        }
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        context.startActivity(intent);
                                    }
                                    break;
                            }
                        }
                    });
                }
            }
        }, R.id.ll_details);

        // Before any login event arrives, the add button is hidden and the not-logged-in hint is
        // shown. Login later reveals the button through loginSuccess.
        ll_add.setVisibility(View.GONE);
        showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
        if (mExpandableLinearLayout.isExpanded()) {
            mExpandableLinearLayout.collapse();
        }

        return view;
    }

    /**
     * Registers for login and list events (updateView) and push events (updatePush). Until this is
     * called, neither observer reaches this fragment.
     */
    public void addObserver() {
        ViewObserver.getInstance().addObserver(this);
        PushObserver.getInstance().addObserver(this);
    }

    public void removeObserver() {
        ViewObserver.getInstance().removeObserver(this);
        PushObserver.getInstance().removeObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The periodic refresh is stopped whenever the fragment pauses. Only a later tag 4 list
        // event (updateUI) restarts it through startTask.
        cancelTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTime();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to clear the support Fragment's private mChildFragmentManager field
            // after detaching. If the linked library lacks that field or denies access, detaching
            // throws a RuntimeException.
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
     * Drops every pending message and delayed runnable, including timer ticks, tip-bar and spinner
     * runnables, and a queued guide.
     */
    public void removeCallbacksAndMessages() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void updateView(int tag, Object params) {
        if (tag == 1) {//登录成功
            mHandler.sendMessage(mHandler.obtainMessage(tag));
        } else if (tag == 2) {
            mHandler.sendMessage(mHandler.obtainMessage(tag));
        } else if (tag == 0) {
            mHandler.sendMessage(mHandler.obtainMessage(tag));
        } else if (tag == 4) {
            Message message = mHandler.obtainMessage(tag);
            message.obj = params;
            mHandler.sendMessage(message);
        } else if (tag == 11) {
            mHandler.sendMessage(mHandler.obtainMessage(tag));
        }
    }

    private void updateUI(Object params) {
        // A null payload loads the list only on the first such event for the whole process,
        // because isFirst is static. A non-null payload always loads unless the guide is showing.
        if (params == null) {
            if (isFirst) {
                isFirst = false;
                if (!isShowTips) {
                    // startTask runs before the load so that periodic refreshes are scheduled even
                    // if this request fails. isShow true posts the INT_2 spinner start.
                    startTask();
                    getDeviceList(false, true, false);
                }
            }
        } else {
            if (!isShowTips) {
                startTask();
                getDeviceList(false, true, false);
            }
        }
    }

    private void startTask() {
        /* 设置定时器 */
        cancelTime();
        timer = new Timer();
        timeTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mHandler.obtainMessage(MSG_REFRESH_DEVICE_LIST);
                mHandler.sendMessage(message);
            }
        };
        // The first tick fires 20 s after scheduling and then every 20 s.
        timer.schedule(timeTask, 20000, 20000);
    }

    /**
     * Safe to call repeatedly: both references are nulled after cancelling, so a second call does
     * nothing.
     */
    private void cancelTime() {
        if (timeTask != null) {
            timeTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }
        timeTask = null;
        timer = null;
    }

    private void loginSuccess() {
        ll_add.setVisibility(View.VISIBLE);
        // An empty hint with isVisible false hides the empty-state layout when logged in. If the
        // login preference still reads as logged out, the not-logged-in image shows with an empty
        // hint.
        showToastLayout("", false);
    }

    /**
     * Stops the timer and empties the shared list in place, so the adapter shows nothing, then
     * shows the not-logged-in hint.
     */
    private void logout() {
        ll_add.setVisibility(View.GONE);
        cancelTime();
        deviceVos.clear();
        adapter.notifyDataSetChanged();
        showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
    }

    /**
     * What this shows depends on the stored login state. When logged in, isVisible decides whether
     * the "no content" image and hint show, and pull-to-refresh is enabled. When logged out, the
     * not-logged-in image always shows, the hint text is hidden only when null, and
     * pull-to-refresh is disabled.
     */
    private void showToastLayout(String hint, boolean isVisible) {
        if (SPService.isLoginSuccess(context)) {
            if (isVisible) {
                tv_no_content.setText(hint);
                iv_not_login.setVisibility(View.GONE);
                iv_not_content.setVisibility(View.VISIBLE);
                no_content_layout.setVisibility(View.VISIBLE);
            } else {
                tv_no_content.setText("");
                no_content_layout.setVisibility(View.GONE);
            }
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            if (null != hint) {
                tv_no_content.setVisibility(View.VISIBLE);
                tv_no_content.setText(hint);
            } else {
                tv_no_content.setVisibility(View.GONE);
                tv_no_content.setText("");
            }

            iv_not_content.setVisibility(View.GONE);
            iv_not_login.setVisibility(View.VISIBLE);
            no_content_layout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * 获取设备列表.
     *
     * @param isUpVersion  错误码3102后的重新请求
     * @param isShow       显示进度条
     * @param isTimeTask   定时更新
     */
    private synchronized void getDeviceList(final boolean isUpVersion, final boolean isShow, final boolean isTimeTask) {
        // Collapses any open action row before the list data changes under it. The two flags are
        // then reset, so onFinish only sees results from this request or its retry.
        mListView.collapse(Constant.INT_100);
        isRequestSuccess = false;
        isVer = false;

        if (isShow) {
            // The spinner starts after 200 ms. onFinish stops it with the INT_3 runnable after the
            // same delay, unless a retry is pending.
            mHandler.postDelayed(new MyRunnable(mHandler, null, Constant.INT_2), 200);
        }

        HttpUtils.getInstance(context.getApplicationContext()).getDeviceList(isUpVersion, new LiteHttpListener<RespDevList>(context, RespDevList.class, false) {
            @Override
            public void onResult(RespDevList respDevList, String resultInfo) {
                // Only error code INT_3000 counts as success. Any other code in onResult leaves
                // the list as it was and isRequestSuccess false.
                if (respDevList.getErrCode() == Constant.INT_3000) {//获取设备列表成功
                    deviceVos.clear();
                    adapter.notifyDataSetChanged();

                    if (respDevList.getDeviceVos() != null) {
                        // 去除所绑定的9120已在列表中的838
                        for (DeviceVo vo : respDevList.getDeviceVos()) {
                            boolean isAdd2List = true;
                            // An "SK838" entry is skipped when the serial of its first sub-device
                            // matches any top-level device. For example, with top-level devices A
                            // (sn "x") and B ("SK838", subDev9120s [sn "x"]), only A is kept. Only
                            // child index 0 is checked.
                            if ("SK838".equals(vo.getDeviceType())) {
                                List<DeviceVo> childs = vo.getSubDev9120s();
                                if (childs != null && childs.size() > Constant.POSITION_0) {
                                    DeviceVo child = childs.get(Constant.POSITION_0);
                                    for (DeviceVo deviceVo : respDevList.getDeviceVos()) {
                                        if (child.getSn().equals(deviceVo.getSn())) {
                                            isAdd2List = false;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (isAdd2List) {
                                deviceVos.add(vo);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                isRequestSuccess = false;

                // Timer-driven loads fail silently. Otherwise, the first INT_3102 only sets isVer
                // for a retry. A second INT_3102 on the retry, or any other code, empties the list
                // and shows the server message.
                if (!isTimeTask) {
                    if (code == Constant.INT_3102) {
                        if (!isUpVersion) {
                            isVer = true;
                        } else {
                            deviceVos.clear();
                            adapter.notifyDataSetChanged();

                            ToastUtil.show(context, msg);
                        }
                    } else {
                        deviceVos.clear();
                        adapter.notifyDataSetChanged();

                        ToastUtil.show(context, msg);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // While a retry is pending the spinner stays on, and neither the "no devices" hint
                // nor the failure hint is shown. The retry's own onFinish handles both.
                if (!isVer) {
                    mHandler.postDelayed(new MyRunnable(mHandler, null, Constant.INT_3), 200);
                }
                if (!deviceVos.isEmpty()) {
                    showToastLayout("", false);
                } else {
                    // Empty after success shows the "no devices" hint. Empty after failure shows
                    // the "failed" hint. Both are skipped for timer loads, so background refreshes
                    // never replace the current empty-state text.
                    if (isRequestSuccess) {
                        if (!isTimeTask) {
                            showToastLayout(GlobalUtil.getString(context, R.string.empty_current_none_devices_hint_text), true);
                        }
                    } else {
                        if (!isTimeTask && !isVer) {
                            showToastLayout(GlobalUtil.getString(context, R.string.empty_get_data_failed_hint_text), true);
                        }
                    }
                }

                if (isVer) {
                    // Retries once with isUpVersion true and no spinner. The retry call resets
                    // isVer to false, so a second INT_3102 goes to the error toast instead of
                    // looping.
                    getDeviceList(true, false, false);
                }
            }
        });
    }

    @OnClick({R.id.ll_add
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add://添加设备按钮
                Intent intent = new Intent(context, DeviceAddBaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh does not load while the guide is showing; it just stops the spinner the
        // gesture started.
        if (!isShowTips) {
            getDeviceList(false, false, false);
        } else {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
        }
    }

    @Override
    public void onShowTips(ImageView view) {
        if (!isShowTips) {
            // Reads the "guide_params" preference, which defaults to true. Once the guide's
            // dismiss listener writes false, later adapter callbacks no longer post INT_4.
            boolean isShowDeviceListHints = (boolean) SPUtil.getParam(context, "guide_params", "isShowDeviceListHints", true);

            if (isShowDeviceListHints) {
                mHandler.postDelayed(new MyRunnable(mHandler, view, Constant.INT_4), 100);
            }
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Bundle bundle = new Bundle();
        // The static isFirst is stored in a nested bundle under "bundle", which onRestoreState
        // reads back.
        bundle.putBoolean("isFirst", isFirst);
        outState.putBundle("bundle", bundle);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle("bundle");
            // Restoring overwrites the static isFirst, so every instance sees the restored value.
            isFirst = bundle.getBoolean("isFirst");
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The refresh is wrapped in a HandleItem and run through HandleUtil. Only Update does
        // work; Get is left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (!isShowTips) {
                    boolean isShowDeviceListHints = (boolean) SPUtil.getParam(context, "guide_params", "isShowDeviceListHints", true);
                    // Push types 2 and 3 trigger a silent timer-style reload. This happens only
                    // after the guide has been dismissed once and while it is not showing.
                    if (!isShowDeviceListHints) {
                        if (pushType == 2) {
                            getDeviceList(false, false, true);
                        } else if (pushType == 3) {
                            getDeviceList(false, false, true);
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
    public void onChildItemClick(int position, int childPosition) {
        // Both indices are bounds-checked against the current lists, because the adapter may
        // report positions from rows built before a refresh.
        if (deviceVos != null && position < deviceVos.size()) {
            DeviceVo deviceVo = deviceVos.get(position);
            if (deviceVo != null) {
                List<DeviceVo> childs = deviceVo.getSubDev9120s();
                if (childs != null && childPosition < childs.size()) {// 进入838播放界面
                    DeviceVo childVo = childs.get(childPosition);
                    if (childVo != null) {
                        // The tapped child's index is recorded on the parent device before the
                        // parent is stored as the selected device. The video screen then receives
                        // the parent with that index.
                        deviceVo.setPosition(childPosition);
                        SPService.setSelectedDevice(context, deviceVo);
                        Intent intent = new Intent(context, JVVideoMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onChildDeviceDetailsClick(int position, int childPosition) {// 跳转到838设备详情
        if (deviceVos != null && position < deviceVos.size()) {
            DeviceVo deviceVo = deviceVos.get(position);
            if (deviceVo != null) {
                List<DeviceVo> childs = deviceVo.getSubDev9120s();
                if (childs != null && childPosition < childs.size()) {
                    DeviceVo childVo = childs.get(childPosition);
                    if (childVo != null) {
                        // 重新获取device列表
                        getDeviceListTo838Details(deviceVo, childVo);
                    }
                }
            }
        }
    }

    /**
     * 获取设备列表到838设备详情.
     */
    private void getDeviceListTo838Details(final DeviceVo deviceVo,
                                           final DeviceVo childVo) {
        HttpUtils.getInstance(context.getApplicationContext())
                .getDeviceList(false, new LiteHttpListener<RespDevList>(context, RespDevList.class) {
                    @Override
                    public void onResult(RespDevList respDevList, String resultInfo) {
                        // Searches the fresh list for an "SK838" top-level device with the child's
                        // serial. If found, it becomes dv; otherwise dv stays the cached child.
                        if (respDevList.getErrCode() == Constant.INT_3000 && respDevList.getDeviceVos() != null) {
                            boolean isExist = false;
                            DeviceVo dv = childVo;
                            for (DeviceVo vo : respDevList.getDeviceVos()) {
                                if ("SK838".equals(vo.getDeviceType())) {
                                    /** 根据sn判定是否跳转838详情界面 */
                                    if (childVo.getSn().equals(vo.getSn())) {
                                        isExist = true;
                                        dv = vo;
                                    }
                                }
                            }
                            if (isExist) {
                                // The fresh top-level entry is stored as selected and routed by
                                // ownership, with the same mapping as the details button: 0, 1 and
                                // 3 open the 838 details screen, and 2 opens the attention details
                                // screen.
                                SPService.setSelectedDevice(context, dv);
                                Intent intent = new Intent();
                                if (dv.getOwnership() == 0) {
                                    intent = new Intent(context, JVDeviceDetailsActivity.class);
                                    intent.putExtra("key", "KEY_DEVICE_LIST");// 838
                                } else if (dv.getOwnership() == 1) {
                                    intent = new Intent(context, JVDeviceDetailsActivity.class);
                                    intent.putExtra("key", "KEY_DEVICE_LIST");// 838
                                } else if (dv.getOwnership() == 2) {
                                    intent = new Intent(context, AttentionDeviceDetailsActivity.class);
                                    intent.putExtra("ATTE_KEY_SN", dv.getSn());// 838
                                    intent.putExtra("ATTE_KEY_DELAYED", "");// 838
                                } else if (dv.getOwnership() == 3) {
                                    intent = new Intent(context, JVDeviceDetailsActivity.class);
                                    intent.putExtra("key", "KEY_DEVICE_LIST");// 838
                                }
                                context.startActivity(intent);
                            } else {// 未绑定进838详情界面
                                // When the child is not listed on its own, the parent and child
                                // links are inverted on the cached objects. The parent loses its
                                // sub-devices and becomes the only entry in the child's list. The
                                // child is then opened with the extra "key_no_op".
                                deviceVo.setSubDev9120s(null);
                                List<DeviceVo> childs = new ArrayList<>();
                                childs.add(deviceVo);
                                dv.setSubDev9120s(childs);
                                SPService.setSelectedDevice(context, dv);

                                Intent intent = new Intent();
                                intent = new Intent(context, JVDeviceDetailsActivity.class);
                                intent.putExtra("key", "KEY_DEVICE_LIST");// 838
                                intent.putExtra("key_no_op", "key_no_op");// 838
                                context.startActivity(intent);
                            }
                        }
                    }
                });
    }
}

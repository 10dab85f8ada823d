package com.veldetra.shikesweet.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.adapter.HistoryRecordAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.Pageable;
import com.veldetra.shikesweet.http.protocol.other.HistoryPage;
import com.veldetra.shikesweet.http.protocol.other.HistoryPameraVo;
import com.veldetra.shikesweet.http.protocol.other.HistoryRecordVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.WheelDialog;
import com.github.clans.fab.FloatingActionButton;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialprogressbar.MaterialProgressBar;
import com.veldetra.shikesweet.view.selector.wheeldate.JudgeDate;
import com.veldetra.shikesweet.view.selector.wheeldate.ScreenInfo;
import com.veldetra.shikesweet.view.selector.wheeldate.WheelMain;
import com.veldetra.util.load_more.mugen.Mugen;
import com.veldetra.util.load_more.mugen.MugenCallbacks;
import com.veldetra.util.load_more.mugen.attachers.BaseAttacher;
import com.veldetra.util.stated_fragment.StatedFragment;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrDateUtil;
import com.veldetra.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 第一个首页面
 */
public class HomeFragmentTab1 extends StatedFragment implements SwipeRefreshLayout.OnRefreshListener, ViewObserver.IViewObserver, PushObserver.IPushObserver {


    /**
     * Type labels sent as the request's type. The all-events label is plain display text rather
     * than a key like the others, and updatePush compares against it.
     */
    public static final String TYPE_ALL = "全部";//查询全部事件
    public static final String TYPE_ALARM = "history.alarm";//查询报警事件
    public static final String TYPE_ARM = "history.arm.disarm";//查询布防撤防事件
    public static final String TYPE_STATE = "history.state";//查询状态事件
    /**
     * A null type means a date-range query. getHistory keeps startTime and endTime only while type
     * is null, and updateTitle tests for it with ==.
     */
    public static final String TYPE_TIME = null;//按时间查询事件

    /**
     * 第一次进入时候刷新
     */
    public static boolean isFirst = true;
    /**
     * 查看事件类型
     */
    @ViewInject(R.id.iv_type)
    private ImageView iv_type;
    /**
     * This and the other annotated fields are filled in onCreateView from whichever of the three
     * inflated layouts holds each id.
     */
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    /**
     * 历史记录数据源
     */
    private List<HistoryRecordVo> operatingRecordVos = new ArrayList<>();
    /**
     * Labels in the order the type dialog lists them. showTypeSlectorDialog maps index 0 to all, 1
     * to date range, 2 to arm/disarm, 3 to alarm and 4 to state, so this order must match that
     * mapping.
     */
    private String[] searchTypes = new String[5];
    /**
     * listView底部加载更多
     */
    private View mFooterView;
    @ViewInject(R.id.ll_footer)
    private LinearLayout ll_footer;
    @ViewInject(R.id.mMaterialProgressBar)
    private MaterialProgressBar mMaterialProgressBar;
    @ViewInject(R.id.tv_loadstate)
    private TextView tv_loadstate;
    /**
     * 上拉加载更多的对象
     */
    private BaseAttacher<AbsListView, AbsListView.OnScrollListener> mBaseAttacher;
    /**
     * 页面类型  错误信息  第一个页面的错误信息
     */
    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    /**
     * 是否正在加载更多
     */
    private boolean isLoading;
    @ViewInject(R.id.tv_time_start)
    private TextView tv_time_start;
    @ViewInject(R.id.tv_time_end)
    private TextView tv_time_end;
    @ViewInject(R.id.fab1)
    private FloatingActionButton fab1;
    private PopupWindow popupWindow;
    private View contentView;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    /**
     * Title shown for a date-range query. It starts as the date-range label and is rebuilt as
     * "start joiner end" when the query button is pressed.
     */
    private String selectedTime;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private DateFormat dateFormat;
    private Activity context;
    private View view;

    /**
     * One-based page number. A refresh resets it to 1, load-more raises it, and a failed load-more
     * lowers it again in onFinish.
     */
    private int pageIndex = 1;//分页的页数

    /**
     * Set false at the start of every request and true only when the result carries error code
     * 3000. onFinish uses it to undo a page step and to pick between the "no records" and "load
     * failed" empty texts.
     */
    private boolean isRequestSuccess;//网络请求是否成功
    /**
     * Total record count reported by the last result. onFinish compares it with the list size to
     * decide whether more pages remain.
     */
    private int total;//总数

    /**
     * Holds the fragment only through a weak reference, so queued messages and delayed runnables
     * do nothing once the fragment has been collected.
     */
    private final MyHandler mHandler = new MyHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same fragment object is kept across configuration changes, so the record list and
        // query state survive while the views are rebuilt here.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Only used to parse today's date in the date picker dialog.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();//获得当前日期对象
        view = inflater.inflate(R.layout.fragment_home_tab1, null);
        contentView = inflater.inflate(R.layout.popup_search, null);
        mFooterView = inflater.inflate(R.layout.view_load_tab1, null);
        // Injection runs on the main view, the popup content and the footer separately, because
        // the annotated fields are spread across the three layouts.
        ViewUtils.inject(this, view);
        ViewUtils.inject(this, contentView);
        ViewUtils.inject(this, mFooterView);
        searchTypes[0] = GlobalUtil.getString(context, R.string.tab1_search_type_default);
        searchTypes[1] = GlobalUtil.getString(context, R.string.tab1_search_type_according_to_the_time);
        searchTypes[2] = GlobalUtil.getString(context, R.string.tab1_search_type_according_arm);
        searchTypes[3] = GlobalUtil.getString(context, R.string.tab1_search_type_according_alarm);
        searchTypes[4] = GlobalUtil.getString(context, R.string.tab1_search_type_according_to_the_status);
        selectedTime = searchTypes[1];
        iv_type.setVisibility(View.GONE);
        // Starts in the logged-out state. If SPService already reports a login, showToastLayout
        // instead hides the empty layout and enables refresh.
        showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
        // Today's date is assembled as year-month-day without zero padding and then normalised by
        // QrDateUtil. The default range runs from 90 days before today to today.
        String dateStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        tv_time_start.setText(QrDateUtil.getStringByOffset(dateStr, "yyyy-MM-dd", Calendar.DATE, -90));
        tv_time_end.setText(QrDateUtil.getStringByOffset(dateStr, "yyyy-MM-dd", Calendar.DATE, 0));
        ll_footer.setVisibility(View.GONE);
        tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
        mMaterialProgressBar.setVisibility(View.GONE);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        mListView.addFooterView(mFooterView);
        //为刷新设置颜色
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        // 实例化历史记录ListView
        adapter = new HistoryRecordAdapter(operatingRecordVos);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //隐藏placeholder
        v_placeholder.setVisibility(View.GONE);
        // Both calls need the popup content and the list views created above.
        popWindow();
        initEvent();
        return view;
    }

    /**
     * Subscribes to view and push notices. Until this is called, updateView and updatePush receive
     * nothing.
     */
    public void addObserver() {
        ViewObserver.getInstance().addObserver(this);
        PushObserver.getInstance().addObserver(this);
    }

    public void removeObserver() {
        ViewObserver.getInstance().removeObserver(this);
        PushObserver.getInstance().removeObserver(this);
    }

    /**
     * After detaching, the support Fragment's private child manager field is set to null by
     * reflection. If that field does not exist or cannot be written, the error is rethrown
     * unchecked and detaching crashes.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 清除mHandler
     */
    public void removeCallbacksAndMessages() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化弹出popWindow
     */
    private void popWindow() {
        //初始化并设置
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a transparent background is dismissed by touches outside it, and
        // each dismissal refreshes the title through the listener below.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//设置popWindow关闭事件
                updateTitle();
            }
        });
    }

    @Override
    public void updateView(int tag, Object params) {
        mHandler.sendMessage(mHandler.obtainMessage(tag));
    }

    private static class MyHandler extends Handler {
        private final WeakReference<HomeFragmentTab1> mActivity;

        public MyHandler(HomeFragmentTab1 activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragmentTab1 activity = mActivity.get();
            if (activity != null) {
                activity.todo(msg);
            }
        }
    }

    /**
     * Tags: 0 shows the logging-in text, 1 shows the type selector and hides the empty layout, 2
     * clears everything for logout, and 3 performs the one-time first load.
     */
    private void todo(Message msg) {
        switch (msg.what) {
            case 0:
                showToastLayout(GlobalUtil.getString(context, R.string.empty_login_ing_hint_text), false);
                break;
            case 1://登陆成功
                loginSuccess();
                break;
            case 2:
                logout();
                break;
            case 3:
                updateUI();
                break;
        }
    }

    /**
     * 从新加载页面数据
     */
    private void updateUI() {
        // isFirst is static, so only the first instance to get tag 3 loads anything until
        // something resets the flag. onRestoreState is one such place.
        if (isFirst) {
            isFirst = false;
            if (SPService.isLoginSuccess(context)) {//登录成功
                showToastLayout("", false);
                getHistory(false, true);
            } else {
                showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
            }
        }
    }

    /**
     * 注销登录
     */
    private void logout() {
        iv_type.setVisibility(View.GONE);
        // Clearing the list without resetting pageIndex is harmless, because the next refresh sets
        // it back to 1.
        operatingRecordVos.clear();
        adapter.notifyDataSetChanged();
        ll_footer.setVisibility(View.GONE);
        showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
    }

    /**
     * 登录成功
     */
    private void loginSuccess() {
        iv_type.setVisibility(View.VISIBLE);
        showToastLayout("", false);
    }

    /**
     * showToastLayout
     *
     * @param hint      提示文字
     * @param isVisible 是否显示提示
     */
    private void showToastLayout(String hint, boolean isVisible) {
        // When logged in, isVisible alone decides whether the empty layout shows, and
        // pull-to-refresh stays enabled. When logged out, the layout always shows with the
        // not-logged-in icon, a null hint hides the text, and refresh is disabled.
        if (SPService.isLoginSuccess(context)) {
            if (isVisible) {//显示
                tv_no_content.setText(hint);
                iv_not_login.setVisibility(View.GONE);
                iv_not_content.setVisibility(View.VISIBLE);
                no_content_layout.setVisibility(View.VISIBLE);
            } else {//隐藏
                tv_no_content.setText("");
                no_content_layout.setVisibility(View.GONE);
            }
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            if (hint != null) {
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

    private HistoryRecordAdapter adapter;
    private Long startTime;
    private Long endTime;
    /**
     * Starts as the all-events filter. showTypeSlectorDialog changes it, and the date-query button
     * sets it to the null date-range value.
     */
    private String type = TYPE_ALL;

    @OnClick({R.id.fab1, R.id.tv_time_start, R.id.tv_time_end, R.id.iv_type, R.id.ll_footer})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab1://确定查询
                type = TYPE_TIME;//按时间查询
                // The start day is parsed at midnight and the end day at 23:59:59, so records from
                // the whole end day fall inside the range.
                Date dateByFormat1 = QrDateUtil.getDateByFormat(tv_time_start.getText().toString().trim(), "yyyy-MM-dd");
                Date dateByFormat2 = QrDateUtil.getDateByFormat(tv_time_end.getText().toString().trim() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
                selectedTime = tv_time_start.getText().toString() + " " + GlobalUtil.getString(context, R.string.tab1_title_time_record_Joining_together_hint) + " " + tv_time_end.getText().toString();
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(dateByFormat1);
                startTime = mCalendar.getTimeInMillis();
                mCalendar.setTime(dateByFormat2);
                endTime = mCalendar.getTimeInMillis();
                // Dismissing the popup fires its listener, which sets the title to selectedTime,
                // because type is already the date-range value by now.
                popupWindow.dismiss();
                getHistory(true, true);
                break;

            case R.id.tv_time_start:
                showDateSelectorDialog(true);
                break;
            case R.id.tv_time_end:
                showDateSelectorDialog(false);
                break;
            case R.id.iv_type://查询类型
                showTypeSlectorDialog();
                break;
            case R.id.ll_footer://加载更多
                loadMoreData();
                break;
        }
    }


    /**
     * 选择开始结束日期Dialog
     */
    private void showDateSelectorDialog(final boolean isStartTime) {
        // The picker always opens on today, not on the date already shown in the text field.
        final Calendar calendar = Calendar.getInstance();
        final View timepickerview = View.inflate(context, R.layout.date_selector_timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(context);
        // The wheel's years run from 2010 to the current year.
        final WheelMain wheelMain = new WheelMain(timepickerview, false, 2010, calendar.get(Calendar.YEAR));
        wheelMain.screenheight = screenInfo.getHeight();
        String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        //只显示年月日
        wheelMain.initDateTimePicker(year, month, day);
        final WheelDialog dialog = new WheelDialog(context).builder();
        if (isStartTime) {
            dialog.setTitle(GlobalUtil.getString(context, R.string.tab1_popup_search_start_time));
        } else {
            dialog.setTitle(GlobalUtil.getString(context, R.string.tab1_popup_search_end_time));
        }
        dialog.setView(timepickerview);
        dialog.setPositiveButton(GlobalUtil.getString(context, R.string.positive), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An offset of 0 only reformats the picked date as yyyy-MM-dd before it replaces
                // the field text. No query runs until the popup's button is pressed.
                final String stringByOffset = QrDateUtil.getStringByOffset(wheelMain.getTime(), "yyyy-MM-dd", Calendar.DATE, 0);
                if (isStartTime) {
                    tv_time_start.setText(stringByOffset);
                } else {
                    tv_time_end.setText(stringByOffset);
                }
            }
        });
        dialog.setNegativeButton(GlobalUtil.getString(context, R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
        // Registered with DialogManager like the type dialog, which presumably lets them be closed
        // together elsewhere.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 显示查询记录类型
     */
    public void showTypeSlectorDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.tab1_dialog_title_search_type);
        builder.items(searchTypes);
        builder.positiveText(R.string.cancel);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (which == 0) {
                    type = TYPE_ALL;
                    getHistory(true, true);
                } else if (which == 1) {
                    // Choosing a date range only opens the range popup. The query waits for the
                    // popup's button, so type stays as it was until then.
                    popupWindow.showAsDropDown(rl_title, 0, 0);
                    //设置fab浮动按钮动画
                    GlobalUtil.setFABAnimation(fab1);
                } else if (which == 2) {
                    type = TYPE_ARM;//布防，撤防
                    getHistory(true, true);
                } else if (which == 3) {
                    type = TYPE_ALARM;//报警
                    getHistory(true, true);
                } else if (which == 4) {
                    type = TYPE_STATE;
                    getHistory(true, true);
                }
                // Runs after every choice. After choice 1 the popup is showing, so the title reads
                // the date-range hint until the popup closes.
                updateTitle();
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 修改title
     */
    private void updateTitle() {
        // While the popup is open its hint takes priority over every type. After that the branches
        // test the type, and the fallback text covers any other value, such as one restored from
        // saved state.
        if (popupWindow.isShowing()) {
            tv_title.setText(GlobalUtil.getString(context, R.string.tab1_title_time_record_hint));
        } else if (TYPE_ALL.equals(type)) {
            tv_title.setText(GlobalUtil.getString(context, R.string.tab1_title_all_record_hint));
        } else if (type == TYPE_TIME) {
            tv_title.setText(selectedTime);
        } else if (TYPE_ARM.equals(type)) {
            tv_title.setText(GlobalUtil.getString(context, R.string.tab1_title_arm_record_hint));
        } else if (TYPE_ALARM.equals(type)) {
            tv_title.setText(GlobalUtil.getString(context, R.string.tab1_title_alarm_record_hint));
        } else if (TYPE_STATE.equals(type)) {
            tv_title.setText(GlobalUtil.getString(context, R.string.tab1_title_status_record_hint));
        } else {
            tv_title.setText(GlobalUtil.getString(context, R.string.tab1_title_new_messages_record_hint));
        }
    }

    /**
     * 网络请求执行好返回结果
     *
     * @param isSelectType 是否有选择按钮
     * @param isRefresh    是否刷新
     */
    private void getHistory(boolean isSelectType, final boolean isRefresh) {
        // isSelectType is not read here. Only isRefresh changes the behaviour.
        isRequestSuccess = false;
        if (isRefresh) {
            // A refresh restarts at page 1, hides and locks the footer, and turns the spinner on
            // after 200 ms through MyRunnable.
            pageIndex = 1;
            ll_footer.setVisibility(View.GONE);//加载更多
            ll_footer.setEnabled(false);//加载更多不可点击
            mHandler.postDelayed(new MyRunnable(mHandler, 0), 200);
        } else {//不是刷新，是上拉加载更多
            // A load-more locks both refresh and the footer while the next page loads, and
            // isLoading stops the scroll attacher from asking again. For example, pageIndex goes
            // from 1 to 2 here and drops back to 1 in onFinish if the request fails.
            isLoading = true;
            pageIndex++;
            mSwipeRefreshLayout.setEnabled(false);
            ll_footer.setEnabled(false);//加载更多不可点击
            tv_loadstate.setText(GlobalUtil.getString(context, R.string.loading));
            mMaterialProgressBar.setVisibility(View.VISIBLE);
        }
        HistoryPameraVo historyPameraVo = new HistoryPameraVo();
        historyPameraVo.setPage(pageIndex);
        historyPameraVo.setSize(Pageable.SIZE);
        historyPameraVo.setSn(null);
        // Start and end times are sent only for a date-range query. Any named type clears them, so
        // switching back to a date range needs the popup button to set them again.
        if (type != null) {
            startTime = null;
            endTime = null;
        }
        historyPameraVo.setType(type);
        historyPameraVo.setStartTime(startTime);
        historyPameraVo.setEndTime(endTime);
        HttpUtils.getInstance(context.getApplicationContext()).getHistory(context, historyPameraVo, new LiteHttpListener<HistoryPage>(context, HistoryPage.class, false) {

            @Override
            public void onResult(HistoryPage opHistory, String resultInfo) {
                // The total is stored before the error code is checked, so onFinish compares
                // against whatever total this result reports.
                total = (int) opHistory.getTotal();
                // Only error code 3000 counts as success. Any other code leaves the list as it was
                // and isRequestSuccess false.
                if (opHistory.getErrCode() == 3000) {
                    if (isRefresh) {
                        // The old rows are removed only once a refresh result is back, so the
                        // previous list stays visible while it loads.
                        operatingRecordVos.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (opHistory.getRows() != null) {//递增返回的list数据
                        operatingRecordVos.addAll(opHistory.getRows());
                        adapter.notifyDataSetChanged();
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                isRequestSuccess = false;
                if (isRefresh) {
                    operatingRecordVos.clear();
                    adapter.notifyDataSetChanged();
                }
                ToastUtil.show(HomeFragmentTab1.this.context, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isRefresh) {
                    // The spinner is turned off after the same 200 ms delay used to turn it on, so
                    // the delayed "on" runnable cannot run after this one and leave it spinning.
                    mHandler.postDelayed(new MyRunnable(mHandler, 1), 200);
                    ll_footer.setVisibility(View.VISIBLE);
                    ll_footer.setEnabled(true);
                } else {//不是刷新
                    isLoading = false;
                    if (!isRequestSuccess) {
                        pageIndex--;
                    }
                    ll_footer.setVisibility(View.VISIBLE);
                    ll_footer.setEnabled(true);
                    tv_loadstate.setText(GlobalUtil.getString(HomeFragmentTab1.this.context, R.string.load_more));
                    mMaterialProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setEnabled(true);
                }

                // All rows are loaded when the list size equals the total, for example 25 of 25.
                // The "no more data" text set here is also what initEvent checks to stop automatic
                // loading.
                if (total - operatingRecordVos.size() == 0) {//已经加载完毕
                    ll_footer.setEnabled(false);
                    tv_loadstate.setText(GlobalUtil.getString(HomeFragmentTab1.this.context, R.string.no_more_data));
                } else {
                    ll_footer.setEnabled(true);
                    tv_loadstate.setText(GlobalUtil.getString(HomeFragmentTab1.this.context, R.string.load_more));
                    mMaterialProgressBar.setVisibility(View.GONE);
                }
                if (isRefresh) {//刷新
                    // Posting the scroll lets the list lay out the new rows before it jumps back
                    // to the top.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(0);//滚动到列表顶部
                        }
                    });
                }
                if (!operatingRecordVos.isEmpty()) {//有数据
                    showToastLayout("", false);
                } else {//没有数据
                    // With no rows, the footer is hidden and the empty text tells a successful
                    // empty result apart from a failed request.
                    ll_footer.setVisibility(View.GONE);
                    if (isRequestSuccess) {
                        showToastLayout(GlobalUtil.getString(HomeFragmentTab1.this.context, R.string.empty_none_event_records_hint_text), true);
                    } else {
                        showToastLayout(GlobalUtil.getString(HomeFragmentTab1.this.context, R.string.empty_get_data_failed_hint_text), true);
                    }
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        getHistory(true, true);
    }

    /**
     * mBaseAttacher   上拉加载更多的接口
     */
    private void initEvent() {
        mBaseAttacher = Mugen.with(mListView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // hasLoadedAllItems below always answers false, so the only thing that stops
                // load-more is the footer text matching the "no more data" string.
                if (!GlobalUtil.getString(context, R.string.no_more_data).equals(tv_loadstate.getText().toString())) {
                    loadMoreData();
                }
            }

            @Override
            public boolean isLoading() {
                // True only while a load-more request is in flight. A refresh does not set it.
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        }).start();
        mBaseAttacher.setLoadMoreEnabled(true);
        // An offset of 1 starts loading when the scroll comes within one item of the end of the
        // list.
        mBaseAttacher.setLoadMoreOffset(1);
    }

    /**
     * 上拉之后加载更多
     */
    private void loadMoreData() {
        // A logged-out user cannot page, because nothing is requested unless SPService reports a
        // login.
        if (SPService.isLoginSuccess(context)) {
            getHistory(false, false);
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Bundle bundle = new Bundle();
        bundle.putInt("pageIndex", pageIndex);
        bundle.putBoolean("isFirst", isFirst);
        bundle.putString("type", type);
        // Null times are saved as 0 and turned back into null on restore, so a time of exactly 0
        // also comes back as null.
        bundle.putLong("startTime", startTime != null ? startTime : 0);
        bundle.putLong("endTime", endTime != null ? endTime : 0);
        // The footer text is saved because it also carries the "no more data" state that load-more
        // checks.
        bundle.putString("tv_loadstate", tv_loadstate.getText().toString());
        outState.putBundle("bundle", bundle);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle("bundle");
            pageIndex = bundle.getInt("pageIndex");
            // This writes the static flag, so restoring one instance affects whether any instance
            // performs the first load.
            isFirst = bundle.getBoolean("isFirst");
            type = bundle.getString("type");
            if (bundle.getLong("startTime") == 0) {
                startTime = null;
            } else {
                startTime = bundle.getLong("startTime");
            }
            if (bundle.getLong("endTime") == 0) {
                endTime = null;
            } else {
                endTime = bundle.getLong("endTime");
            }
            String s = bundle.getString("tv_loadstate");
            // If no usable text was saved, the footer falls back to the "load more" label.
            tv_loadstate.setText(GlobalUtil.getValidString(s, GlobalUtil.getString(context, R.string.load_more), false));
        }
    }

    /**
     * 接受推送通知
     *
     * @param pushType pushType
     * @param data     data
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        final HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                //查询全部事件时收到推送则重新获取记录
                if (pushType == 2 || pushType == 3) {
                    if (type != null && TYPE_ALL.equals(type)) {
                        getHistory(true, true);
                    }
                }
            }

            @Override
            public void Get() {

            }
        };
        // The reload runs only when HandleUtil invokes this item's Update callback.
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    /**
     * Runnable类 刷新 加载更多时候，刷新 SwipeRefreshLayout 的状态
     * 通过弱引用持有页面，页面被回收后不再操作
     */
    private static final class MyRunnable implements Runnable {
        private final MyHandler mHandler;
        private final int id;

        public MyRunnable(MyHandler mHandler, int id) {
            this.mHandler = mHandler;
            this.id = id;
        }

        @Override
        public void run() {
            // Both the handler and the fragment are reached through the handler's weak reference,
            // so nothing happens once the fragment is gone.
            HomeFragmentTab1 activity = mHandler.mActivity.get();
            if (activity != null) {
                // Id 0 starts the refresh spinner, id 1 stops it, and any other id does nothing.
                if (id == 0) {
                    GlobalUtil.setRefreshing(activity.mSwipeRefreshLayout, true);
                } else if (id == 1) {
                    GlobalUtil.setRefreshing(activity.mSwipeRefreshLayout, false);
                }
            }
        }
    }

}

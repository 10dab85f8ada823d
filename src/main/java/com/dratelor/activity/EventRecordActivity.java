/*
 * Shows a paged list of history records for the device chosen through GlobalUtil, loaded with
 * HttpUtils.getHistory into a list backed by HistoryRecordAdapter. initViews sets up the toolbar,
 * footer, swipe refresh and a Mugen scroll attacher, and onResume clears the device's red-dot flag
 * and reloads page 1. getHistory serves both refresh and load-more: it sets the UI and pageIndex
 * before the request, onResult or onFail change the list, and onFinish restores the controls, sets
 * the footer text by comparing total with the list size, and shows an empty or failed hint. Push
 * messages arrive through PushObserver and are run through HandleUtil, which reloads the list or
 * calls expiry and upgrade services.
 */
package com.dratelor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter.HistoryRecordAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.Pageable;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.HistoryPage;
import com.veldetra.shikesweet.http.protocol.other.HistoryPameraVo;
import com.veldetra.shikesweet.http.protocol.other.HistoryRecordVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialprogressbar.MaterialProgressBar;
import com.veldetra.util.load_more.mugen.Mugen;
import com.veldetra.util.load_more.mugen.MugenCallbacks;
import com.veldetra.util.load_more.mugen.attachers.BaseAttacher;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EventRecordActivity extends BaseActivity implements PushObserver.IPushObserver, SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    /**
     * Backing list shared with the adapter; it is changed in place, so each change must be
     * followed by notifyDataSetChanged.
     */
    private List<HistoryRecordVo> operatingRecordVos = new ArrayList<HistoryRecordVo>();
    private HistoryRecordAdapter adapter;
    @ViewInject(R.id.ll_footer)
    private LinearLayout ll_footer;
    @ViewInject(R.id.tv_loadstate)
    private TextView tv_loadstate;
    @ViewInject(R.id.mMaterialProgressBar)
    private MaterialProgressBar mMaterialProgressBar;
    private View mFooterView;
    /**
     * Triggers onLoadMore when the list scrolls near its end; it is set up in initViews.
     */
    private BaseAttacher<AbsListView, AbsListView.OnScrollListener> mBaseAttacher;
    /**
     * True only while a load-more request is in flight, from getHistory(false) until its onFinish,
     * and reported to Mugen so scroll events don't start a second request.
     */
    private boolean isLoading;
    private DeviceVo deviceVo;
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;
    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;
    private int pageIndex = 1;//默认显示页
    /**
     * Set true only by an onResult with error code 3000; onFinish reads it to choose between the
     * "no records" and "load failed" hints.
     */
    private boolean isRequestSuccess;
    /**
     * Total record count from the last result, compared with the list size to decide whether more
     * pages remain.
     */
    private int total;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_event_record;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, which also runs when the missing-device branch
        // below calls finish.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.op_button_event_records));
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
        // Without a selected device the screen closes, and the return skips all remaining view
        // setup.
        deviceVo = GlobalUtil.getSelectedDeviceVo(context);
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
            return;
        }
        mFooterView = LayoutInflater.from(context).inflate(R.layout.view_load_tab1, null);
        // Binds this activity's annotated fields whose ids are found in the inflated footer view,
        // so the lines below can configure them.
        ViewUtils.inject(EventRecordActivity.this, mFooterView);
        ll_footer.setVisibility(View.GONE);
        tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
        mMaterialProgressBar.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        adapter = new HistoryRecordAdapter(operatingRecordVos);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // When logged in this hides the hint layout; when not logged in the empty, non-null hint
        // shows the not-login image and disables swipe refresh.
        showToastLayout("", false);
        v_placeholder.setVisibility(View.GONE);
        mBaseAttacher = Mugen.with(mListView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // Mugen's hasLoadedAllItems always returns false, so the footer text is the stop
                // signal: once onFinish sets it to the no-more-data string, scrolling no longer
                // loads pages.
                if (!GlobalUtil.getString(EventRecordActivity.this.context, R.string.no_more_data).equals(tv_loadstate.getText().toString())) {
                    loadMoreData();
                }
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        }).start();
        mBaseAttacher.setLoadMoreEnabled(true);
        // Asks for more once the last item, the footer, comes into view.
        mBaseAttacher.setLoadMoreOffset(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.redDotMaps.remove(deviceVo.getSn());
        // The red-dot flag for this device is reset to false, meaning its records count as seen.
        Constant.redDotMaps.put(deviceVo.getSn(), false);
        // Each return to the screen reloads from page 1.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PushObserver.getInstance().removeObserver(this);
        //退出前关闭所有可能存在的对话框
        DialogManager.getInstance().closeAll();
    }

    @OnClick({R.id.ll_footer})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.ll_footer:// 加载更多
                loadMoreData();
                break;
        }
    }



    @Override
    public void onRefresh() {
        getHistory(true);
    }

    /**
     * 显示提示布局
     */
    private void showToastLayout(String hint, boolean isVisible) {
        // Logged-in users get the hint and image only when isVisible is true. Logged-out users
        // always see the not-login image, with the text shown only for a non-null hint. Swipe
        // refresh is enabled only when logged in.
        if (SPService.isLoginSuccess(context)) {//登录成功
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
        } else {//未登录成功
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

    private void getHistory(final boolean isRefresh) {
        // Cleared before every request so an earlier success doesn't mark this one as successful.
        isRequestSuccess = false;
        if (isRefresh) {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
            // A refresh always restarts at page 1, and the footer is hidden and disabled so a
            // footer click can't start a page load during the refresh.
            pageIndex = 1;
            ll_footer.setVisibility(View.GONE);
            ll_footer.setEnabled(false);
        } else {
            // Swipe refresh and the footer are disabled while a page loads, so a refresh can't
            // reset pageIndex mid-request. Example: with page 1 shown, pageIndex becomes 2, and a
            // failure returns it to 1.
            isLoading = true;
            // The page number advances before the request is sent, and onFail rolls it back.
            pageIndex += 1;
            mSwipeRefreshLayout.setEnabled(false);
            ll_footer.setEnabled(false);
            tv_loadstate.setText(GlobalUtil.getString(context, R.string.loading));
            mMaterialProgressBar.setVisibility(View.VISIBLE);
        }

        HistoryPameraVo historyPameraVo = new HistoryPameraVo();
        historyPameraVo.setPage(pageIndex);
        historyPameraVo.setSize(Pageable.SIZE);
        // The request still goes out with "FF" when no serial number is known.
        historyPameraVo.setSn((deviceVo == null || deviceVo.getSn() == null) ? "FF" : deviceVo.getSn());
        historyPameraVo.setType("\u5168\u90e8");
        historyPameraVo.setStartTime(null);
        historyPameraVo.setEndTime(null);
        HttpUtils.getInstance(context.getApplicationContext()).getHistory(context, historyPameraVo, new LiteHttpListener<HistoryPage>(context, HistoryPage.class, false) {
            @Override
            public void onResult(HistoryPage opHistory, String msg) {
                // Total is taken before the error code is checked, so every result updates it.
                total = (int) opHistory.getTotal();
                // 3000: 请求成功
                if (opHistory.getErrCode() == 3000) {
                    // On refresh the old rows are dropped only after a successful response
                    // arrives, so the list doesn't flash empty while waiting.
                    if (isRefresh) {
                        operatingRecordVos.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (opHistory.getRows() != null) {
                        operatingRecordVos.addAll(opHistory.getRows());
                        adapter.notifyDataSetChanged();
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                isRequestSuccess = false;
                // A failed refresh empties the list so onFinish shows the failed-load hint. A
                // failed page load keeps the rows and steps pageIndex back so the same page is
                // asked for again.
                if (isRefresh) {
                    operatingRecordVos.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    pageIndex -= 1;
                }
                ToastUtil.show(context, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both branches show and enable the footer again; load-more also resets its
                // spinner, text, isLoading and swipe refresh.
                if (isRefresh) {
                    GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                    ll_footer.setVisibility(View.VISIBLE);
                    ll_footer.setEnabled(true);
                } else {
                    isLoading = false;
                    ll_footer.setVisibility(View.VISIBLE);
                    ll_footer.setEnabled(true);
                    tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
                    mMaterialProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setEnabled(true);
                }

                // Example: total 25 with 25 rows held gives 0, so the footer shows no-more-data,
                // which also stops Mugen's onLoadMore. With 20 rows held it shows load-more.
                if ((total - operatingRecordVos.size()) == 0) {
                    ll_footer.setEnabled(false);
                    tv_loadstate.setText(GlobalUtil.getString(context, R.string.no_more_data));
                } else {
                    ll_footer.setEnabled(true);
                    tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
                    mMaterialProgressBar.setVisibility(View.GONE);
                }
                if (isRefresh) {
                    // Posted so the jump to the top happens after the list has laid out the new
                    // data.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(0);
                        }
                    });
                }
                // When the list is empty the footer is hidden, and isRequestSuccess picks between
                // the "no records" and "failed" hints.
                if (!operatingRecordVos.isEmpty()) {//数组不为空 肯定有数据
                    showToastLayout("", false);
                } else {
                    ll_footer.setVisibility(View.GONE);
                    if (isRequestSuccess) {
                        showToastLayout(GlobalUtil.getString(context, R.string.empty_none_event_records_hint_text), true);
                    } else {
                        showToastLayout(GlobalUtil.getString(context, R.string.empty_get_data_failed_hint_text), true);
                    }
                }
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        getHistory(false);
    }


    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push is wrapped in a HandleItem and passed to HandleUtil, whose Update callback runs
        // the actions below.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Update() {
                // Types 2 and 3 only reload page 1. The other types are matched in the chain
                // below, each passing data cast to the type that service expects.
                if (pushType == 2 || pushType == 3) {
                    getHistory(true);
                }
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 4) {
                    // The upgrade service gets this activity's class name along with the device
                    // and push data.
                    UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
                }
            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

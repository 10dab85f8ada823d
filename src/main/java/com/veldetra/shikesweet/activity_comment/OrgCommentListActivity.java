/*
 * Lists the comments for one organization, along with counts for all comments and for the good,
 * medium and bad rating groups. The organization's id arrives in the launch intent's extras and is
 * kept across state saves. As in the personal comment list, the first onResume fetches once with a
 * delayed spinner, and a swipe fetches again. The listener fills the shared alarmCommentVos list,
 * and onFinish then shows the rows, a no-comments hint, a failure hint or the not-logged-in view.
 * A handled response also rewrites the action bar title and the three rating labels. Push messages
 * of certain types become toasts or dialogs while the activity is registered with PushObserver.
 */
package com.veldetra.shikesweet.activity_comment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_comment.OrgCommentListAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.comment.AlarmCommentVo;
import com.veldetra.shikesweet.http.protocol.comment.RespAlarmComment;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe gestures arrive through onRefresh and push messages through updatePush, as on the personal
 * list screen.
 */
public class OrgCommentListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    /**
     * The three icon and text pairs show the good, medium and bad rating counts; initViews tints
     * the icons white.
     */
    @ViewInject(R.id.iv_good_comment)
    private ImageView iv_good_comment;
    @ViewInject(R.id.tv_good_comment)
    private TextView tv_good_comment;
    @ViewInject(R.id.iv_medium_comment)
    private ImageView iv_medium_comment;
    @ViewInject(R.id.tv_medium_comment)
    private TextView tv_medium_comment;
    @ViewInject(R.id.iv_bad_comment)
    private ImageView iv_bad_comment;
    @ViewInject(R.id.tv_bad_comment)
    private TextView tv_bad_comment;
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;


    /** 判断网络数据请求是否成功，请求成功，正确显示相关无数据时的提示界面 **/
    private boolean isRequestSuccess = false;
    /**
     * Receives alarmCommentVos when it is built; each clear or addAll on that list below is
     * followed by notifyDataSetChanged.
     */
    private OrgCommentListAdapter adapter;

    /*****************************************
     * List<Entity>数据项<br>
     * *******************************************/
    private List<AlarmCommentVo> alarmCommentVos = new ArrayList<AlarmCommentVo>();

    /**
     * Organization whose comments are requested, sent with every getOrgCommentList call. It is
     * read from the extras key orgId and saved under that same key. Bundle.getInt gives 0 when the
     * key is absent, rather than failing.
     */
    private int orgId;


    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_org_comment_list;

    }

    /**
     * Stores orgId so that a recreated activity can request the same organization.
     */
    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putInt("orgId", orgId);
    }

    /**
     * Reads back the orgId that saveInstanceState stored; both methods use the key string orgId.
     */
    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        orgId = savedInstanceState.getInt("orgId");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);
        // Kept only for the elevation check below.
        int sdk = Build.VERSION.SDK_INT;

        /**************************** Toolbar ****************************/
        mToolbar.setTitle("用户评价");
        mToolbar.setTitleTextColor(Color.WHITE);
        // The fixed title is later replaced with one that carries the total count, after a handled
        // response.
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
		/*** 原始阴影 ****/
        if (sdk > 20) {
            // Toolbar.setElevation exists from API 21 onward, which is why the guard is SDK_INT >
            // 20; an elevation of zero removes the toolbar's shadow.
            mToolbar.setElevation(0f);
        }
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**************************** 界面布局 ****************************/
        //判断是否有值
        Intent intent = getIntent();
        // Without extras there is no orgId to query, so the screen shows an error toast and
        // closes. The refresh gesture, hint state, icon tints and adapter are set up only when
        // extras exist.
        if (intent == null || intent.getExtras() == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            //赋值
            Bundle bundle = intent.getExtras();
            orgId = bundle.getInt("orgId");
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
            // Called with isVisible false. A signed-in user gets the hint layout hidden, while a
            // signed-out user sees the not-logged-in view and cannot pull to refresh.
            showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
            iv_good_comment.setColorFilter(Color.WHITE);
            iv_medium_comment.setColorFilter(Color.WHITE);
            iv_bad_comment.setColorFilter(Color.WHITE);
            adapter = new OrgCommentListAdapter(alarmCommentVos);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set to false on the first onResume, so the automatic load with a spinner runs once per
     * activity instance; after that only a swipe reloads.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        if(isFirst){
            isFirst=false;
            getCommentList(true);
        }

    }

    @Override
    protected void onDestroy() {
        // Removing the observer balances addObserver in initViews; open dialogs are closed before
        // the superclass teardown.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * 显示提示界面
     */
    private void showToastLayout(String hint, boolean isVisible) {
        // Login is checked on every call, so a signed-out user always gets the not-logged-in view,
        // whatever hint or isVisible is passed.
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
            // Pull-to-refresh stays enabled only for a signed-in user; the signed-out branch below
            // turns it off.
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            // A null hint hides the text, while an empty string keeps the view visible with no
            // text.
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

    /**
     * 获取评价列表
     **/
    private void getCommentList(final boolean isShow) {
        /** 判断网络数据请求是否成功 **/
        isRequestSuccess = false;

        // Only the first load from onResume passes true. The start is delayed 200 ms, and onFinish
        // delays the stop by the same amount, so on one looper the stop cannot run before the
        // start.
        if (isShow) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
                }
            }, 200);
        }
        /** 网络请求 获取页面数据 **/
        HttpUtils.getInstance(context.getApplicationContext()).getOrgCommentList(orgId,
                new LiteHttpListener<RespAlarmComment>(context,
                        RespAlarmComment.class, false) {

                    @Override
                    public void onResult(
                            RespAlarmComment respAlarmComment, String resultInfo) {
                        // Only error code 3000 is handled. It retitles the action bar with the
                        // total, so a total of 12 gives 用户评价(12). Each rating count goes into its
                        // label, so a markHigh of 8 gives 好评(8). Any other code leaves the labels,
                        // the rows and isRequestSuccess as they were.
                        switch (respAlarmComment.getErrCode()) {
                            case 3000:
                                // 设置ActionBar标题
                                getSupportActionBar().setTitle(
                                        "用户评价" + "(" + respAlarmComment.getTotal()
                                                + ")");
                                tv_good_comment.setText("好评"
                                        + "(" + respAlarmComment.getMarkHigh()
                                        + ")");

                                tv_medium_comment.setText("中评"
                                        + "(" + respAlarmComment.getMarkAverage()
                                        + ")");

                                tv_bad_comment.setText("差评"
                                        + "(" + respAlarmComment.getMarkLow()
                                        + ")");

                                // Clearing before adding means a 3000 response with no comments
                                // leaves the list empty, and onFinish then shows the no-comments
                                // hint with the counts still updated.
                                alarmCommentVos.clear();
                                adapter.notifyDataSetChanged();
                                List<AlarmCommentVo> vos = respAlarmComment
                                        .getComment();
                                if (vos != null && !vos.isEmpty()) {
                                    alarmCommentVos.addAll(vos);
                                    adapter.notifyDataSetChanged();
                                }
                                // Marks a 3000 response as successful, which lets onFinish show
                                // the no-comments hint instead of the failure hint.
                                isRequestSuccess = true;
                                break;
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        /** 判断网络数据请求是否成功 **/
                        isRequestSuccess = false;

                        // Earlier rows are dropped, so onFinish finds the list empty and shows the
                        // failure hint; the rating labels keep their last values.
                        alarmCommentVos.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (isShow) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                                }
                            }, 200);
                        } else {
                            // The swipe path never posted a delayed start, so it stops the spinner
                            // at once.
                            GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                        }

                        /*****************************************
                         * 1. 显示有数据提示界面<br>
                         * 2. 显示无数据提示界面<br>
                         * *******************************************/
                        if (!alarmCommentVos.isEmpty()) {
                            // Rows present hides the hint layout. An empty list after code 3000
                            // shows the no-comments hint; otherwise it shows the failed-to-load
                            // hint. Rows from an earlier load stay shown after a non-3000
                            // response.
                            showToastLayout("", false);
                        } else {
                            /** 请求网络成功 **/
                            if (isRequestSuccess) {
                                showToastLayout(GlobalUtil
                                                .getString(context,
                                                        R.string.empty_none_comments_hint_text),
                                        true);
                                /** 网络获取数据失败 **/
                            } else {
                                showToastLayout(GlobalUtil
                                        .getString(context,
                                                R.string.empty_get_data_failed_hint_text), true);
                            }
                        }
                    }
                });
    }

    /*****************************************
     * SwipeRefreshLayout刷新<br>
     * *******************************************/
    @Override
    public void onRefresh() {
        // Reloads the same orgId without posting the delayed spinner start.
        getCommentList(false);
    }


    /****************
     * 推送观察者相关
     ****************************/
    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push is wrapped in a HandleItem and run through HandleUtil; only Update does work,
        // and Get is left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Types 103 and 102 go to the admin service, and 105 and 104 to the auth service.
                // Types 102 and 104 cast data to TempAtteExpiredMsg, and other types are ignored.
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context,
                            (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context,
                            (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    /**
     * Required by IPushObserver; this screen ignores these notifications.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

}

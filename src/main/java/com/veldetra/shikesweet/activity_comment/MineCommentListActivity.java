/*
 * Shows the signed-in user's own comments in a pull-to-refresh list, and opens an organization's
 * details when a row is tapped. The first onResume fetches the list once, and after that only a
 * swipe fetches it again. Both paths go through getCommentList, whose listener fills the shared
 * alarmCommentVos list behind the adapter. Its onFinish step then shows the rows, a no-comments
 * hint, a failure hint or the not-logged-in view. The activity is registered with PushObserver
 * from initViews until onDestroy, and push messages of certain types become toasts or dialogs
 * through HandleUtil.
 */
package com.veldetra.shikesweet.activity_comment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.activity_managed.OrgDetailsActivity;
import com.veldetra.shikesweet.adapter_comment.MineCommentListAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.comment.MineAlarmCommentVo;
import com.veldetra.shikesweet.http.protocol.comment.RespMineAlarmComment;
import com.veldetra.shikesweet.http.protocol.managed.OrgVo;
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
 * Swipe gestures arrive through onRefresh and push messages through updatePush.
 */
public class MineCommentListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ListView mListView;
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
     * Receives alarmCommentVos when it is built; every clear or addAll on that list below is
     * followed by notifyDataSetChanged so the rows are redrawn.
     */
    private MineCommentListAdapter adapter;

    /*****************************************
     * List<Entity>数据项<br>
     * *******************************************/
    private List<MineAlarmCommentVo> alarmCommentVos = new ArrayList<>();

    /** 首次进入页面时加载数据 **/
    private boolean isFirst = true;

    /**
     * Only makes the status bar translucent; no data is loaded here.
     */
    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mine_comment_list;

    }

    /**
     * Registers this activity as a push observer, which onDestroy undoes, then sets up the
     * toolbar, the refresh gesture, the first hint state and the list.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);
        /**************************** Toolbar ****************************/
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.comment_my_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The back arrow just finishes the activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**************************** 界面布局 ****************************/
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // Called with isVisible false. A signed-in user gets the hint layout hidden, while a
        // signed-out user sees the not-logged-in image with this hint and cannot pull to refresh.
        showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);

        adapter = new MineCommentListAdapter(alarmCommentVos);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A position past the last entry opens nothing and only redraws the list; for
                // example, position 3 when the list holds three items. A valid position maps
                // straight to an index in alarmCommentVos.
                if (alarmCommentVos.size() -1< position) {
                    adapter.notifyDataSetChanged();
                } else {
                    MineAlarmCommentVo data = alarmCommentVos.get(position);
                    if (data != null) {
                        // OrgDetailsActivity receives an OrgVo built here from the comment's
                        // organization id, short name (stored as the full name) and number, not an
                        // object taken from the server.
                        OrgVo orgVo = new OrgVo();
                        orgVo.setId(data.getOrgId());
                        orgVo.setFullName(data.getOrgShortName());
                        orgVo.setOrgNo(data.getOrgNo());
                        if (orgVo != null) {
                            Intent intent = new Intent(context,
                                    OrgDetailsActivity.class);
                            // The OrgVo travels under the extra key managedOrgDataKey.
                            // FLAG_ACTIVITY_SINGLE_TOP avoids starting a second copy when that
                            // screen is already on top.
                            intent.putExtra("managedOrgDataKey",
                                    orgVo);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads with the spinner only on the first resume, so returning from the details screen
        // does not fetch again; later updates come from the swipe gesture.
        if(isFirst){
            isFirst =false;
            getCommentList(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the observer balances addObserver in initViews, so the singleton no longer
        // calls into this finished activity. Open dialogs are closed before the superclass
        // teardown.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * 显示提示界面
     */
    private void showToastLayout(String hint, boolean isVisible) {
        // The login check is made on every call. The same call therefore shows the empty or
        // failure hint to a signed-in user but the not-logged-in view to anyone else, whatever
        // isVisible says.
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
            // Pull-to-refresh is enabled only while signed in, so a signed-out user cannot start
            // getCommentList by swiping.
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            // A null hint hides the text entirely, while an empty string leaves the view visible
            // with no text.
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

        // isShow is true only for the first load from onResume; the swipe path passes false
        // because SwipeRefreshLayout already shows its spinner. The start is delayed 200 ms, and
        // onFinish delays the stop by the same amount, so on one looper the stop cannot run before
        // the start.
        if (isShow) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
                }
            }, 200);
        }
        /** 网络请求 获取页面数据 **/
        HttpUtils.getInstance(context.getApplicationContext()).getMineCommentList(
                new LiteHttpListener<RespMineAlarmComment>(context,
                        RespMineAlarmComment.class, false) {

                    @Override
                    public void onResult(
                            RespMineAlarmComment respAlarmComment, String resultInfo) {
                        // Only error code 3000 is handled, by replacing the rows and marking the
                        // request successful. Any other code leaves both the list and
                        // isRequestSuccess untouched, so the flag stays false from the start of
                        // this call.
                        switch (respAlarmComment.getErrCode()) {
                            case 3000:
                                // Clearing before adding means a 3000 response with a null or
                                // empty comment list leaves the screen empty, and onFinish then
                                // shows the no-comments hint.
                                alarmCommentVos.clear();
                                adapter.notifyDataSetChanged();
                                List<MineAlarmCommentVo> vos = respAlarmComment
                                        .getComment();
                                if (vos != null && !vos.isEmpty()) {
                                    alarmCommentVos.addAll(vos);
                                    adapter.notifyDataSetChanged();
                                }
                                isRequestSuccess = true;
                                break;
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        /** 判断网络数据请求是否成功 **/
                        isRequestSuccess = false;

                        // Earlier rows are dropped here, so onFinish then finds the list empty and
                        // shows the failure hint; the message passed to onFail is also toasted.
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
                            // The swipe path stops the spinner at once, because it never posted a
                            // delayed start.
                            GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                        }

                        /*****************************************
                         * 1. 显示有数据提示界面<br>
                         * 2. 显示无数据提示界面<br>
                         * *******************************************/
                        if (!alarmCommentVos.isEmpty()) {
                            // Rows present hides the hint layout. No rows after code 3000 shows
                            // the no-comments hint, and no rows after a failure or another code
                            // shows the failed-to-load hint. Rows kept from an earlier load stay
                            // shown after a non-3000 response.
                            showToastLayout("", false);
                        } else {
                            /** 请求网络成功 **/
                            if (isRequestSuccess) {
                                showToastLayout(GlobalUtil
                                                .getString(context,
                                                        R.string.empty_none_mine_comments_hint_text),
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
        // Passes isShow false so no extra delayed spinner start is posted.
        getCommentList(false);
    }


    /****************
     * 推送观察者相关
     ****************************/
    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push is wrapped in a HandleItem and run through HandleUtil instead of being handled
        // here; only Update does any work.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Types 103 and 102 go to the admin service, and 105 and 104 to the auth service.
                // Types 102 and 104 cast data to TempAtteExpiredMsg, and any other type is
                // ignored.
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

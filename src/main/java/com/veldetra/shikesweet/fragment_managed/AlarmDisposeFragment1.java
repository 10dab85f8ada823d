/*
 * Lists alarm processing records in a pull-to-refresh expandable list and lets the user cancel
 * one. onResume loads the list once per fragment instance after a successful login, while swipe
 * refresh and a successful cancel reload it without the forced spinner. getAlarmLogList replaces
 * alarmProgressVos from the response, and its onFinish chooses which empty-state hint
 * showToastLayout displays. Item clicks and the cancel action first collapse any expanded row and
 * act in the collapse callback. A cancel passes through a confirmation dialog, then cancelAlarm,
 * then the optional OnCancelAlarmSuccess listener.
 */
package com.veldetra.shikesweet.fragment_managed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_managed.AlarmDisposeDetailsActivity;
import com.veldetra.shikesweet.adapter_managed.AlarmProgressAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.managed.AlarmProcessVo;
import com.veldetra.shikesweet.http.protocol.managed.RespAlarmProcessList;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.expandable_listview.ActionSlideExpandableListView;
import com.veldetra.shikesweet.view.expandable_listview.OnItemCloseCompleteImpl;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 报警处理的Fragment
 */

public class AlarmDisposeFragment1 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ActionSlideExpandableListView mListView;

    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;

    private View view;
    private Activity context;

    private AlarmProgressAdapter adapter;
    /**
     * The adapter is given this list once, so the list is always cleared and refilled in place and
     * never reassigned.
     */
    private List<AlarmProcessVo> alarmProgressVos = new ArrayList<>();

    /**
     * Reset to false at the start of each request and set true only on errCode 3000; onFinish uses
     * it to tell "no records" apart from "request failed".
     */
    private boolean isRequestSuccess;//是否请求数据成功

    private OnCancelAlarmSuccess mOnCancelAlarmSuccess;
    /**
     * Limits the automatic fetch in onResume to the first resume that finds the user logged in. If
     * the first resume is not logged in, the flag stays true, so a later resume after login still
     * fetches.
     */
    private boolean isFirst = true;

    /**
     * The listener is optional; cancelAlarm checks it for null before calling it.
     */
    public void setOnCancelAlarmSuccess(OnCancelAlarmSuccess mOnCancelAlarmSuccess) {
        this.mOnCancelAlarmSuccess = mOnCancelAlarmSuccess;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_alarm_dispose, null);
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        adapter = new AlarmProgressAdapter(alarmProgressVos, false);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // When logged in this hides the empty layout. When logged out it shows the not-login image
        // with empty text, because the hint is non-null.
        showToastLayout("", false);
        v_placeholder.setVisibility(View.GONE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position past the end of the list, for example position 3 when the list has 3
                // items (2 < 3), only refreshes the adapter and is otherwise ignored.
                if (alarmProgressVos.size() - 1 < position) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                final AlarmProcessVo data = alarmProgressVos.get(position);
                // The record is captured before the 100 collapse so that the detail screen opens
                // for the tapped record even if the list changes during the animation.
                mListView.collapse(100, new OnItemCloseCompleteImpl() {
                    @Override
                    public void itemCloseComplete() {
                        if (data != null) {
                            Intent intent = new Intent(context, AlarmDisposeDetailsActivity.class);
                            intent.putExtra("alarmProgressVo", data);
                            // With SINGLE_TOP, a second tap does not stack another detail screen
                            // when one is already on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    }
                });
            }
        });

        // The action listener is registered only for ll_cancel, which is why the switch below
        // handles no other id.
        mListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View itemView, View buttonView, int position) {
                if (alarmProgressVos.size() - 1 < position) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                final AlarmProcessVo item = alarmProgressVos.get(position);
                mListView.collapse(100, new OnItemCloseCompleteImpl() {
                    @Override
                    public void itemCloseComplete() {
                        switch (buttonView.getId()) {
                            case R.id.ll_cancel:
                                showCancelDialog(item);
                                break;
                        }
                    }
                });
            }
        }, R.id.ll_cancel);
    }

    /**
     * 获取报警日志列表
     *
     * @param isShow 是否显示刷新动画
     */
    public void getAlarmLogList(boolean isShow) {
        // Any expanded row is collapsed before its backing data is replaced.
        mListView.collapse(100);
        isRequestSuccess = false;
        if (isShow) {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        }
        HttpUtils.getInstance(context.getApplicationContext()).getAlarmLogList(0, new LiteHttpListener<RespAlarmProcessList>(context, RespAlarmProcessList.class, false) {
            @Override
            public void onResult(RespAlarmProcessList respAlarmProgressList, String resultInfo) {
                // Only errCode 3000 is handled. The list is cleared, refilled when the response
                // list is non-null and non-empty, and the request is marked as successful. Any
                // other code leaves the old list in place and isRequestSuccess false.
                if (respAlarmProgressList.getErrCode() == 3000) {
                    alarmProgressVos.clear();
                    adapter.notifyDataSetChanged();
                    if (respAlarmProgressList.getList() != null) {
                        if (!respAlarmProgressList.getList().isEmpty()) {
                            alarmProgressVos.addAll(respAlarmProgressList.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Emptying the list on failure makes onFinish fall through to the "get data
                // failed" hint.
                isRequestSuccess = false;
                alarmProgressVos.clear();
                adapter.notifyDataSetChanged();
                ToastUtil.show(context, msg);
            }

            @Override
            public void onFinish() {
                // The hint is chosen in three cases. If there are records, the layout is hidden.
                // If the list is empty after a successful request, the "none processed" hint is
                // shown. Otherwise the "failed" hint is shown.
                super.onFinish();
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                if (!alarmProgressVos.isEmpty()) {
                    showToastLayout("", false);
                } else if (isRequestSuccess) {
                    showToastLayout(GlobalUtil.getString(context, R.string.empty_none_processed_alarm_hint_text), true);
                } else {
                    showToastLayout(GlobalUtil.getString(context, R.string.empty_get_data_failed_hint_text), true);
                }
            }
        });
    }


    /**
     * 取消警报
     *
     * @param data 需要取消的警报
     */
    private void cancelAlarm(final AlarmProcessVo data) {
        // On errCode 3000 this shows a toast, reloads the list without the forced spinner, and
        // notifies the listener if one is set.
        HttpUtils.getInstance(context.getApplicationContext()).cancelAlarm(data.getId(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(context, "警情取消成功");
                    getAlarmLogList(false);
                    if (mOnCancelAlarmSuccess != null) {
                        mOnCancelAlarmSuccess.cancelAlarmSuccess();
                    }
                }
            }
        });
    }

    /**
     * 展示取消警情的对话框
     *
     * @param item 需要取消的警报
     */
    private void showCancelDialog(final AlarmProcessVo item) {
        // Only the positive button is given a callback, so only "确定" leads to cancelAlarm.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("取消警情处理")
                .content("确定要取消该条警情")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        cancelAlarm(item);
                    }
                })
                .show();
        DialogManager.getInstance().add(dialog);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (SPService.isLoginSuccess(context.getApplicationContext())) {//当前登录成功
            if (isFirst) {
                isFirst = false;
                showToastLayout("", false);
                getAlarmLogList(true);
            }
        } else {
            // Logged out: showToastLayout ignores isVisible here and shows the not-login state
            // with this hint.
            showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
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
     * The layout depends on login state. When logged in, isVisible either shows the hint with the
     * no-content image or hides the layout and clears its text, and refresh is enabled. When
     * logged out, the layout always shows the not-login image, the text is shown unless hint is
     * null, and pull-to-refresh is disabled so no request can be started.
     */
    private void showToastLayout(String hint, boolean isVisible) {
        if (SPService.isLoginSuccess(context.getApplicationContext())) {//当前登录成功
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

    @Override
    public void onRefresh() {
        // false is passed because the pull gesture already drives the refresh indicator itself.
        getAlarmLogList(false);
    }

    /**
     * Implemented by the host to react after an alarm was cancelled; it is called only after a
     * cancel request returns errCode 3000.
     */
    public interface OnCancelAlarmSuccess {
        void cancelAlarmSuccess();
    }
}

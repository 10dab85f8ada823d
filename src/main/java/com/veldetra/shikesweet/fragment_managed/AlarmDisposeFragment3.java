/*
 * Shows a pull-to-refresh, expandable list of alarm process records loaded with getAlarmLogList
 * type 2, and opens AlarmDisposeDetailsActivity for a tapped record. onCreateView injects the
 * annotated views and wires the list. onResume loads on every logged-in resume, with the spinner
 * only the first time, and a pull-down reloads through onRefresh. Each load replaces the shared
 * alarmProgressVos list, and onFinish chooses between rows, a "none" hint and a "failed" hint
 * through showToastLayout, which also turns pull-to-refresh on or off by login state.
 */
package com.veldetra.shikesweet.fragment_managed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.veldetra.shikesweet.http.protocol.managed.AlarmProcessVo;
import com.veldetra.shikesweet.http.protocol.managed.RespAlarmProcessList;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.expandable_listview.ActionSlideExpandableListView;
import com.veldetra.shikesweet.view.expandable_listview.OnItemCloseCompleteImpl;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 完成
 */

public class AlarmDisposeFragment3 extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Injected by ViewUtils.inject in onCreateView, so every view field here is null until that
     * call has run.
     */
    @ViewInject(R.id.mListView)                         private ActionSlideExpandableListView mListView;
    @ViewInject(R.id.mSwipeRefreshLayout)               private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.no_content_layout)                 private LinearLayout no_content_layout;
    @ViewInject(R.id.tv_no_content)                     private TextView tv_no_content;
    @ViewInject(R.id.iv_not_login)                      private ImageView iv_not_login;
    @ViewInject(R.id.iv_not_content)                    private ImageView iv_not_content;
    @ViewInject(R.id.v_placeholder)                     private View v_placeholder;
    private AlarmProgressAdapter adapter;
    /**
     * Backs the adapter as the same instance, so it is only mutated in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<AlarmProcessVo> alarmProgressVos = new ArrayList<>();
    private View view;
    /**
     * Set from getActivity in onCreateView and used by every later request, toast, string lookup
     * and login check.
     */
    private Activity context;
    /**
     * Only decides whether a logged-in resume shows the spinner; every such resume reloads either
     * way.
     */
    private boolean isFirst = true;
    /**
     * 请求是否成功
     */
    private boolean isRequestSuccess;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_alarm_dispose, null);
        // ViewUtils.inject must run before initViews, because initViews dereferences the injected
        // fields.
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    private void initViews(){
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // The adapter receives true here as its second argument and holds the same list instance
        // that loads mutate.
        adapter = new AlarmProgressAdapter(alarmProgressVos, true);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // While logged in this hides the empty layout; while logged out it shows the not-login
        // image with a blank hint instead.
        showToastLayout("", false);
        v_placeholder.setVisibility(View.GONE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A tap past the end of the backing list only resyncs the adapter and opens
                // nothing, e.g. size 3 and position 3 gives 2 < 3.
                if(alarmProgressVos.size()-1 < position){
                    adapter.notifyDataSetChanged();
                }else{
                    // The clicked row view must contain iv_commet, since it is cast and used
                    // without a null check, and it is hidden before the details open.
                    ImageView iv_commet = (ImageView) view.findViewById(R.id.iv_commet);
                    iv_commet.setVisibility(View.GONE);
                    // The record is taken before the collapse, so the details screen receives the
                    // row that was tapped even if a reload replaces the list meanwhile.
                    final AlarmProcessVo data = alarmProgressVos.get(position);
                    mListView.collapse(100, new OnItemCloseCompleteImpl() {
                        @Override
                        public void itemCloseComplete() {
                            if(data != null){
                                Intent intent = new Intent(context, AlarmDisposeDetailsActivity.class);
                                intent.putExtra("alarmProgressVo", data);
                                // The record goes out as the "alarmProgressVo" extra; SINGLE_TOP
                                // reuses the details activity if it is already on top.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取报警记录列表
     */
    public synchronized void getAlarmLogList(boolean isShow){
        // Expanded rows are closed first so no row stays open while its data is replaced.
        mListView.collapse(100);
        // Reset for this load; only an errCode 3000 reply sets it back to true, and onFinish reads
        // it.
        isRequestSuccess = false;
        if(isShow){
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        }
        HttpUtils.getInstance(context.getApplicationContext()).getAlarmLogList(2, new LiteHttpListener<RespAlarmProcessList>(
                context, RespAlarmProcessList.class, false) {
            @Override
            public void onResult(RespAlarmProcessList respAlarmProgressList, String resultInfo) {
                // Only errCode 3000 is handled; any other code leaves the old rows and a false
                // flag, so onFinish shows those rows or the "failed" hint.
                if (respAlarmProgressList.getErrCode() == 3000){
                    alarmProgressVos.clear();
                    // Notifying right after clear makes an empty 3000 reply empty the visible list
                    // as well.
                    adapter.notifyDataSetChanged();
                    if(respAlarmProgressList.getList() != null && !respAlarmProgressList.getList().isEmpty()){
                        alarmProgressVos.addAll(respAlarmProgressList.getList());
                        adapter.notifyDataSetChanged();
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                isRequestSuccess = false;
                // A failed request drops the old rows, so the "failed" hint is shown instead of
                // stale data.
                alarmProgressVos.clear();
                adapter.notifyDataSetChanged();
                ToastUtil.show(context, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The spinner is stopped even when this load did not start it, which also ends a
                // pull-down refresh.
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                // Trace: a 3000 reply with no rows shows the "no complete alarm" hint; a non-3000
                // reply over 5 old rows keeps them and hides the layout.
                if(!alarmProgressVos.isEmpty()){
                    //隐藏空布局
                    showToastLayout("", false);
                }else{
                    if(isRequestSuccess){
                        showToastLayout(GlobalUtil.getString(context, R.string.empty_none_processing_complete_alarm_hint_text), true);
                    }else{
                        showToastLayout(GlobalUtil.getString(context, R.string.empty_get_data_failed_hint_text), true);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(SPService.isLoginSuccess(context.getApplicationContext()) == true){
            if(isFirst == true){
                isFirst = false;
                showToastLayout("", false);
                getAlarmLogList(true);
            }else{
                // Later resumes reload quietly, so returning from the details screen refreshes the
                // list without a spinner.
                getAlarmLogList(false);
            }
        }else{
            // The false flag has no effect here, since the logged-out branch of showToastLayout
            // always shows the layout.
            showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's child fragment manager so it is not reused after detaching
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field is rethrown unchecked, so detaching fails if the
            // support library lacks mChildFragmentManager.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 显示提示界面
     */
    private void showToastLayout(String hint, boolean isVisible){
        // Login state is read on every call, so the same arguments give the empty-content view or
        // the not-login view.
        if(SPService.isLoginSuccess(context.getApplicationContext()) == true){
            if(isVisible == true){
                tv_no_content.setText(hint);
                iv_not_login.setVisibility(View.GONE);
                iv_not_content.setVisibility(View.VISIBLE);
                no_content_layout.setVisibility(View.VISIBLE);
            }else{
                tv_no_content.setText("");
                no_content_layout.setVisibility(View.GONE);
            }
            mSwipeRefreshLayout.setEnabled(true);
        }else{
            // A null hint hides the text, while an empty string leaves it visible but blank.
            if(hint != null){
                tv_no_content.setVisibility(View.VISIBLE);
                tv_no_content.setText(hint);
            }else{
                tv_no_content.setVisibility(View.GONE);
                tv_no_content.setText("");
            }
            iv_not_content.setVisibility(View.GONE);
            iv_not_login.setVisibility(View.VISIBLE);
            no_content_layout.setVisibility(View.VISIBLE);
            // Disabling pull-to-refresh while logged out means onRefresh cannot start a load.
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        // No forced spinner is needed here because SwipeRefreshLayout already shows its own
        // indicator during a pull.
        getAlarmLogList(false);
    }
}

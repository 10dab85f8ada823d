/*
 * Same screen as OrgLeftFragment but filled from getMyOrgList(1): an adapter-backed list with
 * swipe reload, an overlay for logged-out, empty and failed states, and a tap that opens
 * OrgDetailsActivity. Loads start from onResume, from becoming visible, and from the swipe, all
 * through getOrgList. That method's callbacks share myOrgVos and isRequestSuccess with onFinish,
 * which uses empty_none_check_org_hint_text when a successful answer holds no entries.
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
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_managed.OrgDetailsActivity;
import com.veldetra.shikesweet.adapter_managed.MyOrgAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.managed.OrgVo;
import com.veldetra.shikesweet.http.protocol.managed.UserOrgList;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 我托管的机构
 */
public class OrgRightFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Injected from the inflated layout by ViewUtils.inject; each of these fields is null until
     * onCreateView has run.
     */
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;

    /**
     * Assigned from getActivity in onCreateView; it is null earlier, and setUserVisibleHint checks
     * for that.
     */
    private Activity context;
    private View view;
    private MyOrgAdapter adapter;
    /**
     * The adapter is built over this list, and every clear or addAll here is followed by
     * notifyDataSetChanged.
     */
    private List<OrgVo> myOrgVos = new ArrayList<>();
    private boolean isFirst = true;
    /**
     * Set only by the callbacks of the current request; onFinish reads it to choose between the
     * empty hint and the failed hint.
     */
    private boolean isRequestSuccess;

    /**
     * 获取指定位置的fragment的实例
     */
    public static Fragment newInstance(int position) {
        OrgRightFragment fragment = new OrgRightFragment();
        Bundle b = new Bundle();
        b.putInt("POSITION_KEY", position);
        // Stored in the arguments so the value survives when the framework recreates the fragment.
        fragment.setArguments(b);
        return fragment;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_managed, null);
        // Binds the @ViewInject fields; initViews would dereference null views if it ran first.
        ViewUtils.inject(this , view);
        initViews();
        return view;
    }

    private void initViews() {
        mSwipeRefreshLayout.setOnRefreshListener(OrgRightFragment.this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        adapter = new MyOrgAdapter(myOrgVos);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Starts with the overlay hidden when logged in; when logged out it already shows the
        // not-login image and blocks the swipe.
        showToastLayout("", false);
        v_placeholder.setVisibility(View.GONE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position at or beyond the list size, e.g. an empty list and
                // position 0 gives -1 < 0, which refreshes the adapter instead of calling get.
                if (myOrgVos.size() - 1 < position) {
                    adapter.notifyDataSetChanged();
                } else {
                    OrgVo vo = myOrgVos.get(position);
                    if (vo != null) {
                        Intent intent = new Intent(context, OrgDetailsActivity.class);
                        // The entry is handed to OrgDetailsActivity as an extra under
                        // "managedOrgDataKey"; with the single-top flag an instance already on top
                        // receives it instead of a new one starting.
                        intent.putExtra("managedOrgDataKey", vo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 获取托管的机构列表
     */
    private void getOrgList(boolean isShow) {
        // Cleared first so only this request's onResult can mark success.
        isRequestSuccess = false;
        if (isShow)
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        // Same request as the left list but with 1 as the first argument; the listener's third
        // argument is false in both.
        HttpUtils.getInstance(context.getApplicationContext()).getMyOrgList(1, new LiteHttpListener<UserOrgList>(context, UserOrgList.class, false) {

            @Override
            public void onResult(UserOrgList result, String rawResult) {
                int errCode = result.getErrCode();
                // Any code other than 3000 changes nothing here, so onFinish treats the load as
                // failed and keeps whatever entries were already listed.
                if (errCode == 3000) {
                    // The old entries go even when the new list is null or empty, so an empty
                    // answer shows the empty hint.
                    myOrgVos.clear();
                    adapter.notifyDataSetChanged();
                    if (result.getList() != null && !result.getList().isEmpty()) {
                        myOrgVos.addAll(result.getList());
                        adapter.notifyDataSetChanged();
                    }
                    isRequestSuccess = true;
                }
            }

            public void onFail(int arg1, String desc) {
                isRequestSuccess = false;
                // Emptying the list on failure sends onFinish to the failed-data hint and drops
                // stale rows.
                myOrgVos.clear();
                adapter.notifyDataSetChanged();
                ToastUtil.show(context, desc);
            }

            public void onFinish() {
                super.onFinish();
                // Stops the spinner in every case, including onFail, then picks the overlay from
                // the list size and isRequestSuccess.
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                if (!myOrgVos.isEmpty())
                    showToastLayout("", false);
                else {
                    // When the list is empty, success shows empty_none_check_org_hint_text and
                    // failure shows empty_get_data_failed_hint_text.
                    if (isRequestSuccess)
                        showToastLayout(GlobalUtil.getString(context, R.string.empty_none_check_org_hint_text), true);
                    else
                        showToastLayout(GlobalUtil.getString(context, R.string.empty_get_data_failed_hint_text), true);
                }
            };
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean is = SPService.isLoginSuccess(context.getApplicationContext());
        if (is) {
            // Both branches load, and the first pass also hides the overlay beforehand, so a later
            // resume never hides it before the request ends.
            if (isFirst) {
                isFirst = false;
                showToastLayout("", false);
                getOrgList(true);
            } else {
                getOrgList(true);
            }
        } else {
            // Shown while logged out; no request is made, and the swipe stays disabled.
            showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private child-manager field to null through reflection;
            // a missing field or a refused access is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set( this, null );
        } catch (NoSuchFieldException e) {
            throw new RuntimeException( e );
        } catch (IllegalAccessException e) {
            throw new RuntimeException( e );
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null context means the view has not been created yet, so the call is ignored.
        if (context != null) {
            if (isVisibleToUser) {
                boolean is = SPService.isLoginSuccess(context.getApplicationContext());
                if (is) {
                    if (isFirst) {
                        isFirst = false;
                        showToastLayout("", false);
                        // A load also starts on each later visibility change, in addition to the
                        // one in onResume.
                        getOrgList(true);
                    } else {
                        getOrgList(true);
                    }
                } else {
                    showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
                }
            }
        }
    }

    private void showToastLayout(String hint, boolean isVisible) {
        // The login state is rechecked, and it overrides isVisible when the user is logged out.
        boolean is = SPService.isLoginSuccess(context.getApplicationContext());
        if (is) {
            // When logged in, true shows the content image with the hint and false hides the whole
            // overlay, ignoring the hint.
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
            // Only a null hint hides the text view; an empty string leaves it visible with no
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
            // With the swipe disabled, onRefresh cannot fire while logged out.
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        // Passes false because the gesture already shows the indicator, and onFinish hides it.
        getOrgList(false);
    }

}

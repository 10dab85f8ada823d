/*
 * Lists the organization's devices awaiting review in a pull-to-refresh list and opens the details
 * screen for a tapped entry. getManagedDeviceList drives every load. It reads the organization
 * from the host activity and requests the list with type 1. Its callbacks refill managedDeviceVos
 * and set isRequestSuccess, and onFinish uses both to choose between the list, a no-pending-device
 * hint and a failure hint. onResume, setUserVisibleHint once the view exists, and the swipe
 * gesture all start loads, and showToastLayout swaps in a not-logged-in state while the stored
 * login flag is off.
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
import com.veldetra.shikesweet.activity_managed.ManagedDeviceBaseActivity;
import com.veldetra.shikesweet.activity_managed.ManagedDeviceDetailsActivity;
import com.veldetra.shikesweet.adapter_managed.CheckDeviceAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.managed.ManagedDeviceVo;
import com.veldetra.shikesweet.http.protocol.managed.RespManagedDeviceList;
import com.veldetra.shikesweet.http.protocol.managed.RespOrgDetailsVo;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 待审核设备
 */
public class ManagedDeviceRightFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Each ViewInject field is filled only when ViewUtils.inject runs in onCreateView and is null
     * before that.
     */
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ListView mListView;

    private CheckDeviceAdapter adapter;//待审核设备适配器
    /**
     * This is the list given to CheckDeviceAdapter. Each clear or addAll on it below is followed
     * by notifyDataSetChanged.
     */
    private ArrayList<ManagedDeviceVo> managedDeviceVos = new ArrayList<>();

    /**
     * The host activity is set in onCreateView. setUserVisibleHint treats a null value here as
     * "view not built yet".
     */
    private Activity context;

    /**
     * 是否请求数据成功
     */
    private boolean isRequestSuccess;

    /**
     * onResume and setUserVisibleHint share this flag, so the extra hide of the empty layout
     * happens on only the first logged-in load.
     */
    private boolean isFirst = true;

    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();

        // Inflating with a null parent means the XML root's layout params are not resolved against
        // the container.
        view = inflater.inflate(R.layout.fragment_managed, null);

        // Injection must precede initViews, which uses the swipe layout, list and empty-state
        // views.
        ViewUtils.inject(this, view);

        initViews();

        return view;
    }

    private void initViews() {

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        // 待审核设备
        adapter = new CheckDeviceAdapter(managedDeviceVos);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The initial state is a hidden empty layout when logged in, or the not-logged-in view
        // when not.
        showToastLayout("", false);
        v_placeholder.setVisibility(View.GONE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This rejects taps past the end of the list. For example, position 4 with 4 items
                // gives 3 < 4, so the adapter is refreshed and nothing is read.
                if (managedDeviceVos.size()-1 < position) {
                    adapter.notifyDataSetChanged();
                    return;
                }

                ManagedDeviceVo checkDeviceVo = managedDeviceVos.get(position);
                if (checkDeviceVo != null) {
                    Intent intent = new Intent(context, ManagedDeviceDetailsActivity.class);
                    intent.putExtra("managedDeviceDataKey", checkDeviceVo);
                    // Passing this class's name, instead of the managed tab's, is the only
                    // difference between the intents the two tabs send.
                    intent.putExtra("ManagedDetailsTypeKey", ManagedDeviceRightFragment.class.getName());
                    // FLAG_ACTIVITY_SINGLE_TOP reuses a details activity already on top instead of
                    // starting another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    ManagedDeviceRightFragment.this.startActivity(intent);
                }

            }
        });

    }

    /**
     * 获取待审核设备列表
     *
     * @param isShow 是否显示刷新动画
     */
    public void getManagedDeviceList(final boolean isShow) {

        // 得到机构详情
        RespOrgDetailsVo respOrgDetailsVo = ((ManagedDeviceBaseActivity) context).getOrgDetails();

        // The cast requires a ManagedDeviceBaseActivity host. Without organization details there
        // is no organization number to query, so the user sees a toast and the host closes.
        if (respOrgDetailsVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            context.finish();
            return;
        }

        // This is cleared before each request, so onFinish sees true only after this request's
        // onResult accepts the response.
        isRequestSuccess = false;
        if (isShow) {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        }

        // 获取 待审核设备列表
        HttpUtils.getInstance(context.getApplicationContext()).getManagedDeviceList(respOrgDetailsVo.getOrgNo(), 1,
                new LiteHttpListener<RespManagedDeviceList>(context, RespManagedDeviceList.class, false) {
                    // The list is replaced only for error code 3000. Other codes keep the earlier
                    // items, and isRequestSuccess stays false.
                    @Override
                    public void onResult(RespManagedDeviceList respDeviceList, String m) {

                        if (respDeviceList.getErrCode() == 3000) {

                            // Clearing first means a null or empty list in the response leaves no
                            // old rows behind.
                            managedDeviceVos.clear();
                            adapter.notifyDataSetChanged();

                            if (respDeviceList.getList() != null && !respDeviceList.getList().isEmpty()) {
                                managedDeviceVos.addAll(respDeviceList.getList());
                                adapter.notifyDataSetChanged();
                            }

                            isRequestSuccess = true;

                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {

                        // Clearing here leaves onFinish an empty list with isRequestSuccess false,
                        // so it shows the failure hint.
                        isRequestSuccess = false;
                        managedDeviceVos.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(context, msg);

                    }

                    // This depends on onResult or onFail having set the state first. If items are
                    // present, the empty layout is hidden. If the list is empty, the
                    // no-pending-device hint shows when isRequestSuccess is true, otherwise the
                    // failure hint. For example, code 3000 with no items gives the
                    // no-pending-device hint, and code 3001 with no earlier items gives the
                    // failure hint.
                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // The spinner is stopped in both cases, whether isShow started it or the
                        // swipe gesture did.
                        GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);

                        if (!managedDeviceVos.isEmpty()) {
                            showToastLayout("", false);
                            return;
                        }

                        if (isRequestSuccess) {
                            showToastLayout(GlobalUtil.getString(context, R.string.empty_none_check_device_hint_text), true);
                        } else {
                            showToastLayout(GlobalUtil.getString(context, R.string.empty_get_data_failed_hint_text), true);
                        }

                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every logged-in resume sends a request, and setUserVisibleHint may send another for the
        // same list.
        if (SPService.isLoginSuccess(context.getApplicationContext())) {

            if (isFirst) {
                isFirst = false;
                showToastLayout("", false);
            }

            getManagedDeviceList(true);

        } else {
            // When logged out, no request is made and the not-logged-in view is shown with this
            // message.
            showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detach, this reflectively sets the support Fragment's private
            // mChildFragmentManager field to null. A missing or inaccessible field is rethrown as
            // a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hints that arrive before onCreateView leave context null and are skipped, since the
        // injected views would still be null; the later onResume does the load.
        if (context != null && isVisibleToUser) {

            if (SPService.isLoginSuccess(context.getApplicationContext())) {

                if (isFirst) {
                    isFirst = false;
                    showToastLayout("", false);
                }

                getManagedDeviceList(true);

            } else {
                showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
            }

        }
    }

    /**
     * The login flag, not the caller, picks the mode. Logged in: isShow chooses between showing
     * content as the no-data message and hiding the layout, and swiping stays enabled. Logged out:
     * isShow is ignored, the login image and content are shown, and swiping is disabled.
     */
    private void showToastLayout(String content, boolean isShow) {

        if (SPService.isLoginSuccess(context.getApplicationContext())) {

            if (isShow) {
                tv_no_content.setText(content);
                iv_not_login.setVisibility(View.GONE);
                iv_not_content.setVisibility(View.VISIBLE);
                no_content_layout.setVisibility(View.VISIBLE);
            } else {
                tv_no_content.setText("");
                no_content_layout.setVisibility(View.GONE);
            }

            mSwipeRefreshLayout.setEnabled(true);

        } else {

            // With null content, only the not-logged-in image remains and the text line is hidden.
            if (content != null) {
                tv_no_content.setVisibility(View.VISIBLE);
                tv_no_content.setText(content);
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
        // The swipe gesture already shows the spinner, so false avoids turning it on a second
        // time.
        getManagedDeviceList(false);
    }
}

/*
 * Shows the signed-in user's list of attention devices, fetched page by page from the server. It
 * supports pull-to-refresh, a load-more footer that works by scrolling or tapping, a per-row
 * attention toggle, and a toolbar scan action that opens a device detail screen from a QR code.
 * Rows live in the shared static list Constant.adminDevices, which the adapter reads directly.
 * getAttentionDeviceList fills that list, the toggle requests change the flags of its items, and
 * onDestroy clears it. Push messages arrive through PushObserver, which is registered in initViews
 * and removed in onDestroy, and they are handed to HandleUtil before they reload the list or show
 * dialogs.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.veldetra.qrcode.QRCaptureActivity;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter.AttentionDeviceAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.Page;
import com.veldetra.shikesweet.http.protocol.Pageable;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.AdminDevice;
import com.veldetra.shikesweet.http.protocol.other.ReqQueryDevice;
import com.veldetra.shikesweet.http.protocol.other.RespQueryDevice;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialprogressbar.MaterialProgressBar;
import com.veldetra.util.load_more.mugen.Mugen;
import com.veldetra.util.load_more.mugen.MugenCallbacks;
import com.veldetra.util.load_more.mugen.attachers.BaseAttacher;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrStrUtil;
import com.veldetra.utils.ToastUtil;

/**
 * The activity is its own refresh listener, row-toggle listener and push observer, so all three
 * callbacks share the paging fields and the static device list below.
 */
public class AttentionDeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AttentionDeviceAdapter.OnAttentionDeviceChangedListener ,PushObserver.IPushObserver{

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    @ViewInject(R.id.ll_footer)
    private LinearLayout ll_footer;
    @ViewInject(R.id.tv_loadstate)
    private TextView tv_loadstate;
    @ViewInject(R.id.mMaterialProgressBar)
    private MaterialProgressBar mMaterialProgressBar;
    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;


    /**
     * The footer is inflated in initViews, and the ViewUtils.inject call there binds annotated
     * fields from this footer view as well as from the activity layout.
     */
    private View mFooterView;
    private AttentionDeviceAdapter adapter;
    /**
     * True only while a load-more request is in flight. Mugen reads it through isLoading() so that
     * scrolling does not start a second page request. A refresh never sets it.
     */
    private boolean isLoading;
    /**
     * Lets onResume request the list only on the first resume; later resumes just redraw.
     */
    private boolean isFirst = true;
    private BaseAttacher<AbsListView, AbsListView.OnScrollListener> mBaseAttacher;
    /**
     * One-based page number sent to the server. A refresh resets it to 1, load-more increments it
     * before sending, and onFinish takes it back if a load-more request failed.
     */
    private int pageIndex = 1;
    /**
     * Server total from the last errCode-3000 response. onFinish compares it with the list size to
     * decide whether the footer reads no_more_data.
     */
    private int total;
    /**
     * Set per request and read in onFinish, both to roll back pageIndex and to choose between the
     * empty-data hint and the failed hint.
     */
    private boolean isRequestSuccess;


    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_attention_device_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Paired with removeObserver in onDestroy.
        PushObserver.getInstance().addObserver(this);

        // toolbar
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.attention_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);// 设置标题颜色
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp); // 设置返回键
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 添加underview
        mFooterView = LayoutInflater.from(context).inflate(R.layout.view_load_attention, null);
        ViewUtils.inject(this, mFooterView);
        // The footer stays hidden until the first refresh finishes; onFinish makes it visible
        // again.
        ll_footer.setVisibility(View.GONE);
        tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
        mMaterialProgressBar.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
        

        v_placeholder.setVisibility(View.GONE);


        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        // The adapter wraps the static list itself, so every add or clear on Constant.adminDevices
        // is followed by notifyDataSetChanged in the callbacks below.
        adapter = new AttentionDeviceAdapter(Constant.adminDevices);
        adapter.setOnAttentionDeviceChangedListener(this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 设置加载更多
        mBaseAttacher = Mugen.with(mListView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                if (!GlobalUtil.getString(context, R.string.no_more_data).equals(tv_loadstate.getText().toString())) {
                    if (SPService.isLoginSuccess(context)) {
                        getAttentionDeviceList(false);
                    }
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
        mBaseAttacher.setLoadMoreOffset(1);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forces onPrepareOptionsMenu to run again, so the scan item's visibility follows the
        // login state at each resume.
        invalidateOptionsMenu();
        if (SPService.isLoginSuccess(context)) {

            showToastLayout("", false);

            // The first resume loads page 1 as a refresh; later resumes only redraw the rows
            // already held in Constant.adminDevices.
            if (isFirst) {
                isFirst = false;
                getAttentionDeviceList(true);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            showToastLayout(GlobalUtil.getString(context,
                    R.string.empty_not_login_hint_text), false);
        }
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        // The list is static and the adapter is built on it, so clearing it here keeps the next
        // instance of this screen from starting with old rows.
        Constant.adminDevices.clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 显示或隐藏list的无数据界面
    private void showToastLayout(String hint, boolean isVisible) {
        if (SPService.isLoginSuccess(context)) {// 用户登录成功

            if (isVisible) { // 需要加载空数据界面
                tv_no_content.setText(hint);
                // 显示无数据界面
                iv_not_login.setVisibility(View.GONE);
                iv_not_content.setVisibility(View.VISIBLE);

                no_content_layout.setVisibility(View.VISIBLE);

            } else { // 需要隐藏空数据界面
                tv_no_content.setText("");
                no_content_layout.setVisibility(View.GONE);
            }
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            if (hint != null) {// 提示用户去登录
                // 显示登录界面
                tv_no_content.setVisibility(View.VISIBLE);
                tv_no_content.setText(hint);
            } else { // 隐藏登录界面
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
     * A refresh resets to page 1 and shows the swipe spinner. Load-more increments the page,
     * disables swipe refresh and shows the loading footer. For example, with pages 1 and 2 loaded,
     * load-more sends page 3; if it fails, onFinish sets pageIndex back to 2, so the next try asks
     * for page 3 again.
     */
    private synchronized void getAttentionDeviceList(final boolean isRefresh) {
        isRequestSuccess = false;
        if (isRefresh) {
            pageIndex = 1;
            ll_footer.setVisibility(View.GONE);
            ll_footer.setEnabled(false);
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        } else {
            isLoading = true;
            pageIndex++;
            mSwipeRefreshLayout.setEnabled(false);
            ll_footer.setEnabled(false);
            tv_loadstate.setText(GlobalUtil.getString(context, R.string.loading));
            mMaterialProgressBar.setVisibility(View.VISIBLE);
        }

        ReqQueryDevice reqQueryDevice = new ReqQueryDevice();
        reqQueryDevice.setPage(pageIndex);
        reqQueryDevice.setSize(Pageable.SIZE);
        reqQueryDevice.setSn(null);

        HttpUtils.getInstance(context.getApplicationContext()).getAttentionDeviceList(reqQueryDevice, new LiteHttpListener<RespQueryDevice>(context, RespQueryDevice.class, false) {
            @Override
            public void onResult(RespQueryDevice respQueryDevice, String resultInfo) {
                // Only errCode 3000 changes the list. Any other code leaves the rows alone and
                // isRequestSuccess false, so onFinish handles it like a failure.
                if (respQueryDevice.getErrCode() == 3000) {
                    Page<AdminDevice> page = respQueryDevice.getPage();
                    total = (int) page.getTotal();
                    // On refresh the old rows are cleared only once the new page has arrived, so
                    // they stay visible while the request runs.
                    if (isRefresh) {
                        Constant.adminDevices.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // A null row list adds nothing but still counts as a successful request.
                    if (page.getRows() != null) {
                        for (AdminDevice device : page.getRows()) {
                            Constant.adminDevices.add(device);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                isRequestSuccess = false;
                // A failed refresh empties the list so that onFinish shows the failed-data hint. A
                // failed load-more keeps the pages already loaded.
                if (isRefresh) {
                    Constant.adminDevices.clear();
                    adapter.notifyDataSetChanged();
                }
                ToastUtil.show(context, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isRefresh) {
                    GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                    ll_footer.setVisibility(View.VISIBLE);
                    ll_footer.setEnabled(true);
                } else {
                    isLoading = false;
                    if (!isRequestSuccess) {
                        pageIndex--;
                    }
                    ll_footer.setVisibility(View.VISIBLE);
                    ll_footer.setEnabled(true);
                    tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
                    mMaterialProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setEnabled(true);
                }

                // When the list holds as many rows as total, the footer is disabled and reads
                // no_more_data, which stops onLoadMore. For example, total 0 with an empty list
                // gives 0, so the footer reads no_more_data.
                if (total - Constant.adminDevices.size() == 0) {
                    ll_footer.setEnabled(false);
                    tv_loadstate.setText(GlobalUtil.getString(context, R.string.no_more_data));
                } else {
                    ll_footer.setEnabled(true);
                    tv_loadstate.setText(GlobalUtil.getString(context, R.string.load_more));
                    mMaterialProgressBar.setVisibility(View.GONE);
                }

                if (isRefresh) {
                    // Posted to the list's queue so that setSelection runs after the list has
                    // taken in the data change.
                    mListView.post(new Runnable() {

                        @Override
                        public void run() {
                            mListView.setSelection(0);// 刷新，滑动到第一条
                        }
                    });
                }
                // For an empty list the footer is hidden and the hint depends on isRequestSuccess:
                // "no data" after a successful empty page, "failed" otherwise.
                if (!Constant.adminDevices.isEmpty()) {
                    showToastLayout("", false);
                } else {
                    ll_footer.setVisibility(View.GONE);
                    if(isRequestSuccess){
                        showToastLayout(GlobalUtil.getString(context,
                                R.string.empty_none_data_hint_text), true);
                    } else {
                        showToastLayout(GlobalUtil.getString(context,
                                R.string.empty_get_data_failed_hint_text), true);
                    }
                }
            }
        });
    }

    /**
     * Sends a temporary attention request for the device's sn. errCode 3000 sets the flag to the
     * requested value. On failure, code 3106 also sets the requested value and shows a fixed
     * toast, while any other code sets the opposite value and shows the server message. onFinish
     * redraws in every case so the row shows the final flag.
     */
    private synchronized void attentionDev(final AdminDevice aDevice, final boolean isAttention) {
        HttpUtils.getInstance(context.getApplicationContext()).tempAttentionDev(aDevice.getSn(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    aDevice.setAttention(isAttention);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if(code == 3106){
                    aDevice.setAttention(isAttention);
                    ToastUtil.show(context, R.string.attention_device_toast_attentioned);
                }else {
                    aDevice.setAttention(!isAttention);
                    ToastUtil.show(context, msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Mirrors attentionDev for cancelling. Here failure code 3105 is the one that keeps the
     * requested value and shows a fixed toast.
     */
    private synchronized void cancelTempAttentionDev(final AdminDevice aDevice, final boolean isAttention) {
        HttpUtils.getInstance(context.getApplicationContext()).cancelTempAttentionDev(aDevice.getSn(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    aDevice.setAttention(isAttention);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if(code == 3105){
                    aDevice.setAttention(isAttention);
                    ToastUtil.show(context, R.string.attention_device_toast_cancel_attentioned);
                }else {
                    aDevice.setAttention(!isAttention);
                    ToastUtil.show(context, msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * A tap on the footer starts the same load-more as scrolling. It checks neither login nor the
     * footer text and relies on ll_footer being disabled during a request and once all rows are
     * loaded, since a disabled view receives no clicks.
     */
    @OnClick({R.id.ll_footer})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_footer:
                getAttentionDeviceList(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttentionDevice(int position, boolean isAttention) {
        // Ignores a position outside the current list, which may have been cleared or reloaded
        // since the row was drawn. For example, position 5 is dropped when only indices 0 to 4
        // exist.
        if (Constant.adminDevices.size() - 1 >= position) {
            AdminDevice adminDevice = Constant.adminDevices.get(position);
            if (isAttention) {
                attentionDev(adminDevice, isAttention);
            } else {
                cancelTempAttentionDev(adminDevice, isAttention);
            }
        }
    }

    @Override
    public void onRefresh() {
        getAttentionDeviceList(true);
    }

    /**
     * 打开二维码扫描界面
     *
     * @param code request code
     */
    public void startToGetCode(int code) {

        Intent intent = new Intent(context, QRCaptureActivity.class);
        intent.putExtra("ENTER_SCAN_KEY", "DEVICE_ATTENTION");
        // The result returns to onActivityResult under the given request code, which is 204 from
        // the toolbar listener.
        startActivityForResult(intent, code);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request 204 with result 199 is handled, and the code is read from the
            // SCAN_RESULT extra. A non-empty code of up to 14 characters opens the detail screen
            // with it as the sn; for example, a 12-character code opens details, while a
            // 20-character code only shows a toast. An empty code asks the user to retry.
            case 204:
                switch (resultCode) {
                    case 199:// 扫码成功
                        String code = data.getStringExtra("SCAN_RESULT");
                        if (!QrStrUtil.isEmpty(code)) {
                            if(code.length() <= 14){
                                Intent intent = new Intent(context, AttentionDeviceDetailsActivity.class);
                                intent.putExtra("ATTE_KEY_SN", code);
                                intent.putExtra("ATTE_KEY_DELAYED", "");
                                context.startActivity(intent);
                            } else {
                                ToastUtil.show(context, R.string.please_scan_effective_qrcode, 3000);
                            }
                        } else {
                            ToastUtil.show(context, R.string.scan_fail_please_retry);
                        }
                        break;
                }
                break;

        }
    }

    /**
     * 去除menu里的重复按钮
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu.add without a group id puts the item in group 0, so removing group 0 first drops
        // the scan item added by the last call. Without this, each invalidateOptionsMenu would add
        // another scan button.
        menu.removeGroup(0);

        MenuItem mu = menu.add(GlobalUtil.getString(context, R.string.attention_action_button_scan_qrcode));
        mu.setIcon(R.drawable.ic_center_focus_weak_white_24dp);
        mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mu.setVisible(true);

        // Overrides the setVisible(true) above, so the scan action appears only for a logged-in
        // user.
        if (SPService.isLoginSuccess(context)) {
            mu.setVisible(true);
        } else {
            mu.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Every item id is treated as the scan action, since the only item added has no id of its own.
     * The scanner opens only for a logged-in user.
     */
    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                default:
                    if (SPService.isLoginSuccess(context)) {
                        startToGetCode(204);
                    }
                    return true;
            }
        }
    }

    /**
     * The push is wrapped in a HandleItem and run through HandleUtil, which calls Update. Types
     * 103 and 105 show a toast and reload the list from page 1. Types 102 and 104 show a reminder
     * dialog and cast data to TempAtteExpiredMsg, so data must be of that type for them. Any other
     * type does nothing.
     */
    @Override
    public void updatePush(int pushType, Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if(pushType == 103){
                    AttentionDeviceExpireService_Admin.showToast(context,
                            data);

                    //刷新关注设备列表
                    pageIndex = 1;
                    getAttentionDeviceList(true);

                }else if(pushType == 102){
                    AttentionDeviceExpireService_Admin.showRemindDialog(context,
                            (TempAtteExpiredMsg) data, false);
                }else if(pushType == 105){
                    AttentionDeviceExpireService_Auth.showToast(context,
                            data);

                    //刷新关注设备列表
                    pageIndex = 1;
                    getAttentionDeviceList(true);
                }else if(pushType == 104){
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

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}

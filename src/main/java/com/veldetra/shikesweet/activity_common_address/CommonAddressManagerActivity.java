/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list whose rows slide open to
 * show action buttons. The rows come from commonAddressVos, which the adapter is built on. Every
 * onResume and every pull calls getAddressList, which refills that list from the server. If no
 * entry is marked default, the first one is promoted through setDefaultAddress. Setting a default
 * or deleting reloads the list after a 3000 response, and editing or adding opens
 * AddCommonAddressActivity. The activity registers with PushObserver in initViews and unregisters
 * in onDestroy, and passes device-expiry pushes to the expiry services.
 */
package com.veldetra.shikesweet.activity_common_address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_common_address.CommonAddressAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.managed.CommonAddressVo;
import com.veldetra.shikesweet.http.protocol.managed.RespCommonAddressList;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.expandable_listview.ActionSlideExpandableListView;
import com.veldetra.shikesweet.view.expandable_listview.OnItemCloseCompleteImpl;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * [常用地址展示界面]
 */
public class CommonAddressManagerActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.mListView)
    private ActionSlideExpandableListView mListView;

    // 无数据提示布局
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;

    /**
     * Visible only in the logged-out state set by showToastLayout; iv_not_content is its logged-in
     * counterpart.
     */
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;

    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;

    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;

    /**
     * Only ever cleared and refilled in place, never reassigned, and the adapter is constructed
     * with this same instance.
     */
    private List<CommonAddressVo> commonAddressVos = new ArrayList<>();
    private CommonAddressAdapter adapter;

    /**
     * Reset to false at the start of every getAddressList and set true only when onResult sees
     * errCode 3000. onFinish reads it to tell "no addresses" apart from "request failed" when the
     * list is empty.
     */
    private boolean isRequestSuccess;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_common_address_manager;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Paired with removeObserver in onDestroy; without that removal the singleton would keep
        // calling updatePush on a finished activity.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle(GlobalUtil.getString(context, R.string.common_address_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        // With isVisible false a logged-in user gets the empty layout hidden. A logged-out user
        // still sees the not-login image and this hint, and pull-to-refresh is disabled.
        showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);

        adapter = new CommonAddressAdapter(commonAddressVos);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 防止数组越界
                if (commonAddressVos.size() - 1 < position) {
                    // A position past the end means the list changed under the view, for example
                    // two entries and position 2 gives 1 < 2. The adapter is refreshed and the tap
                    // is ignored.
                    adapter.notifyDataSetChanged();
                    return;
                }

                // A plain row tap does nothing but close any expanded action area.
                mListView.collapse();
            }
        });

        // Only the three IDs passed after the listener (ll_edit, ll_delete, ll_set) trigger this
        // callback.
        mListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View itemView, final View buttonView, final int position) {

                // 防止数组越界
                if (commonAddressVos.size() - 1 < position) {
                    adapter.notifyDataSetChanged();
                    return;
                }

                final CommonAddressVo data = commonAddressVos.get(position);

                if (data != null) {
                    // The chosen action runs only in itemCloseComplete, once the row has closed.
                    // The final data reference is captured, so later list changes do not alter
                    // which entry is acted on.
                    mListView.collapse(100, new OnItemCloseCompleteImpl() {
                        @Override
                        public void itemCloseComplete() {
                            switch (buttonView.getId()) {
                                case R.id.ll_set:
                                    setDefaultAddress(data);
                                    break;

                                case R.id.ll_edit:
                                    Intent intent = new Intent(context, AddCommonAddressActivity.class);
                                    // The whole entry goes into the extras together with the mode
                                    // string "EDITOR_COMMON_ADDRESS". The add path in the menu
                                    // listener sends "ADD_COMMON_ADDRESS" under the same key
                                    // instead.
                                    intent.putExtra("COMMON_DATAS_KEY", data);
                                    intent.putExtra("ADD_COMMON_ADDRESS_UI_KEY", "EDITOR_COMMON_ADDRESS");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    break;

                                case R.id.ll_delete:
                                    showDeleteDialog(data);
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        }, R.id.ll_edit, R.id.ll_delete, R.id.ll_set);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, and not only in initViews, means edits or additions made in
        // AddCommonAddressActivity appear when the user comes back.
        getAddressList(true);
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        // Runs before super.onDestroy and pairs with the add in showDeleteDialog, so a delete
        // confirmation still open is handled through DialogManager as the activity ends.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * Toolbar 按钮点击监听
     */
    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // Clicks while logged out fall through, yet true is still returned, so the click
            // counts as handled either way.
            if (SPService.isLoginSuccess(context)) {
                Intent intent = new Intent(context, AddCommonAddressActivity.class);
                intent.putExtra("ADD_COMMON_ADDRESS_UI_KEY", "ADD_COMMON_ADDRESS");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            return true;
        }
    }

    /**
     * 显示删除常用地址弹窗提示
     *
     * @param data CommonAddressVo
     */
    private void showDeleteDialog(final CommonAddressVo data) {

        String p = GlobalUtil.getValidString(data.getProvince(), false);
        String c = GlobalUtil.getValidString(data.getCity(), false);
        String d = GlobalUtil.getValidString(data.getArea(), false);
        String s = GlobalUtil.getValidString(data.getStreet(), false);

        StringBuilder sb = new StringBuilder();
        // Each branch needs every earlier part to be non-blank, so the label stops at the first
        // gap. Province "A", city "B", blank area and street "D" gives "A-B", and the street is
        // dropped. A blank province shows the read-failure string.
        if (!(p).trim().isEmpty() && !(c).trim().isEmpty() && !(d).trim().isEmpty() && !(s).trim().isEmpty()) {
            sb.append(p + "-" + c + "-" + d + "-" + s);
        } else if (!(p).trim().isEmpty() && !(c).trim().isEmpty() && !(d).trim().isEmpty()) {
            sb.append(p + "-" + c + "-" + d);
        } else if (!(p).trim().isEmpty() && !(c).trim().isEmpty()) {
            sb.append(p + "-" + c);
        } else if (!(p).trim().isEmpty()) {
            sb.append(p);
        } else {
            sb.append(GlobalUtil.getString(context, R.string.common_address_address_read_failure));
        }

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.common_address_dialog_title_delete_address)
                .content(sb.toString())
                .positiveText(R.string.positive)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button deletes; cancelling leaves the list untouched.
                        deleteCommonAddress(data);
                    }
                })
                .show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 显示无数据，无网络布局
     *
     * @param hint      文字描述内容
     * @param isVisible 是否显示
     */
    private void showToastLayout(String hint, boolean isVisible) {
        // Logged in, isVisible alone decides whether the no-data layout shows. Logged out,
        // isVisible is ignored: the not-login image is always shown, and the hint text is shown
        // only when it is non-null.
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

            // Pull-to-refresh is enabled only while logged in; the logged-out branch turns it off.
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

    /**
     * 获取常用地址列表数据
     *
     * @param isShow 是否显示刷新动画
     */
    private synchronized void getAddressList(boolean isShow) {

        // Closes any open row before reloading, because a row index may point at a different entry
        // once the list is replaced.
        mListView.collapse(100);

        isRequestSuccess = false;
        // Only onResume asks for the spinner. onRefresh passes false because a pull gesture
        // already shows SwipeRefreshLayout's own indicator. The 200 ms delay is matched by the
        // hide in onFinish.
        if (isShow) new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
            }
        }, 200);

        HttpUtils.getInstance(context.getApplicationContext()).getCommonAddressList(new LiteHttpListener<RespCommonAddressList>(context, RespCommonAddressList.class, false) {

            @Override
            public void onResult(RespCommonAddressList respCommonAddressList, String s) {
                // Only errCode 3000 refreshes the list. Any other code leaves the previous entries
                // in place with isRequestSuccess still false.
                if (respCommonAddressList.getErrCode() == 3000) {
                    // If getAddressList() returns null the list stays empty, but isRequestSuccess
                    // still becomes true, so the "no addresses" hint is shown and not the failure
                    // hint.
                    commonAddressVos.clear();
                    adapter.notifyDataSetChanged();
                    List<CommonAddressVo> tmps = respCommonAddressList.getAddressList();
                    if (tmps != null) {
                        commonAddressVos.addAll(tmps);
                        adapter.notifyDataSetChanged();
                        if (commonAddressVos.isEmpty()) {
                            adapter.notifyDataSetChanged();
                        } else if (commonAddressVos.size() == 1) {
                            CommonAddressVo data = commonAddressVos.get(0);
                            // A single non-default entry is promoted. setDefaultAddress reloads on
                            // success, and that reload finds the entry already default and stops
                            // there.
                            if (data != null && !data.isDefault()) setDefaultAddress(data);
                        } else {
                            // With several entries, the first one marked default ends the scan. If
                            // three entries are all non-default, entry 0 is promoted and the list
                            // reloads.
                            boolean isExist = false;
                            for (CommonAddressVo commonAddressVo : commonAddressVos) {
                                if (commonAddressVo.isDefault()) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (isExist) {
                                adapter.notifyDataSetChanged();
                            } else {
                                CommonAddressVo data = commonAddressVos.get(0);
                                if (data != null) setDefaultAddress(data);
                            }
                        }
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFail(int i, String s) {
                isRequestSuccess = false;
                // Clearing here makes onFinish take its last branch and show the failure hint,
                // since isRequestSuccess is false and the list is empty.
                commonAddressVos.clear();
                adapter.notifyDataSetChanged();
                ToastUtil.show(context, s);
            }

            @Override
            public void onFinish() {
                // Uses the list and isRequestSuccess as the result callbacks left them, so the
                // empty-state choice below reflects this request's outcome.
                super.onFinish();
                // Also delayed 200 ms, so the hide is never due before the delayed show from the
                // start of the request. A reply at 50 ms shows the spinner at 200 ms and hides it
                // at 250 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                    }
                }, 200);

                // A non-empty list hides the empty layout even after a failed non-3000 reply,
                // because that reply leaves the old entries in place.
                if (!commonAddressVos.isEmpty()) {
                    showToastLayout("", false);
                } else if (isRequestSuccess){
                    showToastLayout(GlobalUtil.getString(context, R.string.empty_none_commonly_used_address_hint_text), true);
                } else {
                    showToastLayout(GlobalUtil.getString(context, R.string.empty_get_data_failed_hint_text), true);
                }
            }
        });
    }

    /**
     * 删除常用地址
     *
     * @param data CommonAddressVo
     */
    private void deleteCommonAddress(CommonAddressVo data) {
        // Only a 3000 reply reloads, without the spinner; this listener overrides no failure
        // handling of its own.
        HttpUtils.getInstance(context.getApplicationContext()).deleteCommonAddress(data.getId(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String s) {
                if (respBaseInfo.getErrCode() == 3000) {
                    getAddressList(false);
                }
            }
        });
    }

    /**
     * 设置默认常用地址
     *
     * @param data CommonAddressVo
     */
    private void setDefaultAddress(CommonAddressVo data) {
        // On a 3000 reply the list reloads and the new default flag comes from the server.
        // getAddressList can also call this method itself when no entry is default.
        HttpUtils.getInstance(context.getApplicationContext()).setDefaultAddress(data.getId(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String s) {
                if (respBaseInfo.getErrCode() == 3000) {
                    getAddressList(false);
                }
            }
        });
    }

    /**
     * 添加“新增常用地址”菜单按钮，仅登录后显示
     * 菜单点击由 MyOnMenuItemClickListener 处理
     *
     * @param menu 菜单
     * @return super.onPrepareOptionsMenu 的结果
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu.add(title) puts the item in group 0, the same as Menu.NONE. Removing group 0 first
        // stops a second add icon from appearing every time the menu is prepared again.
        menu.removeGroup(0);
        MenuItem mu = menu.add(GlobalUtil.getString(context, R.string.common_address_add_common_address));
        mu.setIcon(R.drawable.ic_add_white_24dp);
        mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mu.setVisible(true);

        // Visibility is worked out again on every prepare, so the add icon follows login state;
        // the earlier setVisible(true) is overridden here.
        if (SPService.isLoginSuccess(context)) {
            mu.setVisible(true);
        } else {
            mu.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        // False because the pull gesture already shows the refresh indicator.
        getAddressList(false);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * 设备到期提醒推送
     *
     * @param pushType int
     * @param data     Object
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push is wrapped in a HandleItem and given to HandleUtil, and the dispatch happens in
        // Update. Push types 102 and 104 cast data to TempAtteExpiredMsg, so their payload must be
        // that type. Types 103 and 105 only show a toast, and any other type is ignored.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Get() {
            }

            @Override
            public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

/*
 * Lists the logged-in user's child accounts in a pull-to-refresh sliding list, where the user can
 * add one through an input dialog, delete one from a row's slide action, or open one in
 * ChildAccountDeviceActivity. The list lives in childAccountListVos, which the adapter also reads.
 * Each network callback edits it, calls notifyDataSetChanged, and then showToastLayout chooses
 * between the list, an empty hint, a failure hint and the not-logged-in panel. Two guide overlays
 * run through mHandler and onHandlerRunnable and are chained by the stored isShowChildAccountHints
 * flag. Push messages go to the attention-expiry services.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter.SubAccountAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.ChildAccountListVo;
import com.veldetra.shikesweet.http.protocol.other.ChildAccountVo;
import com.veldetra.shikesweet.model.UserInfo;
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
import com.veldetra.shikesweet.view.materialshowcaseview.MaterialShowcaseSequence;
import com.veldetra.shikesweet.view.materialshowcaseview.MaterialShowcaseView;
import com.veldetra.shikesweet.view.materialshowcaseview.ShowcaseConfig;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.KeyBoardUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描   述：二级账号
 */

public class ChildAccountActivity extends BaseActivity implements SubAccountAdapter.OnMoreClickListener,
        SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;

    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ActionSlideExpandableListView mListView;

    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;          // 无内容/未登录提示布局
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;              // 无内容/未登录 提示文本
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;              // 未登录提示图片
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;              // 无内容提示图片

    /**
     * Backing list shared with the adapter by reference, so every add, remove or clear here must
     * be followed by adapter.notifyDataSetChanged().
     */
    private List<ChildAccountListVo> childAccountListVos = new ArrayList<>();
    private SubAccountAdapter adapter;
    /**
     * Set only when a load returns code 3000, so onFinish can tell an empty result ("none added"
     * hint) from a failed request ("get data failed" hint).
     */
    private boolean isRequestSuccess;
    /**
     * Makes onResume load the list only on the first resume of this instance. Later reloads come
     * from a swipe, or from a successful add.
     */
    private boolean isFirst = true;       // 是否第一次进入这个页面
    /**
     * Per-instance guards so each guide overlay is posted at most once while this activity lives,
     * however often onResume or showTips runs.
     */
    private boolean isShowTipsOne = true;   // 引导图之一
    private boolean isShowTipsTwo = true;   // 引导图之二
    // 用户信息
    private UserInfo userInfo;

    @Override
    protected void init() {
        // 设置状态栏透明
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_child_account;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered here and removed first thing in onDestroy, so updatePush is only delivered
        // while the activity exists.
        PushObserver.getInstance().addObserver(this);
        // 标签标题、背景颜色
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.account_auth_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        // 返回键
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // 添加按钮
        mToolbar.setOnMenuItemClickListener(new ChildAccountActivity.MyOnMenuItemClickListener());
        // 触发监听-返回键
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If the key does not read as true, it is written as false. After this, showTips (whose
        // default is true) sees false until the first guide is dismissed and the key is set to
        // true.
        if(!(Boolean) SPUtil.getParam(context, "guide_params", "isShowChildAccountHints", false)) {
            SPUtil.setParam(context, "guide_params", "isShowChildAccountHints", false);
        }

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        // 二级账号的列表信息适配
        adapter = new SubAccountAdapter(context.getApplicationContext(), childAccountListVos);
        adapter.setOnMoreClickListener(this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // 监听activity跳转
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A position beyond the last element (for example 3 with 3 items) only rebinds the
                // adapter. It never indexes the list.
                if (childAccountListVos.size() - 1 < position) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Any open slide row is collapsed over 100 ms first. The account is read
                    // inside the completion callback, so the list is indexed only once the
                    // animation ends.
                    mListView.collapse(100, new OnItemCloseCompleteImpl() {
                        @Override
                        public void itemCloseComplete() {
                            ChildAccountListVo data = childAccountListVos.get(position);
                            Intent intent = new Intent(context, ChildAccountDeviceActivity.class);
                            // The whole ChildAccountListVo is passed under "ACCOUNT_KEY". Only its
                            // account, name and head URL fields were filled in getSubAccountList.
                            intent.putExtra("ACCOUNT_KEY", data);
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
                }
            }
        });

        // 监听侧滑的操作
        mListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(final View itemView, final View buttonView, final int position) {
                // Same bounds check as the item click, so a stale position after a reload or
                // delete cannot reach showDeleteDialog.
                if (childAccountListVos.size() - 1 < position) {
                    adapter.notifyDataSetChanged();
                } else {
                    mListView.collapse(100, new OnItemCloseCompleteImpl() {
                        @Override
                        public void itemCloseComplete() {
                            // Only the delete button id is registered below, so any other id falls
                            // through and does nothing.
                            switch (buttonView.getId()) {
                                case R.id.ll_delete:
                                    showDeleteDialog(position);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        }, R.id.ll_delete);

        v_placeholder.setVisibility(View.GONE);

        // 用户信息
        userInfo = SPService.getUserInfo(context.getApplicationContext());
    }

    /**
     * 展示引导图
     */
    private void presentShowcaseSequence() {
        // Posts the add-account guide 300 ms later with what = 0, targeting R.id.null_view.
        // onHandlerRunnable builds the overlay.
        if (isShowTipsOne) {
            isShowTipsOne = false;
            mHandler.postDelayed(new MyRunnable(mHandler, 0, findViewById(R.id.null_view)), 300);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces onPrepareOptionsMenu to run again, so the add button follows the current login
        // state each time the page comes back.
        invalidateOptionsMenu();    // 重新创建菜单
        // 是否登陆成功
        if (SPService.isLoginSuccess(context.getApplicationContext())) {
            presentShowcaseSequence();
            // 是第一次进入则可以加载二级账号信息
            if (isFirst) {
                isFirst = false;
                // With a logged-in user and isVisible false, this hides the empty panel and
                // enables swipe before the first load starts.
                showToastLayout("", false);
                // 得到二级账号信息
                getSubAccountList(true);
            }
        } else {
            // Not logged in: shows the login image and hint and disables swipe. isFirst stays
            // true, so a later resume after login still does the first load.
            showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop push delivery, close dialogs registered via DialogManager, then
        // drop pending guide runnables so none fire on a destroyed activity.
        PushObserver.getInstance().removeObserver(this);
        // 关闭所有显示中的对话框
        DialogManager.getInstance().closeAll();
        // 移除
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 显示无内容/未登录的布局
     *
     * @param hint
     * @param isVisible
     */
    private void showToastLayout(String hint, boolean isVisible) {
        // Logged in: the panel shows the no-content image only when isVisible is true, and swipe
        // stays enabled. Logged out: the panel always shows with the login image, and a null hint
        // hides the text. Swipe is disabled so no load can start.
        if (SPService.isLoginSuccess(context.getApplicationContext())) {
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

    /**
     * 获取二级账号列表
     *
     * @param isShow
     */
    private void getSubAccountList(boolean isShow) {
        // Collapses any expanded row before the list is replaced, so an open row is not left tied
        // to a position that may change.
        mListView.collapse(100);
        isRequestSuccess = false;
        if (isShow) {
            // The swipe path passes false because the layout already shows its own indicator when
            // the user pulls. Only programmatic loads turn it on here.
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        }
        HttpUtils.getInstance(context.getApplicationContext()).
                getSubAccountList(new LiteHttpListener<ChildAccountVo>(context, ChildAccountVo.class, false) {
                    @Override
                    public void onResult(ChildAccountVo accountVo, String resultInfo) {
                        // Only errCode 3000 is treated as success. Any other code leaves the list
                        // untouched and isRequestSuccess false.
                        if (accountVo.getErrCode() == 3000) {
                            // Cleared and rebound before refilling, so a reload never keeps
                            // earlier rows. With a null list from the server, the page ends up
                            // empty but still counts as success.
                            childAccountListVos.clear();
                            adapter.notifyDataSetChanged();

                            if (accountVo.getList() != null) {
                                for (ChildAccountListVo listVo : accountVo.getList()) {
                                    // Drops the logged-in user's own account from the result. For
                                    // example, a server list of [me, a, b] shows two rows.
                                    if (!userInfo.getAccount().equals(listVo.getAccount())) {
                                        ChildAccountListVo vo = new ChildAccountListVo();
                                        vo.setAccount(listVo.getAccount());
                                        vo.setName(listVo.getName());
                                        // Copies only account, name and head picture. A non-null
                                        // picture is trimmed and prefixed with
                                        // Constant.HEADER_DOWNLOAD_ADDRESS, and a null one becomes
                                        // "".
                                        vo.setHeadScul(listVo.getHeadScul() != null ? Constant.HEADER_DOWNLOAD_ADDRESS
                                                + listVo.getHeadScul().trim() : "");
                                        childAccountListVos.add(vo);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                            isRequestSuccess = true;
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        isRequestSuccess = false;
                        // A failure empties the list, so onFinish shows the "get data failed" hint
                        // and the server message is toasted.
                        childAccountListVos.clear();
                        adapter.notifyDataSetChanged();

                        ToastUtil.show(context, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both onResult and onFinish paths. A non-empty list hides the
                        // panel. An empty one shows "none added" after a success, or "failed"
                        // otherwise.
                        GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);

                        if (!childAccountListVos.isEmpty()) {
                            showToastLayout("", false);
                        }else {
                            if (isRequestSuccess) {
                                showToastLayout(GlobalUtil.getString(context,
                                        R.string.empty_current_none_add_sub_account_hint_text), true);
                            } else {
                                showToastLayout(GlobalUtil.getString(context,
                                        R.string.empty_get_data_failed_hint_text), true);
                            }
                        }
                    }
                });
    }

    /**
     * 添加二级账户
     */
    private void addSubChildAccount(String childAccount) {
        HttpUtils.getInstance(context.getApplicationContext()).
                addSubChildAccount(childAccount, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                        if (respBaseInfo.getErrCode() == 3000) {
                            ToastUtil.show(context, R.string.add_success);
                            // After a successful add, the full list is reloaded instead of
                            // inserting locally, so the self-filter and head-URL building still
                            // apply.
                            getSubAccountList(true);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Code 3105 maps to the "account not exist" text and 3106 to "already
                        // exists". Every other code shows the server message as is.
                        if (code == 3105) {
                            ToastUtil.show(context, R.string.account_auth_current_account_not_exist);
                        } else if (code == 3106) {
                            ToastUtil.show(context, R.string.account_auth_current_account_already_exist);
                        } else {
                            ToastUtil.show(context, msg);
                        }
                    }
                });
    }

    /**
     * 根据子账号删除
     *
     * @param childAccount
     * @param position
     */
    private void deleteChildAccount(String childAccount, final int position) {
        HttpUtils.getInstance(context.getApplicationContext()).
                deleteSubAccount(childAccount, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                        if (respBaseInfo.getErrCode() == 3000) {
                            // Removes by the position captured when the dialog opened. The list is
                            // not reloaded, so the row goes at once when the server returns 3000.
                            childAccountListVos.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs whatever the result, so the empty hint appears right after the last
                        // child account is deleted.
                        if (!childAccountListVos.isEmpty()) {
                            showToastLayout("", false);
                        } else {
                            showToastLayout(GlobalUtil.getString(context,
                                    R.string.empty_current_none_add_sub_account_hint_text), true);
                        }
                    }
                });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu.add without a group id puts the item in group 0. Removing that group first keeps
        // each prepare from adding a second add button.
        menu.removeGroup(0);
        MenuItem mu = menu.add(GlobalUtil.getString(context, R.string.account_auth_action_button_add_child_account_hint));
        mu.setIcon(R.drawable.ic_add_white_24dp);
        mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mu.setVisible(true);

        // The earlier setVisible(true) is overridden here, so the add button shows only for a
        // logged-in user.
        if (SPService.isLoginSuccess(context.getApplicationContext())) {
            mu.setVisible(true);
        } else {
            mu.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Any toolbar menu item opens the add dialog when logged in. The click is consumed
            // either way because the method returns true.
            if (SPService.isLoginSuccess(context.getApplicationContext())) {
                showAddChildAccountDialog();
            }
            return true;
        }
    }

    /**
     * 显示添加二级账户的对话框
     */
    private void showAddChildAccountDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.account_auth_dialog_title_add_child_account);
        builder.content(R.string.account_auth_dialog_content_add_child_account);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        // The input must be 6 to 20 characters, and an empty value is not allowed.
        builder.inputRange(6, 20, GlobalUtil.getColor(context, R.color.error_color));
        builder.positiveText(R.string.positive);
        builder.input("", "", false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                // The trimmed input is compared with the user's own account. Adding yourself only
                // shows a toast, and no request is sent.
                if (userInfo.getAccount().equals(input.toString().trim())) {
                    ToastUtil.show(context, R.string.account_auth_cannot_will_oneself_add_child_account);
                } else {
                    addSubChildAccount(input.toString().trim());
                    // 隐藏键盘
                    KeyBoardUtil.hideKeybord(dialog.getInputEditText());
                }
            }
        });
        MaterialDialog dialog = builder.show();
        // Registered so that onDestroy's closeAll dismisses it if it is still open.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Item的小贴士
     *
     * @param view
     */
    @Override
    public void showTips(ImageView view) {
        // Needs both the stored flag, which the dismissal of the add-account guide sets to true,
        // and this instance's guard. The item tip is then posted 100 ms later with what = 1 on the
        // given image.
        if ((Boolean) SPUtil.getParam(context, "guide_params", "isShowChildAccountHints", true) && isShowTipsTwo) {
            isShowTipsTwo = false;
            mHandler.postDelayed(new MyRunnable(mHandler, 1, view), 100);
        }
    }

    private void showDeleteDialog(final int position) {
        // Shows the name and account of the row at position. Confirming deletes that account.
        // Cancel only closes the dialog.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.account_auth_dialog_title_delete_child_account)
                .content(childAccountListVos.get(position).getName() + "\n" + childAccountListVos.get(position).getAccount())
                .positiveText(R.string.positive)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteChildAccount(childAccountListVos.get(position).getAccount(), position);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                }).show();
        DialogManager.getInstance().add(dialog);
    }

    @Override
    public void onRefresh() {
        // The pull gesture already shows the spinner, so false is passed and the loading indicator
        // is not turned on a second time.
        getSubAccountList(false);
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The dispatch is wrapped in a HandleItem and run by HandleUtil instead of inline. Only
        // Update does work, and Get is empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Types 103 and 102 go to the admin expiry service, 105 and 104 to the auth one.
                // For 102 and 104, data must be a TempAtteExpiredMsg or the cast throws. Other
                // types are ignored.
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

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandlerRunnable(int what, Object obj) {
        super.onHandlerRunnable(what, obj);
        // what = 0 comes from presentShowcaseSequence and carries the null_view target. what = 1
        // comes from showTips and carries a row image.
        if (what == 0) {
            View view = (View) obj;
            // isShowTipsOne is already false at this point, so this call posts nothing further.
            presentShowcaseSequence();
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(200);
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(context, "AddAccount");
            sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                @Override
                public void onDismiss(MaterialShowcaseView itemView, int position) {
                    // Dismissing the add-account guide stores true and rebinds the rows, so
                    // showTips can now pass its flag check and show the per-item tip.
                    SPUtil.setParam(context, "guide_params", "isShowChildAccountHints", true);
                    adapter.notifyDataSetChanged();
                }
            });
            sequence.setConfig(config);
            // A single overlay 200 ms after start, with 10 dp padding around the target and white
            // text, explaining the add button.
            sequence.addSequenceItem(new MaterialShowcaseView.Builder(context)
                    .setShapePadding(DisplayUtils.dp2px(context, 10))
                    .setTarget(view)
                    .setDismissText(context, R.string.account_auth_guide_button_add_child_account_hint)
                    .setContentText(context, R.string.account_auth_guide_content_add_child_account_hint)
                    .setContentTextColor(GlobalUtil.getColor(context, R.color.white))
                    .build());
            sequence.start();
        } else if (what == 1) {
            final ImageView imageView = (ImageView) obj;
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(200);
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(context, "auth");
            sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                @Override
                public void onDismiss(MaterialShowcaseView itemView, int position) {
                    // Dismissing the item tip stores false, so showTips does not show it again
                    // until the add-account guide is dismissed once more.
                    SPUtil.setParam(context, "guide_params", "isShowChildAccountHints", false);
                }
            });
            sequence.setConfig(config);
            sequence.addSequenceItem(new MaterialShowcaseView.Builder(context)
                    .setShapePadding(DisplayUtils.dp2px(context, 10))
                    .setTarget(imageView)
                    .setDismissText(context, R.string.account_auth_guide_button_auth_hint)
                    .setContentText(context, R.string.account_auth_guide_content_auth_hint)
                    .setContentTextColor(GlobalUtil.getColor(context, R.color.white))
                    .build());
            sequence.start();
        }
    }
}

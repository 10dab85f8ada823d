/*
 * Shows the selected device's full backup restore points in a swipe-to-refresh expandable list,
 * and lets the user create, apply or delete them through dialogs. initViews sets up the adapter
 * and listeners once a device is found. onResume and pull-to-refresh reload the list through
 * getAllBackupList, and each request's onFinish picks the empty-state view that showToastLayout
 * shows. The adapter, click handlers and network callbacks all share and change one backupInfos
 * list in place. While the first-run showcase tip is on screen, isShowTips blocks list reloads.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_sk9120.RestorePointAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.backup.BackupAllList;
import com.veldetra.shikesweet.http.protocol.backup.BackupInfo;
import com.veldetra.shikesweet.http.protocol.backup.RespBackup;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.expandable_listview.ActionSlideExpandableListView;
import com.veldetra.shikesweet.view.expandable_listview.OnItemCloseCompleteImpl;
import com.github.clans.fab.FloatingActionButton;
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
import com.veldetra.utils.QrDateUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部备份还原界面
 */
public class BackupAllActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver,
        RestorePointAdapter.OnMoreClickListener {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    // 当没有数据的时候，显示的View
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    /**
     * Hint text of the empty-state layout. When logged out it is hidden if the hint is null; the
     * logged-in branch only changes its text.
     */
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    /**
     * Empty or failed image. It is shown only in the logged-in empty state, and iv_not_login is
     * shown only in the logged-out one.
     */
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    // 未登录时显示的View
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;
    /**
     * Disabled while logged out, so a pull gesture cannot start a list request.
     */
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ActionSlideExpandableListView mListView;
    /**
     * Hidden once initViews finds a selected device.
     */
    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;
    /**
     * Opens the first step of the create-backup dialog flow.
     */
    @ViewInject(R.id.fab1)
    private FloatingActionButton fab1;

    /**
     * Read once in initViews. Its getSn() keys the list, backup and restore requests; deleting
     * uses only the backup ID. If it is null the activity finishes.
     */
    private DeviceVo deviceVo;
    /**
     * Reset to false at the start of each list load and set true only on errCode 3000. onFinish
     * uses it to choose between the "no backups" and "load failed" hints.
     */
    private boolean isRequestSuccess; // 标识请求列表是否成功


    /**
     * Built over backupInfos, so it shows whatever that list holds after each
     * notifyDataSetChanged.
     */
    private RestorePointAdapter adapter;

    /**
     * True from the moment the showcase sequence starts until its item is dismissed. While set,
     * onResume skips loading and onRefresh only stops the spinner.
     */
    private boolean isShowTips; //是否显示Tips

    /**
     * This same instance is handed to the adapter, so it is only changed in place (clear, addAll,
     * add, remove) and then notified. Assigning a new list would leave the adapter showing the old
     * one. Click positions index into it.
     */
    private List<BackupInfo> backupInfos = new ArrayList<>();

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_backup_all;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Removed again in onDestroy, so updatePush calls reach this activity only while it
        // exists.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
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
        // With no selected device the activity closes, and the adapter and list listeners are
        // never set up.
        deviceVo = GlobalUtil.getSelectedDeviceVo(context);
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            // 设置刷新监听
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // 设置进度View的颜色
            mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

            // 数据源绑定适配器
            adapter = new RestorePointAdapter(backupInfos);
            adapter.setOnMoreClickListener(this);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // 设置点击事件
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // A clicked position can lie past the end of backupInfos, for example after a
                    // reload has cleared it. With size 3 and position 3, 3 - 1 < 3 holds, so the
                    // adapter is refreshed instead of calling get(3), which would throw
                    // IndexOutOfBoundsException.
                    if (backupInfos.size() - 1 < position) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any open action row is collapsed first, and the details screen starts
                        // only in the close-complete callback. The entry is passed as a
                        // Serializable extra under ENTER_BACKUP_DETAILS_DATA_KEY.
                        mListView.collapse(100, new OnItemCloseCompleteImpl() {
                            @Override
                            public void itemCloseComplete() {
                                Intent intent = new Intent(context, BackupDetailsActivity.class);
                                intent.putExtra("ENTER_BACKUP_DETAILS_DATA_KEY", (Serializable) backupInfos.get(position));
                                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });
                    }
                }
            });
            // 设置子Item点击事件
            mListView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
                // Handles only the two button ids listed after this listener. Each uses the same
                // bounds guard and collapse-then-act order as row clicks. Delete opens hint dialog
                // 2 and recovery opens hint dialog 1.
                @Override
                public void onClick(View itemView, final View buttonView, final int position) {
                    if (backupInfos.size() - 1 < position) {
                        adapter.notifyDataSetChanged();
                    } else {
                        mListView.collapse(100, new OnItemCloseCompleteImpl() {
                            @Override
                            public void itemCloseComplete() {
                                switch (buttonView.getId()) {
                                    case R.id.ll_delete: // 删除
                                        showHintDialog(2, position);
                                        break;
                                    case R.id.ll_recovery: // 应用备份
                                        showHintDialog(1, position);
                                        break;
                                }
                            }
                        });
                    }
                }
            }, R.id.ll_recovery, R.id.ll_delete);

            v_placeholder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground. When logged in, it clears any old hint and
        // reloads, unless the tip is on screen; onFinish then decides which hint to show. When
        // logged out, showToastLayout takes its not-login branch whatever isVisible is.
        if (SPService.isLoginSuccess(context)) {
            GlobalUtil.setFABAnimation(fab1);
            showToastLayout("", false);

            if (!isShowTips) {
                getAllBackupList();
            }
        } else { // 用户未登录
            showToastLayout(GlobalUtil.getString(context, R.string.empty_not_login_hint_text), false);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes every dialog registered with DialogManager, which includes all dialogs shown
        // here. It also drops pending handler work, so a delayed tip runnable cannot fire after
        // destroy.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll(); // 关闭所有Dialog
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 添加View
     * <br>
     * 数据列表为空时(网络请求成功)，显示 为空的View
     * <br>
     * 获取数据失败时，显示 获取失败View
     * <br>
     * 未登录时，显示 未登录View 
     *
     * @param hint      提示文字
     * @param isVisible 是否显示提示View
     */
    private void showToastLayout(String hint, boolean isVisible) {
        // Login state is checked again here, so the logged-out branch wins whatever isVisible is.
        // In the logged-in branch the hint is used only when isVisible is true.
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
            // Pull-to-refresh is enabled only in this logged-in branch; the other branch turns it
            // off.
            mSwipeRefreshLayout.setEnabled(true);
        } else { // 未登录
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
     * 获取备份还原列表
     */
    private void getAllBackupList() {
        // An open action row is collapsed before the rows change under it. The success flag is
        // cleared so a request that never reaches onResult counts as failed.
        mListView.collapse(100);
        isRequestSuccess = false;
        GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        HttpUtils.getInstance(context.getApplicationContext()).getAllBackupList(deviceVo.getSn(), new LiteHttpListener<BackupAllList>(context, BackupAllList.class, false) {
            @Override
            public void onResult(BackupAllList backupAllList, String resultinfo) {
                // Only errCode 3000 counts as success. Any other code leaves backupInfos as it was
                // and the flag false, so onFinish shows the failed hint only if the list is
                // already empty.
                if (backupAllList.getErrCode() == 3000) {
                    // The list is replaced, not merged. A null list from the server leaves it
                    // empty with success set, which gives the "no backups" hint.
                    backupInfos.clear();
                    adapter.notifyDataSetChanged();
                    if (backupAllList.getList() != null) {
                        backupInfos.addAll(backupAllList.getList());
                        adapter.notifyDataSetChanged();
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure empties the list, so onFinish always shows the failed hint and the
                // message is also toasted.
                isRequestSuccess = false;
                backupInfos.clear();
                adapter.notifyDataSetChanged();
                ToastUtil.show(context, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Decides from the state that onResult or onFail left behind. A non-empty list
                // hides the layout. An empty list shows "no backups" if the load succeeded and
                // "load failed" otherwise.
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                if (!backupInfos.isEmpty()) {
                    showToastLayout("", false);
                } else {
                    if (isRequestSuccess) {
                        showToastLayout(GlobalUtil.getString(context, R.string.empty_none_backup_hint_text), true);
                    } else {
                        showToastLayout(GlobalUtil.getString(context, R.string.empty_get_data_failed_hint_text), true);
                    }
                }
            }
        });
    }

    /**
     * 开始备份
     *
     * @param backupName 备份名
     * @param remark     备注说明
     */
    private void startBackup(String backupName, String remark) {
        // On errCode 3000 a BackupInfo is built from the response fields and appended at the end
        // of the list, without reloading. Failures are left to LiteHttpListener's own handling,
        // since onFail is not overridden here.
        HttpUtils.getInstance(context.getApplicationContext()).backupMachineConfig(deviceVo.getSn(), backupName, remark, new LiteHttpListener<RespBackup>(context, RespBackup.class) {
            @Override
            public void onResult(RespBackup respBackup, String resultinfo) {
                if (respBackup.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.backup_success);
                    BackupInfo backupInfo = new BackupInfo();
                    backupInfo.setBackupId(respBackup.getBackupId());
                    backupInfo.setBackupName(respBackup.getBackupName());
                    backupInfo.setName(respBackup.getName());
                    backupInfo.setRemark(respBackup.getRemark());
                    backupInfo.setTime(respBackup.getTime());
                    backupInfos.add(backupInfo);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The success flag is not checked here, so an empty list after this request always
                // shows the "no backups" hint.
                if (!backupInfos.isEmpty()) {
                    showToastLayout("", false);
                } else {
                    showToastLayout(GlobalUtil.getString(context, R.string.empty_none_backup_hint_text), true);

                }
            }
        });
    }

    /**
     * 应用备份
     *
     * @param backupId 备份ID
     */
    private void restore(Long backupId) {
        // Only sends the restore command for the selected device's serial. The list is not
        // touched, and success shows only the send_success toast.
        HttpUtils.getInstance(context.getApplicationContext()).restoreAllBackup(deviceVo.getSn(), backupId, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo t, String resultinfo) {
                if (t.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.send_success);
                }
            }
        });

    }

    /**
     * 删除备份还原
     *
     * @param backupId 备份ID
     * @param position 项的位置
     */
    private void deleteBackup(final Long backupId, final int position) {
        // The server call uses the backup ID alone, with no device serial.
        HttpUtils.getInstance(context.getApplicationContext()).deleteAllBackupById(backupId, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo t, String resultinfo) {
                if (t.getErrCode() == 3000) {
                    // The row is looked up again by its ID, because the list may have been
                    // reloaded since the dialog was opened.
                    for (int i = 0; i < backupInfos.size(); i++) {
                        // equals compares the boxed Long IDs by value, while == would compare
                        // object references. If no entry matches, nothing is removed, but the
                        // adapter is still refreshed.
                        if (backupId.equals(backupInfos.get(i).getBackupId())) {
                            backupInfos.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(context, R.string.delete_success);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Same empty-state rule as after creating a backup: an empty list shows the "no
                // backups" hint.
                if (!backupInfos.isEmpty()) {
                    showToastLayout("", false);
                } else {
                    showToastLayout(GlobalUtil.getString(context, R.string.empty_none_backup_hint_text), true);

                }
            }
        });
    }

    /**
     * @param id         id=1：创建备份还原点Dialog id=2：添加备注Dialog
     * @param backupName 备份名称
     */
    private void showInputDialog(final int id, final String backupName) {
        // Step 1 (id 1) asks for a backup name of 1 to 20 characters; confirming it opens step 2
        // (id 2) with that name. Step 2 asks for a remark of 0 to 50 characters, cannot be
        // cancelled by tapping outside, and starts the backup.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (id == 1) {
            builder.title(R.string.backup_dialog_title_create_backup_restore_point);
            builder.content(R.string.backup_dialog_content_create_backup_restore_point);
            builder.positiveText(R.string.backup_dialog_positive_create_backup_restore_point);
            builder.inputRange(1, 20, GlobalUtil.getColor(context, R.color.error_color));
        } else if (id == 2) {
            // Both resource strings are formatted with "" and the name goes between them. With the
            // name "Home" the title is formatted-left + "Home" + formatted-right.
            builder.title(String.format(GlobalUtil.getString(context, R.string.backup_dialog_title_add_remark_left), "") + backupName + String.format(GlobalUtil.getString(context, R.string.backup_dialog_title_add_remark_right), ""));
            builder.content(R.string.backup_dialog_content_add_remark);
            builder.negativeText(R.string.backup_dialog_negative_add_remark);
            builder.positiveText(R.string.backup_dialog_positive_add_remark);
            builder.cancelable(false);
            builder.inputRange(0, 50, GlobalUtil.getColor(context, R.color.error_color));
            // Runs once the dialog is shown, after the TYPE_CLASS_TEXT input type set below. It
            // makes the remark box wrap, up to five lines.
            builder.showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ((MaterialDialog) dialog).getInputEditText().setSingleLine(false);
                    ((MaterialDialog) dialog).getInputEditText().setMaxLines(5);
                }
            });
            // Cancelling step 2 only hides the keyboard, so no backup is made.
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    KeyBoardUtil.hideKeybord(dialog.getInputEditText());
                }
            });
        }
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        // In step 1 the typed text becomes the name passed to step 2. In step 2 the name captured
        // from step 1 and the typed remark go to startBackup. An empty remark is allowed by the 0
        // to 50 range.
        builder.input("", "", false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                if (id == 1) {
                    showInputDialog(2, input.toString());
                } else if (id == 2) {
                    startBackup(backupName, input.toString());
                    KeyBoardUtil.hideKeybord(dialog.getInputEditText());
                }
            }
        });
        MaterialDialog dialog = builder.show();
        // Registered so onDestroy can close it if the activity goes away while it is open.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 提示个Dialog
     *
     * @param id       id=1：应用备份Dialog id=2：删除备份还原Dialog
     * @param position 项的位置
     */
    private void showHintDialog(final int id, final int position) {
        // Dialog 1 confirms applying a restore point and dialog 2 confirms deleting one. Both act
        // on the entry at position in backupInfos.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (id == 1) {
            builder.title(R.string.backup_dialog_title_apply_restore_point);
        } else if (id == 2) {
            builder.title(R.string.backup_dialog_title_delete_restore_point);
        }
        // The label falls back in order. The backup name is used if set; otherwise the time
        // formatted as yyyy-MM-dd HH:mm:ss; otherwise the "unnamed" string. A point with no name
        // but a time shows something like "2000-01-01 08:30:00".
        builder.content((backupInfos.get(position).getBackupName() != null) ? backupInfos.get(position).getBackupName() : (backupInfos.get(position).getTime() != null ? QrDateUtil.getStringByFormat(backupInfos.get(position).getTime(), "yyyy-MM-dd HH:mm:ss") : GlobalUtil.getString(context, R.string.unnamed_text)));
        builder.positiveText(R.string.positive);
        builder.negativeText(R.string.cancel);
        // The backup ID is read from backupInfos at the moment of confirmation, not when the
        // dialog opened.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (id == 1) {
                    restore(backupInfos.get(position).getBackupId());
                } else if (id == 2) {
                    deleteBackup(backupInfos.get(position).getBackupId(), position);
                }
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            // Has no action of its own; cancelling just leaves the list unchanged.
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    @OnClick({R.id.fab1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab1:
                // Starts the two-step create flow. The empty name is not used, because step 1's
                // callback supplies the real name to step 2.
                showInputDialog(1, "");
                break;
        }
    }

    /**
     * 显示Tips
     */
    @Override
    public void onShowTips(ImageView view) {
        // Called through the adapter's OnMoreClickListener with a row's image view. It shows the
        // tip only while the stored guide flag is still true (it defaults to true) and no tip is
        // showing. The posted runnable carries what 0 and the view, which onHandlerRunnable
        // expects.
        if ((Boolean) SPUtil.getParam(context, "guide_params", "isShowAllBackupsListHints", true) && !isShowTips) {
            mHandler.postDelayed(new MyRunnable(mHandler, 0, view), 100);
        }
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        // While the tip is showing, the spinner is stopped at once and no request is sent.
        if (!isShowTips) {
            getAllBackupList();
        } else {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
        }

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Update() {
                // PushType103：用户关注关注过期(管理员)通知
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 102) {
                    // PushType102：用户关注即将过期(管理员)通知
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    // PushType105：临时关注过期（被授权者）          
                    AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 104) {
                    // PushType104：状态，临时关注即将过期（被授权者）
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 4) {// PushType4：升级的推送
                    UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
                }

            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onHandlerRunnable(int what, Object obj) {
        super.onHandlerRunnable(what, obj);
        // Builds a one-item showcase sequence keyed "isShowAllBackupsListHints" that highlights
        // the passed image view. Dismissing it stores false for the guide flag, so onShowTips will
        // not show it again. It also clears isShowTips so resume and refresh load again, and
        // refreshes the adapter.
        if (what == 0) {
            ImageView imageView = (ImageView) obj;
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(300); // delay between each showcase view
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(context, "isShowAllBackupsListHints");
            sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                @Override
                public void onDismiss(MaterialShowcaseView itemView, int position) {
                    SPUtil.setParam(context, "guide_params", "isShowAllBackupsListHints", false);
                    adapter.notifyDataSetChanged();
                    isShowTips = false;
                }
            });
            sequence.setConfig(config);
            sequence.addSequenceItem(
                    new MaterialShowcaseView.Builder(context)
                            .setShapePadding(DisplayUtils.dp2px(context, 10))
                            .setTarget(imageView)
                            .setDismissText(GlobalUtil.getString(context, R.string.backup_guide_button_text))
                            .setContentText(GlobalUtil.getString(context, R.string.backup_guide_content_text))
                            .setContentTextColor(GlobalUtil.getColor(context, R.color.white))
                            .build()
            );
            sequence.start();
            // Set only after start, so onResume and onRefresh skip loading until the dismiss
            // listener clears it.
            isShowTips = true;
        }
    }
}

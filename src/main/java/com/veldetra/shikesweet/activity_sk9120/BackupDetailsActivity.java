/*
 * Shows one backup restore point for the selected device and lets the user apply it to the device
 * or delete it. initViews reads the selected device and the BackupInfo from the intent extras, and
 * closes the page with a toast if either is missing; otherwise fillValue puts the data into the
 * views. Either button opens a confirmation dialog whose positive button sends a restore or delete
 * HTTP request. The page listens for push messages from initViews until onDestroy, and hands each
 * one to HandleUtil, which dispatches on the push type.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.backup.BackupInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrDateUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 还原点详情页面，可启用或删除还原点
 */
public class BackupDetailsActivity extends BaseActivity implements PushObserver.IPushObserver {
    /**
     * Request codes passed through showHintDialog, where they pick both the dialog title and the
     * action run on confirm.
     */
    private static final int ID_RESTORE = 1;
    private static final int ID_DELETE = 2;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_backup_name)
    private TextView tv_backup_name;
    @ViewInject(R.id.tv_backup_user)
    private TextView tv_backup_user;
    @ViewInject(R.id.tv_backup_time)
    private TextView tv_backup_time;
    @ViewInject(R.id.tv_backup_remark)
    private TextView tv_backup_remark;
    /**
     * Currently selected device, read again on every initViews; its serial number goes with the
     * restore request.
     */
    private DeviceVo deviceVo;
    /**
     * Restore point shown on this page, read by fillValue, the dialog text and both requests.
     */
    private BackupInfo backupInfo;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_backup_details;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Saved under the same key that restoreData reads back; deviceVo is not saved because
        // initViews fetches it again.
        outState.putSerializable("backupInfo", backupInfo);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        backupInfo = (BackupInfo) savedInstanceState.getSerializable("backupInfo");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with the removeObserver call in onDestroy.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.backup_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        this.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deviceVo = GlobalUtil.getSelectedDeviceVo(context);
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            Intent intent = getIntent();
            // When extras exist, their value replaces backupInfo even if that value is null.
            if (intent != null && intent.getExtras() != null) {
                backupInfo = (BackupInfo) intent.getExtras().getSerializable("ENTER_BACKUP_DETAILS_DATA_KEY");
            }
            if (backupInfo == null) {
                ToastUtil.show(context, R.string.data_init_fail);
                finish();
            } else {
                fillValue();
            }
        }

    }

    /**
     * 将数据填入到对应的控件中
     */
    private void fillValue() {
        // Label fallback: the backup name, else the backup time formatted as year-month-day
        // hour:minute:second, else the unnamed resource string.
        tv_backup_name.setText(backupInfo.getBackupName() != null ? backupInfo.getBackupName() : (backupInfo.getTime() != null ? QrDateUtil.getStringByFormat(backupInfo.getTime(), "yyyy-MM-dd HH:mm:ss") : GlobalUtil.getString(context, R.string.unnamed_text)));
        tv_backup_user.setText(GlobalUtil.getValidString(backupInfo.getName(), false));
        // The time view stays blank when the backup has no time.
        tv_backup_time.setText(backupInfo.getTime() != null ? QrDateUtil.getStringByFormat(backupInfo.getTime(), "yyyy-MM-dd HH:mm:ss") : "");
        tv_backup_remark.setText(GlobalUtil.getValidString(backupInfo.getRemark(), false));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops push callbacks and dismisses every dialog registered with DialogManager before the
        // activity is destroyed.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 显示还原点还原、还原点删除的提示框
     *
     * @param id 只允许传入ID_RESTORE和ID_DELETE这两个值
     */
    private void showHintDialog(final int id) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Any other id leaves the dialog untitled, and its positive button then does nothing.
        if (id == ID_RESTORE) {
            builder.title(R.string.backup_dialog_title_apply_restore_point);
        } else if (id == ID_DELETE) {
            builder.title(R.string.backup_dialog_title_delete_restore_point);
        }
        // Same label fallback as fillValue, except that a literal string is used in place of the
        // unnamed resource.
        builder.content(backupInfo.getBackupName() != null ? backupInfo.getBackupName() : (backupInfo.getTime() != null ? QrDateUtil.getStringByFormat(backupInfo.getTime(), "yyyy-MM-dd HH:mm:ss") : "\u672a\u547d\u540d"))
                .positiveText(R.string.positive)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (id == ID_RESTORE) {
                            restore();
                        } else if (id == ID_DELETE) {
                            deleteBackup();
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            // The negative button only closes the dialog.
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        });
        MaterialDialog dialog = builder.show();
        // Registered so that closeAll in onDestroy dismisses it if the page closes while it is
        // showing.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 还原操作，发送全盘还原请求
     */
    private void restore() {
        // Sends the device serial, or an empty string when there is no device, together with the
        // backup ID; the request gets the application context while the listener keeps the
        // activity context.
        HttpUtils.getInstance(context.getApplicationContext()).restoreAllBackup(deviceVo != null ? deviceVo.getSn() : "", backupInfo.getBackupId(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo t, String resultInfo) {
                // A toast appears only when errCode is 3000; for any other code this callback does
                // nothing.
                if (t.getErrCode() == 3000) {
                    ToastUtil.show(BackupDetailsActivity.this.context, R.string.send_success);
                }
            }
        });
    }

    /**
     * 根据备份ID删除还原点信息
     */
    private void deleteBackup() {
        // Deletion is keyed by backup ID alone, with no device serial.
        HttpUtils.getInstance(context.getApplicationContext()).deleteAllBackupById(backupInfo.getBackupId(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo backupIdInfo, String resultInfo) {
                if (backupIdInfo.getErrCode() == 3000) {
                    ToastUtil.show(BackupDetailsActivity.this.context, R.string.delete_success);
                    // Closes the page after a successful delete, so the removed point is no longer
                    // shown.
                    finish();
                }
            }
        });
    }

    /**
     * xUtils binds this private method to both buttons through the annotation.
     */
    @OnClick({R.id.btn_recovery, R.id.btn_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recovery:
                showHintDialog(ID_RESTORE);
                break;
            case R.id.btn_delete:
                showHintDialog(ID_DELETE);
                break;
        }
    }

    /**
     * Left empty: this page acts only on updatePush.
     */
    @Override
    public void onNotify(int msgType, int msgId, int msgTag, Object msgContent) {

    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The work is wrapped in a HandleItem and run through HandleUtil, which calls Update; Get
        // is left empty.
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {//管理员关注到期时的退出操作
                    // For push types 102 to 105, data is cast to TempAtteExpiredMsg, so a payload
                    // of any other type would throw here.
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 102) {//管理员关注的到期提醒处理
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {//被授权时结束关注
                    AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 104) {//被授权时的到期提醒处理
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 4) {//升级推送时结束当前页面
                    // Passes this activity's class name and the selected device to UpgradeService
                    // along with the raw push data.
                    UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
                }
            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }
}

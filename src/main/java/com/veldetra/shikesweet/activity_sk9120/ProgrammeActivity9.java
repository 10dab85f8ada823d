/*
 * Lets the user view and edit five alarm-receiving phone numbers, each with a receiving type, for
 * the selected device, then send them back. Each onResume fetches the group through HttpUtils and
 * fills the five number views and five type views. The onFinish callback then snapshots those
 * views into alarmPhoneGroupModel, and goBack compares against that snapshot to decide whether to
 * offer saving. Row clicks open input or selector dialogs that edit the views and the t1..t5
 * device codes in place. The floating button sends them with setAlarmPhoneGroup, which closes the
 * screen on code 3000. The activity registers as a PushObserver in initViews and unregisters in
 * onDestroy, where DialogManager also closes the dialogs added here.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetAlarmPhone;
import com.veldetra.shikesweet.http.protocol.dev.RespAlarmPhone;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.programme.model.AlarmPhoneGroupModel;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.UpgradeService;
import com.veldetra.shikesweet.service.push.protocol.DevSetResultMsg;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.github.clans.fab.FloatingActionButton;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.KeyBoardUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 接警号码
 */
public class ProgrammeActivity9 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.fab1)
    private FloatingActionButton fab1;

    /**
     * 下拉刷新组件
     */
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.tv_1)
    private TextView tv_1;
    @ViewInject(R.id.tv_2)
    private TextView tv_2;
    @ViewInject(R.id.tv_3)
    private TextView tv_3;
    @ViewInject(R.id.tv_4)
    private TextView tv_4;
    @ViewInject(R.id.tv_5)
    private TextView tv_5;

    @ViewInject(R.id.tv_type1)
    private TextView tv_type1;
    @ViewInject(R.id.tv_type2)
    private TextView tv_type2;
    @ViewInject(R.id.tv_type3)
    private TextView tv_type3;
    @ViewInject(R.id.tv_type4)
    private TextView tv_type4;
    @ViewInject(R.id.tv_type5)
    private TextView tv_type5;

    /**
     * Snapshot of the displayed numbers and type labels, taken when a fetch finishes. It stays
     * null until the first fetch completes, and until then goBack exits without asking.
     */
    private AlarmPhoneGroupModel alarmPhoneGroupModel;
    /**
     * Selected device read in initViews. Its serial number keys both the fetch and the set
     * request, and an empty string is sent in its place when it is null.
     */
    private DeviceVo deviceVo;
    /**
     * Six type labels indexed by list position 0..5 and filled in initViews. The device codes that
     * match them are 1, 2, 3, 5, 6 and 7, translated by convertTo and convertBy.
     */
    private String[] receivingAlarmTypes = new String[6];

    /**
     * Device type codes for rows 1..5, not list positions. They start at 1, which convertBy shows
     * as label 0, and setAlarmPhoneGroup sends them.
     */
    private int t1 = 1;
    private int t2 = 1;
    private int t3 = 1;
    private int t4 = 1;
    private int t5 = 1;

    @Override
    protected void init() {
        //状态栏透明
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_programme9;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Registered before the deviceVo check, so it is registered even when the screen finishes
        // at once; onDestroy removes it.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        deviceVo = GlobalUtil.getSelectedDeviceVo(context);

        // Without a selected device there is nothing to load, so the user is told and the activity
        // closes; the refresh listener and the labels are then left unset.
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

            // Label order fixes the list positions used by the selector dialog and by convertBy,
            // so reordering these would shift which code each label stands for.
            receivingAlarmTypes[0] = GlobalUtil.getString(context, R.string.receiving_alarm_number_receiving_alarm_type_1);
            receivingAlarmTypes[1] = GlobalUtil.getString(context, R.string.receiving_alarm_number_receiving_alarm_type_2);
            receivingAlarmTypes[2] = GlobalUtil.getString(context, R.string.receiving_alarm_number_receiving_alarm_type_3);
            receivingAlarmTypes[3] = GlobalUtil.getString(context, R.string.receiving_alarm_number_receiving_alarm_type_4);
            receivingAlarmTypes[4] = GlobalUtil.getString(context, R.string.receiving_alarm_number_receiving_alarm_type_5);
            receivingAlarmTypes[5] = GlobalUtil.getString(context, R.string.receiving_alarm_number_receiving_alarm_type_6);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalUtil.setFABAnimation(fab1);
        // Reloads with a progress dialog on every resume. Any edits not yet sent are replaced
        // whenever the fetch returns code 3000.
        getAlarmPhoneGroup(true);
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        // Closes the dialogs that showInputDialog, showSelectorDialog and showIsSaveDialog added
        // to the manager, so they are dismissed together with the activity.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * 获取设备接警号码列表
     * @param isShowProgress 显示进度框，下拉刷新时为false
     */
    private void getAlarmPhoneGroup(boolean isShowProgress) {
        // The button stays disabled until onFinish, so the user cannot send values while a load is
        // in flight.
        fab1.setEnabled(false);
        HttpUtils.getInstance(context.getApplicationContext()).getAlarmPhoneGroup(deviceVo != null ? deviceVo.getSn() : "", new LiteHttpListener<RespAlarmPhone>(context, RespAlarmPhone.class, isShowProgress) {
            @Override
            public void onResult(RespAlarmPhone resp, String resultInfo) {
                // Only code 3000 updates the screen; with any other code the views keep what they
                // showed before.
                if (resp.getErrCode() == 3000) {
                    // convertValue turns codes outside 1..7 into 1 before they are stored, e.g. 0
                    // or 9 becomes 1, so an unexpected code still maps to a label index.
                    t1 = convertValue(resp.getcType1());
                    t2 = convertValue(resp.getcType2());
                    t3 = convertValue(resp.getcType3());
                    t4 = convertValue(resp.getcType4());
                    t5 = convertValue(resp.getcType5());

                    tv_1.setText(resp.getpPhoneNo1());
                    tv_2.setText(resp.getpPhoneNo2());
                    tv_3.setText(resp.getpPhoneNo3());
                    tv_4.setText(resp.getpPhoneNo4());
                    tv_5.setText(resp.getpPhoneNo5());

                    // Labels come from the stored codes through convertBy: code 6 gives index 4,
                    // and code 4 gives index 0 because convertBy has no case for it.
                    tv_type1.setText(receivingAlarmTypes[convertBy(t1)]);
                    tv_type2.setText(receivingAlarmTypes[convertBy(t2)]);
                    tv_type3.setText(receivingAlarmTypes[convertBy(t3)]);
                    tv_type4.setText(receivingAlarmTypes[convertBy(t4)]);
                    tv_type5.setText(receivingAlarmTypes[convertBy(t5)]);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The snapshot is built from the views, not from the response, so it holds exactly
                // what goBack will read later. That includes values left over from before when the
                // code was not 3000.
                alarmPhoneGroupModel = new AlarmPhoneGroupModel();
                alarmPhoneGroupModel.setNumber1(tv_1.getText().toString());
                alarmPhoneGroupModel.setNumber2(tv_2.getText().toString());
                alarmPhoneGroupModel.setNumber3(tv_3.getText().toString());
                alarmPhoneGroupModel.setNumber4(tv_4.getText().toString());
                alarmPhoneGroupModel.setNumber5(tv_5.getText().toString());
                alarmPhoneGroupModel.setType1(tv_type1.getText().toString());
                alarmPhoneGroupModel.setType2(tv_type2.getText().toString());
                alarmPhoneGroupModel.setType3(tv_type3.getText().toString());
                alarmPhoneGroupModel.setType4(tv_type4.getText().toString());
                alarmPhoneGroupModel.setType5(tv_type5.getText().toString());
                // Stops the pull-to-refresh spinner that onRefresh relies on.
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                fab1.setEnabled(true);
            }
        });
    }

    /**
     * 设置设备接警号码
     */
    private void setAlarmPhoneGroup() {
        ReqSetAlarmPhone reqSetAlarmPhone = new ReqSetAlarmPhone();
        reqSetAlarmPhone.setSn(deviceVo != null ? deviceVo.getSn() : "");
        // Numbers are sent trimmed, and types are sent as the device codes held in t1..t5, not as
        // the label text shown.
        reqSetAlarmPhone.setpPhoneNo1(tv_1.getText().toString().trim());
        reqSetAlarmPhone.setpPhoneNo2(tv_2.getText().toString().trim());
        reqSetAlarmPhone.setpPhoneNo3(tv_3.getText().toString().trim());
        reqSetAlarmPhone.setpPhoneNo4(tv_4.getText().toString().trim());
        reqSetAlarmPhone.setpPhoneNo5(tv_5.getText().toString().trim());
        reqSetAlarmPhone.setcType1(t1);
        reqSetAlarmPhone.setcType2(t2);
        reqSetAlarmPhone.setcType3(t3);
        reqSetAlarmPhone.setcType4(t4);
        reqSetAlarmPhone.setcType5(t5);

        HttpUtils.getInstance(context.getApplicationContext()).setAlarmPhoneGroup(reqSetAlarmPhone, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                // The screen closes only on code 3000. Otherwise it stays open with the edits
                // intact, including when the save dialog in goBack led here.
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(ProgrammeActivity9.this.context, R.string.send_success);
                    ProgrammeActivity9.this.finish();
                }
            }
        });
    }

    /**
     * 输入设备接警号码dialog
     * @param id 1-5
     */
    private void showInputDialog(final int id) {
        // The dialog is prefilled with the row's current trimmed number; an id outside 1..5 leaves
        // it empty.
        String content = "";
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (id == 1) {
            content = tv_1.getText().toString().trim();
        } else if (id == 2) {
            content = tv_2.getText().toString().trim();
        } else if (id == 3) {
            content = tv_3.getText().toString().trim();
        } else if (id == 4) {
            content = tv_4.getText().toString().trim();
        } else if (id == 5) {
            content = tv_5.getText().toString().trim();
        }
        // The format placeholder in each string resource is filled with an empty string, and the
        // row number is appended after it.
        builder.title(String.format(GlobalUtil.getString(context, R.string.receiving_alarm_number_dialog_title_center_number),"") + id);
        builder.content(String.format(GlobalUtil.getString(context, R.string.receiving_alarm_number_dialog_content_center_number),"") + id);
        builder.inputType(InputType.TYPE_CLASS_NUMBER);
        // Shows a 0..12 character counter in the error colour; the callback below enforces the
        // same 12 character limit on its own.
        builder.inputRange(0, 12, GlobalUtil.getColor(context, R.color.error_color));
        builder.positiveText(R.string.positive);
        builder.input("", content, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String phone = input.toString().trim();
                // Longer input is rejected with a toast and the view is left unchanged; e.g. a 13
                // digit entry keeps the old number.
                if (phone.length() > 12) {
                    ToastUtil.show(context, R.string.receiving_alarm_number_toast_please_enter_correct_phone_number);
                } else {
                    if (id == 1) {
                        tv_1.setText(input.toString().trim());
                    } else if (id == 2) {
                        tv_2.setText(input.toString().trim());
                    } else if (id == 3) {
                        tv_3.setText(input.toString().trim());
                    } else if (id == 4) {
                        tv_4.setText(input.toString().trim());
                    } else if (id == 5) {
                        tv_5.setText(input.toString().trim());
                    }
                }
                // Called in both branches so the soft keyboard does not stay up after the dialog
                // closes.
                KeyBoardUtil.hideKeybord(dialog.getInputEditText());
            }
        });
        final MaterialDialog dialog = builder.show();

        // 增加对话框到管理器
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 选择接警类型
     * @param id 1-5
     */
    private void showSelectorDialog(final int id) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(String.format(GlobalUtil.getString(context, R.string.receiving_alarm_number_dialog_title_receiving_alarm_type), "") + id);
        builder.items(receivingAlarmTypes);
        // Only a cancel button is offered; choosing a row in the list is what applies a type.
        builder.positiveText(R.string.cancel);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (id == 1) {
                    // which is the list position. It is converted to a device code for sending,
                    // while the label is read directly by position; e.g. position 3 stores code 5
                    // and shows receivingAlarmTypes[3].
                    t1 = convertTo(which);
                    tv_type1.setText(receivingAlarmTypes[which]);
                } else if (id == 2) {
                    t2 = convertTo(which);
                    tv_type2.setText(receivingAlarmTypes[which]);
                } else if (id == 3) {
                    t3 = convertTo(which);
                    tv_type3.setText(receivingAlarmTypes[which]);
                } else if (id == 4) {
                    t4 = convertTo(which);
                    tv_type4.setText(receivingAlarmTypes[which]);
                } else if (id == 5) {
                    t5 = convertTo(which);
                    tv_type5.setText(receivingAlarmTypes[which]);
                }
            }
        });
        final MaterialDialog dialog = builder.show();

        // 增加对话框到管理器
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Accepts codes 1 through receivingAlarmTypes.length + 1, which is 1..7, and returns 1 for
     * anything else. Code 4 passes here, and convertBy then shows it as index 0.
     */
    private int convertValue(int value) {
        int result = 1;
        if (value > receivingAlarmTypes.length+1 || value < 1) {
            result = 1;
        } else {
            result = value;
        }
        return result;
    }

    /**
     * 列表下标转换为设备值
     * @param which 列表下标
     * @return 设备值
     */
    private int convertTo(int which) {
        // Positions 0..2 map to codes 1..3 and positions 3..5 map to 5..7, skipping 4; any other
        // position yields the default 1. Example: position 4 gives 4 + 2 = 6.
        int result = 1;
        if (which == 0) {
            result = which + 1;
        } else if (which == 1) {
            result = which + 1;
        } else if (which == 2) {
            result = which + 1;
        } else if (which == 3) {
            result = which + 2;
        } else if (which == 4) {
            result = which + 2;
        } else if (which == 5) {
            result = which + 2;
        }
        return result;
    }

    /**
     * 设备值转换为列表下标
     * @param which 设备值
     * @return 列表下标
     */
    private int convertBy(int which) {
        // Reverses convertTo: codes 1..3 give positions 0..2 and codes 5..7 give 3..5. Code 4,
        // zero, negatives and anything above 7 fall back to 0, so the result is always a valid
        // index into receivingAlarmTypes.
        int result = 0;
        if (which == 1) {
            result = which - 1;
        } else if (which == 2) {
            result = which - 1;
        } else if (which == 3) {
            result = which - 1;
        } else if (which == 5) {
            result = which - 2;
        } else if (which == 6) {
            result = which - 2;
        } else if (which == 7) {
            result = which - 2;
        }
        return result;
    }

    @OnClick({R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_type1, R.id.ll_type2, R.id.ll_type3, R.id.ll_type4, R.id.ll_type5, R.id.fab1})
    public void onClick(View v) {
        // Rows ll_1..ll_5 edit a number and ll_type1..ll_type5 pick a type. The floating button
        // sends the current values with no confirmation step.
        switch (v.getId()) {
            case R.id.ll_1:
                showInputDialog(1);
                break;
            case R.id.ll_2:
                showInputDialog(2);
                break;
            case R.id.ll_3:
                showInputDialog(3);
                break;
            case R.id.ll_4:
                showInputDialog(4);
                break;
            case R.id.ll_5:
                showInputDialog(5);
                break;
            case R.id.ll_type1:
                showSelectorDialog(1);
                break;
            case R.id.ll_type2:
                showSelectorDialog(2);
                break;
            case R.id.ll_type3:
                showSelectorDialog(3);
                break;
            case R.id.ll_type4:
                showSelectorDialog(4);
                break;
            case R.id.ll_type5:
                showSelectorDialog(5);
                break;
            case R.id.fab1:
                setAlarmPhoneGroup();
                break;
        }
    }

    @Override
    public void onRefresh() {

        // Same load as onResume but without the progress dialog, since the swipe spinner already
        // shows progress; onFinish stops it.
        getAlarmPhoneGroup(false);
    }

    private void goBack() {
        // With no snapshot yet there is nothing to compare against, so the screen closes without
        // asking.
        if (alarmPhoneGroupModel == null) {
            finish();
        } else {
            String number1 = tv_1.getText().toString();
            String number2 = tv_2.getText().toString();
            String number3 = tv_3.getText().toString();
            String number4 = tv_4.getText().toString();
            String number5 = tv_5.getText().toString();
            String type1 = tv_type1.getText().toString();
            String type2 = tv_type2.getText().toString();
            String type3 = tv_type3.getText().toString();
            String type4 = tv_type4.getText().toString();
            String type5 = tv_type5.getText().toString();

            // Any field that differs from the snapshot offers a save. Both sides are untrimmed
            // view text, so a value that was re-entered unchanged counts as equal.
            if (!number1.equals(alarmPhoneGroupModel.getNumber1())
                    || !number2.equals(alarmPhoneGroupModel.getNumber2())
                    || !number3.equals(alarmPhoneGroupModel.getNumber3())
                    || !number4.equals(alarmPhoneGroupModel.getNumber4())
                    || !number5.equals(alarmPhoneGroupModel.getNumber5())
                    || !type1.equals(alarmPhoneGroupModel.getType1())
                    || !type2.equals(alarmPhoneGroupModel.getType2())
                    || !type3.equals(alarmPhoneGroupModel.getType3())
                    || !type4.equals(alarmPhoneGroupModel.getType4())
                    || !type5.equals(alarmPhoneGroupModel.getType5())
                    ) {
                showIsSaveDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * 是否保存dialog
     */
    private void showIsSaveDialog() {
        // Save sends the values and leaves closing to the success path in setAlarmPhoneGroup;
        // abandon closes at once and discards the edits.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.remind)
                .content(R.string.change_save)
                .positiveText(R.string.save)
                .negativeText(R.string.abandon)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        setAlarmPhoneGroup();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();
        //增加对话框到管理器
        DialogManager.getInstance().add(dialog);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key goes through the same unsaved-change check as the toolbar arrow. It is
        // reported as handled, so the default close is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Left empty; this screen acts only on updatePush.
     */
    @Override
    public void onNotify(final int what, final int arg1, final int arg2, final Object obj) {

    }

    @Override
    public void updatePush(final int pushType, final Object data) {

        // The reaction is placed in the item's Update callback and run through HandleUtil; Get is
        // left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // For a setting result, codes 14 and 15 trigger a reload with progress.
                // UpgradeService.finishUI is called for every pushType 4 message, whatever its
                // result code.
                if (pushType == 4) { //设置推送
                    int tp = ((DevSetResultMsg) data).getResult();
                    if (tp == 14 || tp == 15) {
                        getAlarmPhoneGroup(true);
                    }
                    //升级推送
                    UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
                }
                //到期推送
                else if (pushType == 103) {
                    // Types 102 to 105 all carry a TempAtteExpiredMsg. 102 and 103 go to the Admin
                    // service and 104 and 105 to the Auth service; the odd types call exitOperate
                    // and the even ones showRemindDialog.
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 102) { //提醒
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
                } else if (pushType == 104) { //提醒
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }

            }

            @Override
            public void Get() {

            }
        };

        // Hands the item to HandleUtil for execution; push types other than 4 and 102..105 lead to
        // no action.
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

/*
 * Shows a device's phone-alarm parameters and lets the user edit and send them. Each resume or
 * pull-to-refresh loads the values from the server into nine text views. The user changes them
 * through input or list dialogs. The four list settings are held as indices type1 to type4, while
 * the typed settings live only in their text views, and setTelAlarm builds its request from both.
 * After a load, the shown strings are saved as a snapshot that back navigation compares against to
 * either finish or offer to save. Push messages can trigger a reload or an expiry exit or
 * reminder.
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
import com.veldetra.shikesweet.http.protocol.dev.ReqSetTelAlarm;
import com.veldetra.shikesweet.http.protocol.dev.RespGetTelAlarm;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.programme.model.TelAlarmModel;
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
 * Description:  电话报警参数  界面
 */

public class ProgrammeActivity1 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {

    @ViewInject(R.id.mSwipeRefreshLayout) private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Save button; getTelAlarm disables it while a load is in flight and its onFinish enables it
     * again, so a save can't be sent while the fields are being overwritten.
     */
    @ViewInject(R.id.fab1) private FloatingActionButton fab1;

    @ViewInject(R.id.tv_1) private TextView tv_1; //短信编程密码
    @ViewInject(R.id.tv_2) private TextView tv_2; //主机编号
    @ViewInject(R.id.tv_3) private TextView tv_3; //组号
    @ViewInject(R.id.tv_4) private TextView tv_4; //中心密码
    @ViewInject(R.id.tv_5) private TextView tv_5; //接警自动监听
    @ViewInject(R.id.tv_6) private TextView tv_6; //报警重复拨打次数
    @ViewInject(R.id.tv_7) private TextView tv_7; //每次呼叫等待响铃次数
    @ViewInject(R.id.tv_8) private TextView tv_8; //中文安装地址
    @ViewInject(R.id.tv_9) private TextView tv_9; //语言选择
    @ViewInject(R.id.mToolbar) private Toolbar mToolbar;

    /**
     * Label arrays are filled in initDatas; an array position is the numeric code the device uses,
     * so type1, type2 and type4 index these arrays directly.
     */
    private String[] receivingAlarmTypes = new String[3]; //监听模式，对讲模式，免提说话模式
    private String[] languages = new String[2]; //中文、英文
    /**
     * Position i shows the number i, so the index equals the repeat-call count sent, 0 to 9.
     */
    private String[] repeatCallNumber = new String[10]; //0、1、2、3、4、5、6、7、8、9
    /**
     * Position i shows the number i + 1, so this array is read at type3 - 1.
     */
    private String[] waitRingingNumber = new String[9]; //1、2、3、4、5、6、7、8、9

    /**
     * Selected list values sent by setTelAlarm; type2 = 5 and type3 = 6 are only the values used
     * before the first successful load or selection. type3 is 1-based, the others are 0-based.
     */
    private int type1;
    private int type2 = 5;
    private int type3 = 6;
    private int type4;

    /**
     * Selected device; its serial number identifies the device in both requests.
     */
    private DeviceVo deviceVo;

    /**
     * Null until the first load finishes; goBack treats null as nothing to compare and leaves at
     * once.
     */
    private TelAlarmModel telAlarmModel; //这里用于暂时保存本页从服务器拿到的参数

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_programme1;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Registers for push updates; onDestroy removes the registration, so the two calls must
        // stay paired.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle(GlobalUtil.setProgrammeTitle(context));
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // With no selected device there is nothing to load, so the screen closes before the
        // refresh listener and label arrays are set up.
        deviceVo = GlobalUtil.getSelectedDeviceVo(context);
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
            return;
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        // Must run before any response arrives, since onResult reads labels from these arrays by
        // index.
        initDatas();
    }

    /**
     * Builds the display labels from string resources; the count labels put the number in front of
     * the times resource formatted with an empty argument.
     */
    private void initDatas() {
        //监听模式，对讲模式，免提说话模式
        receivingAlarmTypes[0] = GlobalUtil.getString(context, R.string.phone_alarm_parameters_receiving_alarm_type_listen);
        receivingAlarmTypes[1] = GlobalUtil.getString(context, R.string.phone_alarm_parameters_receiving_alarm_type_talk);
        receivingAlarmTypes[2] = GlobalUtil.getString(context, R.string.phone_alarm_parameters_receiving_alarm_type_speak);
        //中文、英文
        languages[0] = GlobalUtil.getString(context, R.string.phone_alarm_parameters_language_chinese);
        languages[1] = GlobalUtil.getString(context, R.string.phone_alarm_parameters_language_english);
        //0次、1次、2次、3次、4次、5次、6次、7次、8次、9次
        for (int i = 0;i < repeatCallNumber.length;i++) {
            // Index 3 gives "3" followed by that formatted resource text.
            repeatCallNumber[i] = i + String.format(GlobalUtil.getString(context, R.string.times), "");
        }
        //1次、2次、3次、4次、5次、6次、7次、8次、9次
        for (int i = 0;i < waitRingingNumber.length;i++) {
            // Shifted by one: index 0 gives the label for 1.
            waitRingingNumber[i] = (i + 1) + String.format(GlobalUtil.getString(context, R.string.times), "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalUtil.setFABAnimation(fab1);
        // Reloads on every resume, with the progress indicator; onRefresh reloads without it.
        getTelAlarm(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the push observer and closes every dialog this screen added to
        // DialogManager, so none stay open after the activity is gone.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * 从云平台获取该设备的电话参数。
     */
    private void getTelAlarm(boolean isShowProgress) {
        fab1.setEnabled(false);
        // Sends an empty serial if no device is set, though initViews finishes before that can
        // matter.
        HttpUtils.getInstance(context.getApplicationContext()).getTelAlarm(deviceVo != null ? deviceVo.getSn() : "", new LiteHttpListener<RespGetTelAlarm>(context, RespGetTelAlarm.class, isShowProgress) {
            // Per-request flag, true only when this response succeeded; onFinish uses it to decide
            // whether to retake the snapshot.
            private boolean loaded;

            @Override
            public void onResult(RespGetTelAlarm t, String resultInfo) {
                // 3000 is the success code; any other code leaves the views and the type fields
                // unchanged.
                if (t.getErrCode() == 3000) {
                    loaded = true;
                    // A value above the last index falls back to the first mode, e.g.
                    // autoListenMode 5 > 2 gives type1 = 0.
                    type1 = t.getAutoListenMode() > (receivingAlarmTypes.length - 1) ? 0 : t.getAutoListenMode();
                    // Same fallback: repeatCall 12 > 9 gives type2 = 0.
                    type2 = t.getRepeatCall() > (repeatCallNumber.length - 1) ? 0 : t.getRepeatCall();
                    // Wait-ring count is stored 1-based, unlike the other three indices. Values
                    // outside 1 to 9 fall back to 1, so the view index type3 - 1 always stays
                    // within waitRingingNumber.
                    type3 = (t.getCallWaitTimes() > waitRingingNumber.length) || (t.getCallWaitTimes() < 1) ? 1 : t.getCallWaitTimes();
                    // language 2 > 1 gives type4 = 0.
                    type4 = t.getLanguage() > (languages.length - 1) ? 0 : t.getLanguage();

                    tv_1.setText(t.getGsmPwd());
                    tv_2.setText(t.getHostNo());
                    // A group number longer than two characters is shown as "99", e.g. "123" shows
                    // "99", matching the 1 to 2 digit range of the group-number dialog.
                    tv_3.setText(t.getGroupNo().length() > 2 ? "99" : t.getGroupNo());
                    tv_4.setText(GlobalUtil.getValidString(t.getCenterPwd(), false));
                    tv_5.setText(receivingAlarmTypes[type1]);
                    tv_6.setText(repeatCallNumber[type2]);
                    // callWaitTimes 3 gives type3 = 3 and shows waitRingingNumber[2].
                    tv_7.setText(waitRingingNumber[type3 - 1]);
                    tv_8.setText(GlobalUtil.getValidString(t.getInstallLocation(), false));
                    tv_9.setText(languages[type4]);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The snapshot is read back from the text views rather than from the response.
                // goBack then compares exactly the strings the user sees. It is taken again only
                // after a successful load, or when there is none yet, so a failed reload keeps
                // unsaved edits.
                if (loaded || telAlarmModel == null) {
                    telAlarmModel = new TelAlarmModel();
                    telAlarmModel.setGsmPwd(tv_1.getText().toString());
                    telAlarmModel.setHostNo(tv_2.getText().toString());
                    telAlarmModel.setGroupNo(tv_3.getText().toString());
                    telAlarmModel.setCenterPwd(tv_4.getText().toString());
                    telAlarmModel.setAutoListenMode(tv_5.getText().toString());
                    telAlarmModel.setAlarmRepeatCall(tv_6.getText().toString());
                    telAlarmModel.setCallWaitTimes(tv_7.getText().toString());
                    telAlarmModel.setInstallLocation(tv_8.getText().toString());
                    telAlarmModel.setLanguage(tv_9.getText().toString());
                }

                // Stops the refresh spinner and re-enables saving whether or not the load
                // succeeded.
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
                fab1.setEnabled(true);
            }
        });
    }

    /**
     * 发送电话报警参数。
     */
    private void setTelAlarm() {
        // The center password is the only field required to be non-empty here; blank or
        // whitespace-only text aborts with a toast and nothing is sent.
        String centerPwd = tv_4.getText().toString().trim();
        if (centerPwd.isEmpty()) {
            ToastUtil.show(context, R.string.phone_alarm_parameters_toast_please_enter_center_password);
            return;
        }
        // Typed fields are sent as trimmed view text; list settings are sent as their numeric
        // codes, with callWaitTimes 1-based.
        ReqSetTelAlarm setTelAlarm = new ReqSetTelAlarm();
        setTelAlarm.setSn(deviceVo != null ? deviceVo.getSn() : "");
        setTelAlarm.setGsmPwd(tv_1.getText().toString().trim());
        setTelAlarm.setHostNo(tv_2.getText().toString().trim());
        setTelAlarm.setGroupNo(tv_3.getText().toString().trim());
        setTelAlarm.setCenterPwd(centerPwd);
        setTelAlarm.setAutoListenMode(type1);
        setTelAlarm.setRepeatCall(type2);
        setTelAlarm.setCallWaitTimes(type3);
        setTelAlarm.setInstallLocation(tv_8.getText().toString().trim());
        setTelAlarm.setLanguage(type4);
        HttpUtils.getInstance(context.getApplicationContext()).setTelAlarm(setTelAlarm, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                // The screen closes only on success code 3000; on any other result it stays open,
                // so the user's edits are kept.
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.send_success);
                    finish();
                }
            }
        });
    }

    /** 弹出dialog.（id--1:短信编程密码，id--2:主机编号，id--3:组号，id--4:中心密码，id--5:中文安装地址） */
    private void showInputDialog(final int id) {
        // One builder is configured per id and prefilled with the current trimmed text of the
        // matching view; an id outside 1 to 5 gets no title, no length range and an empty prefill.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        String content = "";

        if (id == 1) { //4位数字
            builder.title(R.string.phone_alarm_parameters_dialog_title_sms_programming_password);
            builder.content(R.string.phone_alarm_parameters_dialog_content_sms_programming_password);
            builder.inputType(InputType.TYPE_CLASS_NUMBER);
            // Range 4 to 4 asks for exactly four digits, with the error colour used for
            // out-of-range input.
            builder.inputRange(4, 4, GlobalUtil.getColor(context, R.color.error_color));
            content = tv_1.getText().toString().trim();
        } else if (id == 2) { //4位数字
            builder.title(R.string.phone_alarm_parameters_dialog_title_host_no);
            builder.content(R.string.phone_alarm_parameters_dialog_content_host_no);
            builder.inputType(InputType.TYPE_CLASS_NUMBER);
            builder.inputRange(4, 4, GlobalUtil.getColor(context, R.color.error_color));
            content = tv_2.getText().toString().trim();
        } else if (id == 3) { //1到2位数字
            builder.title(R.string.phone_alarm_parameters_dialog_title_group_no);
            builder.content(R.string.phone_alarm_parameters_dialog_content_group_no);
            builder.inputType(InputType.TYPE_CLASS_NUMBER);
            // One or two digits, in line with the "99" cap applied on load.
            builder.inputRange(1, 2, GlobalUtil.getColor(context, R.color.error_color));
            content = tv_3.getText().toString().trim();
        } else if (id == 4) { //4位数字
            builder.title(R.string.phone_alarm_parameters_dialog_title_center_password);
            builder.content(R.string.phone_alarm_parameters_dialog_content_center_password);
            builder.inputType(InputType.TYPE_CLASS_NUMBER);
            builder.inputRange(4, 4, GlobalUtil.getColor(context, R.color.error_color));
            content = tv_4.getText().toString().trim();
        } else if (id == 5) { //不超过8个字符
            builder.title(R.string.phone_alarm_parameters_dialog_title_chinese_install_address);
            builder.content(R.string.phone_alarm_parameters_dialog_content_chinese_install_address);
            builder.inputType(InputType.TYPE_CLASS_TEXT);
            // Minimum 0, so the install address may be left empty; at most eight characters.
            builder.inputRange(0, 8, GlobalUtil.getColor(context, R.color.error_color));
            content = tv_8.getText().toString().trim();
        }

        builder.positiveText(R.string.positive);
        builder.input("", content, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                // Writes the trimmed input back to the view the dialog was opened for; id 5 maps
                // to tv_8, the install address, not tv_5.
                if (id == 1) {
                    tv_1.setText(input.toString().trim());
                } else if (id == 2) {
                    tv_2.setText(input.toString().trim());
                } else if (id == 3) {
                    tv_3.setText(input.toString().trim());
                } else if (id == 4) {
                    tv_4.setText(input.toString().trim());
                } else if (id == 5) {
                    tv_8.setText(input.toString().trim());
                }
                // Hides the soft keyboard opened for the dialog's input field.
                KeyBoardUtil.hideKeybord(dialog.getInputEditText());
            }
        });
        MaterialDialog dialog = builder.show();
        // Registered so onDestroy can close it if the activity goes away while it is open.
        DialogManager.getInstance().add(dialog);
    }

    /** 弹dialog让用户选择数据。（id--1:接警自动监听，id--2:报警重复拨打次数，id--3:每次呼叫等待响铃次数，id--4:语言选择） */
    private void showSelectorDialog(final int id) {
        // A choice is made by tapping an item; the only button carries the cancel label and
        // changes nothing.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (id == 1) {
            builder.title(R.string.phone_alarm_parameters_dialog_title_receiving_alarm_auto_listen);
            builder.items(receivingAlarmTypes);
        } else if (id == 2) {
            builder.title(R.string.phone_alarm_parameters_dialog_title_alarm_repeat_call_number);
            builder.items(repeatCallNumber);
        } else if (id == 3) {
            builder.title(R.string.phone_alarm_parameters_dialog_title_call_wait_ringing_number);
            builder.items(waitRingingNumber);
        } else if (id == 4) {
            builder.title(R.string.phone_alarm_parameters_dialog_title_language);
            builder.items(languages);
        }
        builder.positiveText(R.string.cancel);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

                // position is an index into the array shown for this id, stored directly for ids
                // 1, 2 and 4.
                if (id == 1) {
                    type1 = position;
                    tv_5.setText(receivingAlarmTypes[type1]);
                } else if (id == 2) {
                    type2 = position;
                    tv_6.setText(repeatCallNumber[type2]);
                } else if (id == 3) {
                    // Wait-ring count converts the 0-based position to the 1-based value: position
                    // 2 stores type3 = 3 and shows waitRingingNumber[2].
                    type3 = position + 1;
                    tv_7.setText(waitRingingNumber[position]);
                } else if (id == 4) {
                    type4 = position;
                    tv_9.setText(languages[type4]);
                }
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Row ll_1 to ll_9 maps to the view tv_1 to tv_9 it edits. Rows 5, 6, 7 and 9 open list
     * dialogs; the others open text dialogs, with row 8 using input id 5.
     */
    @OnClick({R.id.fab1, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6, R.id.ll_7, R.id.ll_8, R.id.ll_9})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab1:
                setTelAlarm();
                break;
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
                showSelectorDialog(1);
                break;
            case R.id.ll_6:
                showSelectorDialog(2);
                break;
            case R.id.ll_7:
                showSelectorDialog(3);
                break;
            case R.id.ll_8:
                showInputDialog(5);
                break;
            case R.id.ll_9:
                showSelectorDialog(4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without the progress dialog; the spinner is stopped in the
        // load's onFinish.
        getTelAlarm(false);
    }

    /**
     * 判断在查询完手机参数和这个页面之间是否有改动,如果有提示用户保存改动
     */
    private void goBack() {
        // No load has finished yet, so there is no snapshot to compare and the screen just closes.
        if (telAlarmModel == null) {
            finish();
            return;
        }
        String s1 = tv_1.getText().toString();
        String s2 = tv_2.getText().toString();
        String s3 = tv_3.getText().toString();
        String s4 = tv_4.getText().toString();
        String s5 = tv_5.getText().toString();
        String s6 = tv_6.getText().toString();
        String s7 = tv_7.getText().toString();
        String s8 = tv_8.getText().toString();
        String s9 = tv_9.getText().toString();
        // All nine shown strings must match the snapshot to leave without asking. Any difference,
        // e.g. a group number changed from "1" to "2", opens the save prompt, even if the same
        // value was re-entered through a different path.
        if (s1.equals(telAlarmModel.getGsmPwd())
                && s2.equals(telAlarmModel.getHostNo())
                && s3.equals(telAlarmModel.getGroupNo())
                && s4.equals(telAlarmModel.getCenterPwd())
                && s5.equals(telAlarmModel.getAutoListenMode())
                && s6.equals(telAlarmModel.getAlarmRepeatCall())
                && s7.equals(telAlarmModel.getCallWaitTimes())
                && s8.equals(telAlarmModel.getInstallLocation())
                && s9.equals(telAlarmModel.getLanguage())) {
            finish();
        } else {
            showIsSaveDialog();
        }
    }

    /** 是否确定要保存改变的内容 */
    private void showIsSaveDialog() {
        // Save calls setTelAlarm, which closes the screen only after a successful send; a blank
        // center password or a failed send leaves it open. Discard closes without sending.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.remind)
                .content(R.string.change_save)
                .positiveText(R.string.save)
                .negativeText(R.string.abandon)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        setTelAlarm();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).show();
        DialogManager.getInstance().add(dialog);
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through goBack and consumed by returning true, so the default
        // back handling can't close the screen around the unsaved-changes check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Observer callback with no behaviour on this screen.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push handling is wrapped in a HandleItem and run through HandleUtil; all the work is
        // in Update.
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Update() {
                // Type 4 carries a DevSetResultMsg. Results 16 and 17 reload the parameters, and
                // every type-4 message is then passed to UpgradeService.finishUI with this
                // activity's class name.
                if (pushType == 4) {
                    int tp = ((DevSetResultMsg) data).getResult();
                    if (tp == 16 || tp == 17) {
                        getTelAlarm(true);
                    }
                    UpgradeService.getInstance().finishUI(context, context.getClass().getName(), deviceVo, data);
                } else if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data); //退出设置操作界面
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false); //显示关注设备到期提醒对话框
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data); //退出设置操作界面
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {

            }
        };

        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }
}

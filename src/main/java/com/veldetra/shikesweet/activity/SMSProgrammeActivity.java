/*
 * Sends an SMS built from a target phone number, a 4-character number, a 4-character password, an
 * IP address and a port, after validating them locally. The screen also registers itself with
 * PushObserver in initViews and removes itself in onDestroy. In between, updatePush turns
 * attention-expiry pushes into toasts or dialogs, running them through HandleUtil. Pressing the
 * floating button runs verify and then sendSMS.
 */
package com.veldetra.shikesweet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.custom.IPEditText;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.github.clans.fab.FloatingActionButton;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.KeyBoardUtil;
import com.veldetra.utils.QrStrUtil;
import com.veldetra.utils.ToastUtil;

import java.util.List;

/**
 * 短信编程
 */
public class SMSProgrammeActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.fab1)
    private FloatingActionButton fab1;
    @ViewInject(R.id.et_tel)
    private EditText et_tel;
    @ViewInject(R.id.et_no)
    private EditText et_no;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.et_ip)
    private IPEditText et_ip;
    @ViewInject(R.id.et_port)
    private EditText et_port;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_sms_programme;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //添加观察者
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.sms_program_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        this.setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                SMSProgrammeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //删除观察者
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalUtil.setFABAnimation(fab1);
    }

    //本地检测
    private String[] verify() {
        // Uses the same pattern as the register screen: the first failing check shows a toast and
        // returns null. If all checks pass, the method returns tel, number, password, IP and port
        // in that index order.
        String[] param = new String[5];
        if (et_tel.getText().toString().trim().isEmpty()) {
            ToastUtil.show(context, R.string.sms_program_error_please_enter_phone_number);
            param = null;
        } else if (!(QrStrUtil.isMobileNo(et_tel.getText().toString().trim()))) {
            ToastUtil.show(context, R.string.sms_program_error_phone_number_format_wrong);
            param = null;
        } else if (et_no.getText().toString().trim().isEmpty()) {
            ToastUtil.show(context, R.string.sms_program_error_please_enter_number);
            param = null;
        } else if (et_no.getText().toString().trim().length() != 4) {
            ToastUtil.show(context, R.string.sms_program_error_number_format_wrong);
            param = null;
        } else if (et_password.getText().toString().trim().isEmpty()) {
            ToastUtil.show(context, R.string.sms_program_error_please_enter_password);
            param = null;
        } else if (et_password.getText().toString().trim().length() != 4) {
            ToastUtil.show(context, R.string.sms_program_error_password_not_correct);
            param = null;
        } else if (et_ip.getText() == null) {
            ToastUtil.show(context, R.string.sms_program_error_ip_address_not_valid);
            param = null;
        } else if (et_port.getText().toString().trim().isEmpty()) {
            ToastUtil.show(context, R.string.sms_program_error_please_enter_port);
            param = null;
        } else {
            param[0] = et_tel.getText().toString().trim();
            param[1] = et_no.getText().toString().trim();
            param[2] = et_password.getText().toString().trim();
            param[3] = et_ip.getText().replace(".", "");
            param[4] = et_port.getText().toString().trim();
        }
        return param;
    }

    //发送短信
    private void sendSMS(String[] param) {
        // Hides the keyboard before sending.
        KeyBoardUtil.hideSoftKeyBoard(context);
        String telNumber = param[0];
        String number = param[1];
        String password = param[2];
        String ip = param[3];
        String port = param[4];
        // The message is fixed Chinese labels joined with the number, password, dot-free IP and
        // port, with no separator between IP and port.
        String msg = "编号" + number + "密码" + password + "用户61编程" + ip + port;
        SmsManager sm = SmsManager.getDefault();
        // 70 characters is the single-part limit for UCS-2 encoded SMS, which the Chinese labels
        // require. Longer text is split by divideMessage, and each part is sent as its own message
        // with the same sent and delivery intents.
        if (msg.trim().length() > 70) { // 长短信形式
            List<String> sms = sm.divideMessage(msg);
            for (String s : sms) {
                sm.sendTextMessage(telNumber, null, s, DDClientService.getSentPI(), DDClientService.getDeliverPI());
            }
        } else { // 短短信形式
            sm.sendTextMessage(telNumber, null, msg, DDClientService.getSentPI(), DDClientService.getDeliverPI());
        }
        // The success toast appears as soon as the send calls return. It does not wait for the
        // sent or delivery intents.
        ToastUtil.show(context, R.string.sms_program_toase_send_sms_success);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @OnClick(R.id.fab1)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.fab1:
                // verify runs twice: once to gate, and once to produce the array passed to
                // sendSMS.
                if (verify() != null)
                    sendSMS(verify());
                break;
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The UI work is wrapped in a HandleItem and handed to HandleUtil, which invokes Update,
        // instead of being done directly in updatePush.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // 103 and 105 show toasts through the admin and auth services, while 102 and 104
                // show reminder dialogs. Any other push type is ignored. For 102 and 104, data
                // must be a TempAtteExpiredMsg or the cast throws.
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
}

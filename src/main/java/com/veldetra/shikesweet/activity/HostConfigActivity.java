/*
 * Lets the user view and edit the server IP and port kept in the "host_config" preferences under
 * hostAddress and hostPort. initViews loads the stored pair into two rows, and tapping a row opens
 * an input dialog that changes only that row's text. The commit button persists both rows, copies
 * them into the global Constant address fields, then leaves. The key field decides how the screen
 * is left. Back, from the toolbar or the hardware key, refuses to leave while either stored value
 * is empty and offers a dialog that can shut the whole app down.
 */
package com.veldetra.shikesweet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dratelor.JniUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.KeyBoardUtil;
import com.veldetra.utils.QrAppUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 服务器设置
 */

public class HostConfigActivity extends BaseActivity {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    /**
     * These two rows are the editing buffer: save() persists their text, not the ip and port
     * fields.
     */
    @ViewInject(R.id.tv_ip)
    private TextView tv_ip;
    @ViewInject(R.id.tv_port)
    private TextView tv_port;

    /**
     * Caches of the last values read from preferences, reloaded in goBack and save before every
     * check.
     */
    private String ip = "";
    private String port = "";
    /**
     * Routing tag: "GUIDE" opens MainActivity on leaving, "LOGIN" just finishes; any other value,
     * including null, leaves the screen open.
     */
    private String key = "LOGIN";

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_host_config;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Kept across recreation so the routing chosen from the launching intent is not lost.
        outState.putString("key", key);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        key = savedInstanceState.getString("key");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mToolbar.setTitle(GlobalUtil.getString(context,R.string.servers_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context,R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });
        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null) {
            // Any extras bundle overwrites the "LOGIN" default, so extras without a "GUIDE" entry
            // set key to null.
            key = intent.getExtras().getString("GUIDE");
        }
        ip = (String) SPUtil.getParam(context, "host_config", "hostAddress", "");
        port = (String) SPUtil.getParam(context, "host_config", "hostPort", "");
        // Stored values are shown only when both exist; otherwise both rows fall back to resource
        // texts, which commit would then persist unchanged.
        if(ip.isEmpty() || port.isEmpty()){
            tv_ip.setText(getResources().getString(R.string.http_ip_address));
            tv_port.setText(getResources().getString(R.string.http_port));
        }else {
            tv_ip.setText(ip);
            tv_port.setText(port);
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * 显示输入对话框
     * @param id
     */
    private void showInputDialog(final int id){
        // id 1 edits the IP and id 2 the port; any other id builds a dialog with no title, limits
        // or effect on input.
        String content = "";
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if(id == 1){
            builder.title(R.string.servers_dialog_title_ip_address);
            builder.content(R.string.servers_dialog_content_ip_address);
            builder.inputType(InputType.TYPE_CLASS_TEXT);
            // The IP may be 1 to 20 characters of free text and is not checked further.
            builder.inputRange(1,20,GlobalUtil.getColor(context,R.color.error_color));
            content = tv_ip.getText().toString().trim();
        }else if(id == 2){
            builder.title(R.string.servers_dialog_title_port);
            builder.content(R.string.servers_dialog_content_port);
            builder.inputType(InputType.TYPE_CLASS_NUMBER);
            // At most 5 digits, so values up to 99999 reach the range check below.
            builder.inputRange(1,5,GlobalUtil.getColor(context,R.color.error_color));
            content = tv_port.getText().toString().trim();
        }
        builder.positiveColorRes(R.color.theme_color);
        builder.widgetColorRes(R.color.theme_color);
        builder.positiveText(R.string.positive);
        // Prefilled with the row's current text, so re-editing starts from the last entry.
        builder.input("", content,false,new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                if(id == 1){
                    tv_ip.setText(input.toString().trim());
                }else if(id == 2){
                    // Example: "70000" passes the 5-digit limit but exceeds 65535, so a toast
                    // shows and the row keeps its old text; "8080" is accepted. This local shadows
                    // the port field.
                    int port = Integer.parseInt(input.toString().trim());
                    if(port < 0 || port > 65535){
                        ToastUtil.show(context,R.string.please_enter_the_correct_port);
                    } else {
                        tv_port.setText(input.toString().trim());
                    }
                }
                // The keyboard is hidden whether or not the input was accepted.
                KeyBoardUtil.hideKeybord(dialog.getInputEditText());
            }
        });
        MaterialDialog dialog = builder.show();
        // Registered so closeAll in onDestroy dismisses it if still open.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 显示提示对话框
     */
    private void showHintDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.register_dialog_title_not_configured_necessary_parameters);
        builder.content(R.string.register_dialog_content_not_configured_necessary_parameters);
        // Not cancelable, so the user must press a button; only the negative button has a handler,
        // which exits the app.
        builder.cancelable(false);
        builder.positiveText(R.string.register_dialog_positive_not_configured_necessary_parameters);
        builder.negativeText(R.string.register_dialog_negative_not_configured_necessary_parameters);
        builder.positiveColorRes(R.color.theme_color);
        builder.negativeColorRes(R.color.theme_color);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                exitSweet();
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Notifications are cancelled and the service flags cleared on the calling thread; native SDK
     * teardown, service stop, finishing activities and process exit run on a new thread.
     */
    private void exitSweet(){
        if(DDClientService.notificationManager != null){
            DDClientService.notificationManager.cancelAll();
        }
        Constant.serviceIsRunning = false;
        Constant.isRestartService = false;
        new Thread(new Runnable() {
            public void run() {
                JniUtil.deinitSDK();
                QrAppUtil.stopRunningService(context, DDClientService.class.getName());
                MyApplication.finishAllActivity();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }).start();
    }

    /**
     * 返回
     */
    private void goBack(){
        // Reads preferences, not the rows, so unsaved dialog edits do not count as configured.
        ip = (String) SPUtil.getParam(context, "host_config", "hostAddress", "");
        port = (String) SPUtil.getParam(context, "host_config", "hostPort", "");
        if(ip.isEmpty() || port.isEmpty()){
            showHintDialog();
            return;
        }
        if("GUIDE".equals(key)){
            Intent it = new Intent(context, MainActivity.class);
            it.putExtra("ENTER_MAIN_KEY","NARMAL");
            startActivity(it);
            finish();
        }else if("LOGIN".equals(key)){
            finish();
        }
    }

    /**
     * 保存服务器设置
     */
    private void save(){
        // Trimmed row text is stored without further validation, then read back so the globals
        // match what preferences hold.
        SPUtil.setParam(context,"host_config","hostAddress",tv_ip.getText().toString().trim());
        SPUtil.setParam(context,"host_config","hostPort",tv_port.getText().toString().trim());
        ip = (String) SPUtil.getParam(context, "host_config", "hostAddress", "");
        port = (String) SPUtil.getParam(context, "host_config", "hostPort", "");

        // The push and common addresses reuse the HTTP IP.
        Constant.HTTP_IP_ADDRESS = ip;
        Constant.HTTP_PORT = port;
        Constant.PUSH_ADDRESS = Constant.HTTP_IP_ADDRESS;
        Constant.IP_ADDRESS_COMMON = Constant.HTTP_IP_ADDRESS;

        Constant.HEADER_DOWNLOAD_ADDRESS = Constant.HTTP_KEY+Constant.HTTP_IP_ADDRESS+":"+Constant.HTTP_PORT;
        Constant.HTTP_PROTOCOL_ADDRESS = Constant.HTTP_KEY+Constant.HTTP_IP_ADDRESS+":"+Constant.HTTP_PORT+Constant.HTTP_SHIKE_SKSYS;

        ToastUtil.show(context,R.string.save_success);

        // Same routing as goBack, but without its empty-value check.
        if("GUIDE".equals(key)){
            Intent it = new Intent(context, MainActivity.class);
            it.putExtra("ENTER_MAIN_KEY","NARMAL");
            startActivity(it);
            finish();
        }else if("LOGIN".equals(key)){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the input and hint dialogs registered with DialogManager before the activity
        // goes away.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @OnClick(value = {R.id.ll_ip,R.id.ll_port,R.id.btn_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ip:
                showInputDialog(1);
                break;
            case R.id.ll_port:
                showInputDialog(2);
                break;
            case R.id.btn_commit:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through goBack so the empty-value check can stop it; other
        // keys go to the base class.
        boolean bRet = false;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                bRet = true;
                break;

            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }
        return bRet;
    }
}

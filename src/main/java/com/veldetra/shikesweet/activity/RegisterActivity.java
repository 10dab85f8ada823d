/*
 * Handles user registration: checks five text fields locally and, when they pass, sends a register
 * request whose success opens a dialog that closes the screen. Each field has a clear button,
 * which the focus listener and the text watcher keep visible only while that field has focus and
 * holds text. The text watcher also cuts typed or pasted text down to each field's maximum length.
 * verifyRegisterInfo either marks the first bad field and returns null, or returns the values in a
 * fixed order that register reads by index. The success dialog is added to DialogManager so that
 * onDestroy can close it.
 */
package com.veldetra.shikesweet.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.ReqRegister;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrMd5;
import com.veldetra.utils.QrStrUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.et_content1)
    private MaterialEditText et_content1; //用户名
    @ViewInject(R.id.et_content2)
    private MaterialEditText et_content2; //账号
    @ViewInject(R.id.et_content3)
    private MaterialEditText et_content3; //密码
    @ViewInject(R.id.et_content4)
    private MaterialEditText et_content4; //密码确认
    @ViewInject(R.id.et_content5)
    private MaterialEditText et_content5; //邮箱
    /**
     * Clear buttons pair with et_content1..5 by number: btn_clear1 empties et_content1, and so on.
     * The listeners below show and hide them using the same numbering.
     */
    @ViewInject(R.id.btn_clear1)
    private ImageView btn_clear1;
    @ViewInject(R.id.btn_clear2)
    private ImageView btn_clear2;
    @ViewInject(R.id.btn_clear3)
    private ImageView btn_clear3;
    @ViewInject(R.id.btn_clear4)
    private ImageView btn_clear4;
    @ViewInject(R.id.btn_clear5)
    private ImageView btn_clear5;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.register_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        this.setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {  //返回
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });

        // Only the two password fields get an explicit sans-serif typeface.
        et_content3.setTypeface(Typeface.SANS_SERIF);
        et_content4.setTypeface(Typeface.SANS_SERIF);
        // The number given to each listener picks which field and clear button it acts on, so the
        // numbers must match the field suffixes.
        et_content1.addTextChangedListener(new MyTextWatcher(1));
        et_content2.addTextChangedListener(new MyTextWatcher(2));
        et_content3.addTextChangedListener(new MyTextWatcher(3));
        et_content4.addTextChangedListener(new MyTextWatcher(4));
        et_content5.addTextChangedListener(new MyTextWatcher(5));

        et_content1.setOnFocusChangeListener(new MyFocusChangeListener(1));
        et_content2.setOnFocusChangeListener(new MyFocusChangeListener(2));
        et_content3.setOnFocusChangeListener(new MyFocusChangeListener(3));
        et_content4.setOnFocusChangeListener(new MyFocusChangeListener(4));
        et_content5.setOnFocusChangeListener(new MyFocusChangeListener(5));
    }

    //验证用户输入注册信息
    private String[] verifyRegisterInfo() {
        // The checks run as one else-if chain, so only the first failing rule sets an error and
        // the later fields are not checked. For example, account "abc" fails the 6-character
        // minimum, so only et_content2 shows an error and null is returned.
        String[] param = new String[5];
        //获取注册信息
        String name = et_content1.getText().toString().trim();
        String account = et_content2.getText().toString().trim();
        String password = et_content3.getText().toString().trim();
        String confirmPass = et_content4.getText().toString().trim();
        String email = et_content5.getText().toString().trim();

        //验证注册信息
        if (name.length() < 1) {
            et_content1.setError(GlobalUtil.getString(context, R.string.register_error_please_enter_your_name));
            param = null;
        } else if (name.length() > 20) {
            et_content1.setError(GlobalUtil.getString(context, R.string.register_error_name_cannot_exceed_20_characters));
            param = null;
        } else if (account.length() < 1) {
            et_content2.setError(GlobalUtil.getString(context, R.string.register_error_please_enter_account));
            param = null;
        } else if (account.length() < 6) {
            et_content2.setError(GlobalUtil.getString(context, R.string.register_error_account_cannot_be_less_than_6_characters));
            param = null;
        } else if (account.length() > 20) {
            et_content2.setError(GlobalUtil.getString(context, R.string.register_error_account_cannot_exceed_20_characters));
            param = null;
        } else if (password.length() < 1) {
            et_content3.setError(GlobalUtil.getString(context, R.string.register_error_please_enter_password));
            param = null;
        } else if (password.length() < 6) {
            et_content3.setError(GlobalUtil.getString(context, R.string.register_error_password_cannot_be_less_than_6_characters));
            param = null;
        } else if (password.length() > 16) {
            et_content3.setError(GlobalUtil.getString(context, R.string.register_error_password_cannot_exceed_16_characters));
            param = null;
        } else if (confirmPass.length() < 1) {
            et_content4.setError(GlobalUtil.getString(context, R.string.register_error_please_enter_confirm_password));
            param = null;
        } else if (!password.equals(confirmPass)) {
            et_content4.setError(GlobalUtil.getString(context, R.string.register_error_the_two_passwords_you_typed_do_not_match));
            param = null;
        } else if (email.length() < 1) {
            et_content5.setError(GlobalUtil.getString(context, R.string.register_error_please_enter_encrypted_email));
            param = null;
        } else if (!QrStrUtil.isEmail(email)) {
            et_content5.setError(GlobalUtil.getString(context, R.string.register_error_please_enter_the_correct_email_format));
            param = null;
        } else {
            // Index order (name, account, password, confirmation, email) is the contract that
            // register relies on.
            param[0] = name;
            param[1] = account;
            param[2] = password;
            param[3] = confirmPass;
            param[4] = email;
        }
        return param;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes dialogs registered with DialogManager, including the success dialog from
        // showHintDialog, before the activity is torn down.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @OnClick({R.id.btn_register, R.id.btn_clear1, R.id.btn_clear2, R.id.btn_clear3, R.id.btn_clear4, R.id.btn_clear5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                // verifyRegisterInfo is evaluated twice. The first call gates the request, and the
                // second re-reads the fields to build the array handed to register.
                if (verifyRegisterInfo() != null)
                    register(verifyRegisterInfo());
                break;
            case R.id.btn_clear1:
                // Setting empty text fires the text watcher, which hides this field's clear button
                // because the field is focused and now empty.
                et_content1.setText("");
                break;
            case R.id.btn_clear2:
                et_content2.setText("");
                break;
            case R.id.btn_clear3:
                et_content3.setText("");
                break;
            case R.id.btn_clear4:
                et_content4.setText("");
                break;
            case R.id.btn_clear5:
                et_content5.setText("");
                break;
        }
    }

    /**
     * Builds the request from the validated array. The confirmation (params[3]) is not sent, since
     * it only served the equality check.
     */
    private void register(final String[] params) {
        //获取注册信息
        String name = params[0];
        String account = params[1];
        String password = params[2];
        String email = "";
        // The value from the email field (params[4]) goes into passAns, while email, address, ID
        // card number and phone are sent empty and gender is sent as 0.
        String passAns = params[4];
        String address = "";
        int gender = 0;
        String IdCardNo = "";
        String tel = "";
        ReqRegister reqRegister = new ReqRegister();
        reqRegister.setName(name);
        reqRegister.setAccount(account);
        // The password is passed through QrMd5.MD5 before it is put into the request.
        reqRegister.setPassword(QrMd5.MD5(password));
        reqRegister.setEmail(email);
        reqRegister.setPassAns(passAns);
        reqRegister.setAddress(address);
        reqRegister.setGender(gender);
        reqRegister.setIdCardNo(IdCardNo);
        reqRegister.setTel(tel);
        HttpUtils.getInstance(context.getApplicationContext()).userRegister(reqRegister, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo result, String message) {
                // Only error code 3000 leads to the dialog. Any other code returned through
                // onResult produces no feedback here.
                if (result.getErrCode() == 3000) {   //注册成功
                    showHintDialog(params);
                }
            }

            @Override
            public void onFail(int e, String message) {
                // Transport or server failures show the listener's message as a toast.
                ToastUtil.show(RegisterActivity.this.context, message);
            }
        });
    }

    private void showHintDialog(final String[] params) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.register_dialog_title_registered_successfully);
        builder.content(R.string.register_dialog_content_registered_successfully);
        builder.positiveText(R.string.register_dialog_positive_registered_successfully);
        // Not cancelable, so the positive button is the only way out, and it finishes the
        // activity.
        builder.cancelable(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                RegisterActivity.this.finish();
            }
        });
        MaterialDialog dialog = builder.show();
        // Registering the dialog lets onDestroy close it if the activity goes away while it is
        // still showing.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Shows a field's clear button when the field gains focus with text in it, and hides it when
     * the field is empty or loses focus. An id outside 1–5 changes nothing.
     */
    private class MyFocusChangeListener implements View.OnFocusChangeListener {
        int id = -1;

        public MyFocusChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onFocusChange(View view, boolean focus) {
            if (focus) {
                // Casts to MaterialEditText, so this listener must only be attached to those
                // fields.
                if (((MaterialEditText) view).getText().toString().length() > 0) {
                    if (id == 1)
                        btn_clear1.setVisibility(View.VISIBLE);
                    else if (id == 2)
                        btn_clear2.setVisibility(View.VISIBLE);
                    else if (id == 3)
                        btn_clear3.setVisibility(View.VISIBLE);
                    else if (id == 4)
                        btn_clear4.setVisibility(View.VISIBLE);
                    else if (id == 5)
                        btn_clear5.setVisibility(View.VISIBLE);
                } else {
                    if (id == 1)
                        btn_clear1.setVisibility(View.GONE);
                    else if (id == 2)
                        btn_clear2.setVisibility(View.GONE);
                    else if (id == 3)
                        btn_clear3.setVisibility(View.GONE);
                    else if (id == 4)
                        btn_clear4.setVisibility(View.GONE);
                    else if (id == 5)
                        btn_clear5.setVisibility(View.GONE);
                }
            } else {
                if (id == 1)
                    btn_clear1.setVisibility(View.GONE);
                else if (id == 2)
                    btn_clear2.setVisibility(View.GONE);
                else if (id == 3)
                    btn_clear3.setVisibility(View.GONE);
                else if (id == 4)
                    btn_clear4.setVisibility(View.GONE);
                else if (id == 5)
                    btn_clear5.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps clear-button visibility current while typing and caps input length: 20 for name,
     * account and email, and 16 for both password fields.
     */
    private class MyTextWatcher implements TextWatcher {
        int id = -1;

        public MyTextWatcher(int id) {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String content = charSequence.toString();
            // The visibility update happens only for the focused field. This way, programmatic
            // text changes on other fields do not show their buttons.
            if (id == 1) {
                if (et_content1.hasFocus()) {
                    if (content.length() > 0) {
                        btn_clear1.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear1.setVisibility(View.GONE);
                    }
                }
                // Over-limit text is clipped in place. For example, pasting 25 characters into the
                // name field shows a toast, keeps the first 20, and moves the cursor to the end.
                // setText fires this method again with 20 characters, which fails the > 20 test,
                // so it does not loop.
                if (content.length() > 20) {
                    ToastUtil.show(context, R.string.register_error_name_cannot_exceed_20_characters);
                    et_content1.setText(content.substring(0, 20));
                    // After setText, the cursor is placed explicitly at the end of the clipped
                    // text.
                    et_content1.setSelection(et_content1.getText().toString().length());
                }
            } else if (id == 2) {
                if (et_content2.hasFocus()) {
                    if (content.length() > 0) {
                        btn_clear2.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear2.setVisibility(View.GONE);
                    }
                }
                if (content.length() > 20) {
                    ToastUtil.show(context, R.string.register_error_account_cannot_exceed_20_characters);
                    et_content2.setText(content.substring(0, 20));
                    et_content2.setSelection(et_content2.getText().toString().length());
                }
            } else if (id == 3) {
                if (et_content3.hasFocus()) {
                    if (content.length() > 0) {
                        btn_clear3.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear3.setVisibility(View.GONE);
                    }
                }
                if (content.length() > 16) {
                    ToastUtil.show(context, R.string.register_error_password_cannot_exceed_16_characters);
                    et_content3.setText(content.substring(0, 16));
                    et_content3.setSelection(et_content3.getText().toString().length());
                }
            } else if (id == 4) {
                if (et_content4.hasFocus()) {
                    if (content.length() > 0) {
                        btn_clear4.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear4.setVisibility(View.GONE);
                    }
                }
                if (content.length() > 16) {
                    ToastUtil.show(context, R.string.register_error_confirm_password_cannot_exceed_16_characters);
                    et_content4.setText(content.substring(0, 16));
                    et_content4.setSelection(et_content4.getText().toString().length());
                }
            } else if (id == 5) {
                if (et_content5.hasFocus()) {
                    if (content.length() > 0) {
                        btn_clear5.setVisibility(View.VISIBLE);
                    } else {
                        btn_clear5.setVisibility(View.GONE);
                    }
                }
                if (content.length() > 20) {
                    ToastUtil.show(context, R.string.register_error_encrypted_email_cannot_exceed_20_characters);
                    et_content5.setText(content.substring(0, 20));
                    et_content5.setSelection(et_content5.getText().toString().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}

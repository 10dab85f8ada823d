/*
 * Resets a forgotten password. The user enters an account, an email and a new password twice, and
 * verifyUserInfo checks them in order. commit then sends the account, the email and the QrMd5
 * digest of the new password to HttpUtils.findPassword. On a 3000 reply a worker thread rewrites
 * each locally saved login entry and posts message 0 to mHandler, and onHandleMessage shows the
 * success toast and closes the screen. Each of the four fields has a clear button, and each field
 * gets its own MyTextWatcher and MyFocusChangeListener, told apart by an id from 1 to 4. Together
 * they keep the button visible only while its field is focused and non-empty, and the watcher also
 * cuts over-long input.
 */
package com.veldetra.shikesweet.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.DBService;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.ForgetPwdPameraVo;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrMd5;
import com.veldetra.utils.QrStrUtil;
import com.veldetra.utils.ToastUtil;

import java.util.List;

public class FindPasswordActivity extends BaseActivity
{
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.et_content1)
    private MaterialEditText et_content1;
    @ViewInject(R.id.btn_clear1)
    private ImageView btn_clear1;
    @ViewInject(R.id.et_content2)
    private MaterialEditText et_content2;
    @ViewInject(R.id.btn_clear2)
    private ImageView btn_clear2;
    @ViewInject(R.id.et_content3)
    private MaterialEditText et_content3;
    @ViewInject(R.id.btn_clear3)
    private ImageView btn_clear3;
    @ViewInject(R.id.et_content4)
    private MaterialEditText et_content4;
    @ViewInject(R.id.btn_clear4)
    private ImageView btn_clear4;

    @Override
    protected void init()
    {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.activity_find_password;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.find_pwd_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Only the two password fields are set to the sans-serif typeface; the account and email
        // fields keep their default.
        et_content3.setTypeface(Typeface.SANS_SERIF);
        et_content4.setTypeface(Typeface.SANS_SERIF);

        // The ids 1 to 4 tie each watcher and focus listener to the matching et_content and
        // btn_clear pair. Any other id would make them do nothing.
        et_content1.addTextChangedListener(new MyTextWatcher(1));
        et_content2.addTextChangedListener(new MyTextWatcher(2));
        et_content3.addTextChangedListener(new MyTextWatcher(3));
        et_content4.addTextChangedListener(new MyTextWatcher(4));

        et_content1.setOnFocusChangeListener(new MyFocusChangeListener(1));
        et_content2.setOnFocusChangeListener(new MyFocusChangeListener(2));
        et_content3.setOnFocusChangeListener(new MyFocusChangeListener(3));
        et_content4.setOnFocusChangeListener(new MyFocusChangeListener(4));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        DialogManager.getInstance().closeAll();
        // This drops messages already queued on mHandler, such as a pending message 0 from the
        // reset thread.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 检查用户输入的数据格式的合理性
     */
    private String[] verifyUserInfo()
    {
        // Returns the four trimmed values in field order, or null as soon as one check fails. The
        // failing field gets a setError message and later fields are not checked. The account must
        // be 6 to 20 characters and the new password 6 to 16. For example, the account "abcde" (5
        // characters) stops at the second branch with the less-than-6 error.
        String[] info = new String[4];
        String str1 = et_content1.getText().toString().trim();
        String str2 = et_content2.getText().toString().trim();
        String str3 = et_content3.getText().toString().trim();
        String str4 = et_content4.getText().toString().trim();
        if (str1.length() < 1)
        {
            et_content1.setError(GlobalUtil.getString(context, R.string.find_pwd_error_please_enter_account));
            return null;
        }
        else if (str1.length() < 6)
        {
            et_content1.setError(GlobalUtil.getString(context,
                    R.string.find_pwd_error_account_cannot_be_less_than_6_characters));
            return null;
        }
        else if (str1.length() > 20)
        {
            et_content1.setError(GlobalUtil.getString(context,
                    R.string.find_pwd_error_account_cannot_exceed_20_characters));
            return null;
        }
        else if (str2.length() < 1)
        {
            et_content2.setError(GlobalUtil.getString(context, R.string.find_pwd_error_please_enter_encrypted_email));
            return null;
        }
        else if (!QrStrUtil.isEmail(str2))
        {
            et_content2.setError(GlobalUtil.getString(context,
                    R.string.find_pwd_error_please_enter_the_correct_email_format));
            return null;
        }
        else if (str3.length() < 1)
        {
            et_content3.setError(GlobalUtil.getString(context, R.string.find_pwd_error_please_enter_new_password));
            return null;
        }
        else if (str3.length() < 6)
        {
            et_content3.setError(GlobalUtil.getString(context,
                    R.string.find_pwd_error_password_cannot_be_less_than_6_characters));
            return null;
        }
        else if (str3.length() > 16)
        {
            et_content3.setError(GlobalUtil.getString(context,
                    R.string.find_pwd_error_new_password_cannot_exceed_16_characters));
            return null;
        }
        else if (str4.length() < 1)
        {
            et_content4.setError(GlobalUtil.getString(context,
                    R.string.find_pwd_error_please_enter_confirm_new_password));
            return null;
        }
        else if (!str3.equals(str4))
        {
            et_content4.setError(GlobalUtil.getString(context,
                    R.string.find_pwd_error_the_two_passwords_you_typed_do_not_match));
            return null;
        }
        {
            info[0] = str1;
            info[1] = str2;
            info[2] = str3;
            info[3] = str4;
        }
        return info;
    }

    @OnClick({R.id.btn_commit, R.id.btn_clear1, R.id.btn_clear2, R.id.btn_clear3, R.id.btn_clear4})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_commit:
            {
                // verifyUserInfo runs twice: once as the gate and once to build the array handed
                // to commit. Nothing changes the fields between the two calls, so the second call
                // returns the same values.
                if (verifyUserInfo() != null)
                {
                    commit(verifyUserInfo());
                }
            }
            break;
            case R.id.btn_clear1:
            {
                // Clearing through setText fires MyTextWatcher, which hides this clear button
                // again if the field still has focus.
                et_content1.setText("");
            }
            break;
            case R.id.btn_clear2:
            {
                et_content2.setText("");
            }
            break;
            case R.id.btn_clear3:
            {
                et_content3.setText("");
            }
            break;
            case R.id.btn_clear4:
            {
                et_content4.setText("");
            }
            break;
            default:
            {
            }
            break;
        }
    }

    private void commit(String[] params)
    {
        ForgetPwdPameraVo forgetPwdPameraVo = new ForgetPwdPameraVo();
        // params follows verifyUserInfo's order. The email at index 1 is sent as the pass answer,
        // and the confirmation at index 3 is not sent.
        forgetPwdPameraVo.setAccount(params[0]);
        forgetPwdPameraVo.setPassAns(params[1]);
        // The new password is sent only as QrMd5.MD5 of its trimmed text, not as the raw text.
        forgetPwdPameraVo.setNewPwd(QrMd5.MD5(params[2]));
        HttpUtils.getInstance(context.getApplicationContext()).findPassword(forgetPwdPameraVo,
                new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class)
                {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo)
                    {
                        if (respBaseInfo.getErrCode() == 3000)
                        {
                            // The saved accounts are rewritten on a new thread, so the DBService
                            // reads and writes stay off the main thread. The toast and finish
                            // follow through mHandler, not from this thread.
                            new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    List<SaveAccountDB> data = DBService.getInstance(context.getApplicationContext())
                                            .getLoginParamsList();
                                    if (null != data && !data.isEmpty())
                                    {
                                        for (SaveAccountDB db : data)
                                        {
                                            // Each saved entry is written back with the same head
                                            // URL (passed through getValidString), the same
                                            // account and the same lately flag, but with an empty
                                            // string and true, false in the other slots.
                                            DBService.getInstance(context.getApplicationContext()).saveLoginParams(
                                                    new SaveAccountDB(GlobalUtil.getValidString(db.getHeadUrl()), db
                                                            .getAccount(), "", true, false, db.isLately()));
                                        }
                                    }
                                    // This is sent after the loop whether or not any saved entries
                                    // were found.
                                    mHandler.sendMessage(mHandler.obtainMessage(0));
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg)
                    {
                        // A failure shows the listener's message text directly and sets no field
                        // errors.
                        ToastUtil.show(context, msg);
                    }
                });
    }

    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj)
    {
        super.onHandleMessage(what, arg1, arg2, obj);
        switch (what)
        {
            case 0:
            {
                // Case 0 is the message the reset thread sends after rewriting the saved accounts;
                // it ends the activity.
                ToastUtil.show(context, R.string.find_pwd_toast_password_reset_successfully);
                finish();
            }
            break;
            default:
            {
            }
            break;
        }
    }

    /**
     * On gaining focus, shows the field's clear button only if the field already has text. On
     * losing focus, hides the button.
     */
    private class MyFocusChangeListener implements View.OnFocusChangeListener
    {
        int id = -1;

        public MyFocusChangeListener(int id)
        {
            this.id = id;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                if (((MaterialEditText) v).getText().toString().length() > 0)
                {
                    if (id == 1)
                    {
                        btn_clear1.setVisibility(View.VISIBLE);
                    }
                    else if (id == 2)
                    {
                        btn_clear2.setVisibility(View.VISIBLE);
                    }
                    else if (id == 3)
                    {
                        btn_clear3.setVisibility(View.VISIBLE);
                    }
                    else if (id == 4)
                    {
                        btn_clear4.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (id == 1)
                    {
                        btn_clear1.setVisibility(View.GONE);
                    }
                    else if (id == 2)
                    {
                        btn_clear2.setVisibility(View.GONE);
                    }
                    else if (id == 3)
                    {
                        btn_clear3.setVisibility(View.GONE);
                    }
                    else if (id == 4)
                    {
                        btn_clear4.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                // Losing focus hides the button even when the field has text, so a filled field
                // that is not focused shows no clear button.
                if (id == 1)
                {
                    btn_clear1.setVisibility(View.GONE);
                }
                else if (id == 2)
                {
                    btn_clear2.setVisibility(View.GONE);
                }
                else if (id == 3)
                {
                    btn_clear3.setVisibility(View.GONE);
                }
                else if (id == 4)
                {
                    btn_clear4.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A watcher for one field, chosen by id. While its field has focus it shows or hides the clear
     * button depending on whether the text is empty, and it cuts text that goes past the field's
     * cap.
     */
    private class MyTextWatcher implements TextWatcher
    {
        int id = -1;

        public MyTextWatcher(int id)
        {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String content = s.toString();
            if (id == 1)
            {
                // The focus check means that setText on a field without focus does not change its
                // button.
                if (et_content1.hasFocus())
                {
                    if (content.length() > 0)
                    {
                        btn_clear1.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btn_clear1.setVisibility(View.GONE);
                    }
                }
                // Pasting 25 characters cuts the text to its first 20. That setText fires
                // onTextChanged again with 20 characters, which passes this test, so the repeat
                // ends after one round, and the cursor is then moved to the end. The caps are 20
                // for the account and email and 16 for both passwords.
                if (content.length() > 20)
                {
                    ToastUtil.show(context,
                            R.string.find_pwd_error_account_cannot_exceed_20_characters);
                    et_content1.setText(content.substring(0, 20));
                    et_content1.setSelection(et_content1.getText().toString().length());
                }

            }
            else if (id == 2)
            {
                if (et_content2.hasFocus())
                {
                    if (content.length() > 0)
                    {
                        btn_clear2.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btn_clear2.setVisibility(View.GONE);
                    }
                }
                // The email field is capped at 20 here, although verifyUserInfo sets no upper
                // length for it.
                if (content.length() > 20)
                {
                    ToastUtil.show(context,
                            R.string.find_pwd_error_encrypted_email_cannot_exceed_20_characters);
                    et_content2.setText(content.substring(0, 20));
                    et_content2.setSelection(et_content2.getText().toString().length());
                }
            }
            else if (id == 3)
            {
                if (et_content3.hasFocus())
                {
                    if (content.length() > 0)
                    {
                        btn_clear3.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btn_clear3.setVisibility(View.GONE);
                    }
                }
                // This matches the 16-character ceiling that verifyUserInfo checks for the new
                // password.
                if (content.length() > 16)
                {
                    ToastUtil.show(context,
                            R.string.find_pwd_error_new_password_cannot_exceed_16_characters);
                    et_content3.setText(content.substring(0, 16));
                    et_content3.setSelection(et_content3.getText().toString().length());
                }
            }
            else if (id == 4)
            {
                if (et_content4.hasFocus())
                {
                    if (content.length() > 0)
                    {
                        btn_clear4.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        btn_clear4.setVisibility(View.GONE);
                    }
                }
                // The confirmation field gets the same 16-character cap, shown with its own
                // message.
                if (content.length() > 16)
                {
                    ToastUtil.show(context,
                            R.string.find_pwd_error_confirm_new_password_cannot_exceed_16_characters);
                    et_content4.setText(content.substring(0, 16));
                    et_content4.setSelection(et_content4.getText().toString().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj){}
}

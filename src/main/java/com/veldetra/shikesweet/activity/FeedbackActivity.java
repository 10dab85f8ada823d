/*
 * Collects a feedback message with an optional phone number and email, checks them when the
 * floating button is clicked, and sends them to the server through HttpUtils.commitFeedBack. For
 * its whole life the activity is also registered with the PushObserver singleton, so push messages
 * reach updatePush. updatePush hands the display work to HandleUtil and picks a toast or a dialog
 * by push type. Registration happens in initViews and is undone in onDestroy, which also closes
 * any dialogs held by DialogManager.
 */
package com.veldetra.shikesweet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.ReqAdvice;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.github.clans.fab.FloatingActionButton;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrStrUtil;
import com.veldetra.utils.ToastUtil;

public class FeedbackActivity extends BaseActivity implements PushObserver.IPushObserver
{
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.fab1)
    private FloatingActionButton fab1;

    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_email)
    private EditText et_email;
    @ViewInject(R.id.icon1)
    private ImageView icon1;
    @ViewInject(R.id.icon2)
    private ImageView icon2;

    @Override
    protected void init()
    {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.activity_feedback;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        // This registration is paired with removeObserver in onDestroy, so the activity is listed
        // as a push observer only between those two calls.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.feedback_page_title));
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
        icon1.setColorFilter(GlobalUtil.getColor(context, R.color.md_grey_500));
        icon2.setColorFilter(GlobalUtil.getColor(context, R.color.md_grey_500));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This runs on every resume, not only the first, so the button animation replays each time
        // the screen comes back to the foreground.
        GlobalUtil.setFABAnimation(fab1);
    }

    @Override
    protected void onDestroy()
    {
        PushObserver.getInstance().removeObserver(this);
        // Dialogs still open through DialogManager are closed before the activity goes away.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @OnClick({R.id.fab1})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fab1:
            { // 提交信息
                // The checks run in order and only the first failure is reported. The content is
                // trimmed, so input made only of spaces counts as empty. Phone and email are
                // optional: each is checked only when its trimmed text is non-empty. For example,
                // a blank phone with the email "a@b" skips the phone test and goes straight to
                // QrStrUtil.isEmail.
                if (et_content.getText().toString().trim().isEmpty())
                {
                    ToastUtil.show(context, R.string.feedback_error_please_enter_valid_content);
                }
                else if (et_content.getText().toString().trim().length() < 10)
                {
                    // Length is measured after trimming, so nine characters padded with spaces
                    // still fail this check.
                    ToastUtil.show(context, R.string.feedback_error_feedback_content_at_least_10_character);
                }
                else if (!et_phone.getText().toString().trim().isEmpty()
                        && !QrStrUtil.isMobileNo(et_phone.getText().toString().trim()))
                {
                    ToastUtil.show(context, R.string.feedback_error_please_enter_correct_phone_number_format);
                }
                else if (!et_email.getText().toString().trim().isEmpty()
                        && !QrStrUtil.isEmail(et_email.getText().toString().trim()))
                {
                    ToastUtil.show(context, R.string.feedback_error_please_enter_correct_email_format);
                }
                else
                {
                    commit();
                }
            }
            break;
            default:
            {
            }
            break;
        }
    }

    private void commit()
    {
        // All three values are trimmed again here, and optional fields left blank are sent as
        // empty strings.
        ReqAdvice reqAdvice = new ReqAdvice();
        reqAdvice.setAdvice(et_content.getText().toString().trim());
        reqAdvice.setTel(et_phone.getText().toString().trim());
        reqAdvice.setEmail(et_email.getText().toString().trim());
        HttpUtils.getInstance(context.getApplicationContext()).commitFeedBack(reqAdvice,
                new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class)
                {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo)
                    {
                        // Only an error code of 3000 shows the success toast and clears the form.
                        // Any other code leaves the typed text in place and shows nothing from
                        // this method.
                        if (respBaseInfo.getErrCode() == 3000)
                        {
                            ToastUtil.show(context, R.string.feedback_toast_submit_success);
                            et_content.setText("");
                            et_phone.setText("");
                            et_email.setText("");
                        }
                    }
                });
    }

    @Override
    public void updatePush(final int pushType, final Object data)
    {
        // The push work is wrapped in a HandleItem and run through HandleUtil instead of touching
        // the views directly in this callback.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack()
        {
            @Override
            public void Update()
            {
                // Types 103 and 102 go to the admin expiry service, and 105 and 104 go to the auth
                // one; any other type is ignored. For 102 and 104 the data must be a
                // TempAtteExpiredMsg, or the cast throws ClassCastException.
                if (pushType == 103)
                {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                }
                else if (pushType == 102)
                {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                }
                else if (pushType == 105)
                {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                }
                else if (pushType == 104)
                {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get()
            {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj){}
}

/*
 * Collects a service rating for one alarm log entry, identified by the "alarmLogId" extra, and
 * submits it through HttpUtils.submitComment. Three radio buttons form a single-choice good,
 * medium or bad group through MyOnCheckedChangeListener, and clicks on their enclosing rows check
 * the matching button. Two SmileBar ratings, the text content (capped at 250 characters by
 * MyTextWatcher) and the anonymous checkbox also go into the request. While open, the activity is
 * registered with PushObserver and shows device-expiry toasts or dialogs for pushes. onDestroy
 * unregisters it and closes every DialogManager dialog.
 */
package com.veldetra.shikesweet.activity_comment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.comment.ReqAlarmCommentAdd;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.SmileBar;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;


public class CommentEditorActivity extends BaseActivity implements PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.rb_good_comment)
    private RadioButton rb_good_comment;
    @ViewInject(R.id.rb_medium_comment)
    private RadioButton rb_medium_comment;
    @ViewInject(R.id.rb_bad_comment)
    private RadioButton rb_bad_comment;
    @ViewInject(R.id.tv_good_comment)
    private TextView tv_good_comment;
    @ViewInject(R.id.tv_medium_comment)
    private TextView tv_medium_comment;
    @ViewInject(R.id.tv_bad_comment)
    private TextView tv_bad_comment;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.mSmileBar1)
    private SmileBar mSmileBar1;
    @ViewInject(R.id.mSmileBar2)
    private SmileBar mSmileBar2;
    @ViewInject(R.id.mAppCompatCheckBox)
    private AppCompatCheckBox mAppCompatCheckBox;

    /**
     * Id of the alarm log entry being rated. It is sent as-is in the request and kept across
     * recreation through the saved state.
     */
    private int alarmLogId;

    @Override
    protected int getLayout() {
        return R.layout.activity_comment_editor;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putInt("alarmLogId", alarmLogId);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        alarmLogId = savedInstanceState.getInt("alarmLogId");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registration happens before the extras check, so a start that fails and finishes is
        // still unregistered in onDestroy.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle("服务评价");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            alarmLogId = intent.getExtras().getInt("alarmLogId");

            // Codes 1 to 3 stand for the good, medium and bad buttons, and code 4 for the
            // anonymous checkbox. The listener branches on these codes.
            rb_good_comment.setOnCheckedChangeListener(new MyOnCheckedChangeListener(1));
            rb_medium_comment.setOnCheckedChangeListener(new MyOnCheckedChangeListener(2));
            rb_bad_comment.setOnCheckedChangeListener(new MyOnCheckedChangeListener(3));
            mAppCompatCheckBox.setOnCheckedChangeListener(new MyOnCheckedChangeListener(4));

            et_content.addTextChangedListener(new MyTextWatcher());

            // Checking these after the listeners are attached runs the listeners, so the starting
            // label colors come from the same code as later clicks.
            rb_good_comment.setChecked(true);
            mAppCompatCheckBox.setChecked(true);

            // Both ratings start at 5.
            mSmileBar1.setRating(5);
            mSmileBar2.setRating(5);
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * Each row wraps a radio button, so a tap anywhere on the row selects it. The isChecked guard
     * skips a call that would change nothing.
     */
    @OnClick({R.id.ll_good_comment, R.id.ll_medium_comment, R.id.ll_bad_comment, R.id.btn_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submitComment();
                break;
            case R.id.ll_good_comment:
                if (!rb_good_comment.isChecked()) {
                    rb_good_comment.setChecked(true);
                }
                break;
            case R.id.ll_medium_comment:
                if (!rb_medium_comment.isChecked()) {
                    rb_medium_comment.setChecked(true);
                }
                break;
            case R.id.ll_bad_comment:
                if (!rb_bad_comment.isChecked()) {
                    rb_bad_comment.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    private void submitComment() {
        ReqAlarmCommentAdd reqAlarmCommentAdd = new ReqAlarmCommentAdd();
        reqAlarmCommentAdd.setAlarmLogId(alarmLogId);
        reqAlarmCommentAdd.setContent(et_content.getText().toString());
        reqAlarmCommentAdd.setAlarmCenterScore(mSmileBar1.getRating());
        reqAlarmCommentAdd.setProcessSpeedScore(mSmileBar2.getRating());
        reqAlarmCommentAdd.setAnonymous(mAppCompatCheckBox.isChecked());

        // The request uses 0, 1 and 2 for good, medium and bad, which differs from the listener
        // codes 1 to 3. Since one button is always checked after initViews, mark reflects the
        // current choice.
        int mark = 0;
        if (rb_good_comment.isChecked()) {
            mark = 0;
        } else if (rb_medium_comment.isChecked()) {
            mark = 1;
        } else if (rb_bad_comment.isChecked()) {
            mark = 2;
        }
        reqAlarmCommentAdd.setMark(mark);

        HttpUtils httpUtils = HttpUtils.getInstance(context.getApplicationContext());
        httpUtils.submitComment(reqAlarmCommentAdd, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {

            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                // Only error code 3000 counts as success here, giving a toast and closing the
                // screen. Any other code leaves the form open with nothing more done in this
                // method.
                if (respBaseInfo.getErrCode() == 3000) {
                    ToastUtil.show(context, "评价成功");
                    finish();
                }
            }

        });
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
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

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String content = charSequence.toString();
            // The counter shows the current length out of 250, for example "120/250", in the
            // normal gray color.
            tv_count.setText(content.length() + "/250");
            if (content.length() < 250) {
                tv_count.setTextColor(GlobalUtil.getColor(context, R.color.gray_black8));
            } else if (content.length() == 250) {
                tv_count.setText("内容已达上限250个字符，无法继续输入");
                tv_count.setTextColor(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
            } else {
                Editable editable = et_content.getText();
                int newLen = et_content.getText().toString().length();
                editable.delete(250, newLen);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Keeps the three rating buttons mutually exclusive by hand and colors the label of whichever
     * one is checked. For the anonymous checkbox, it colors the checkbox text by its state.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        int id;

        public MyOnCheckedChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Unchecking the other buttons calls their listeners with isChecked false, which do
            // nothing for codes 1 to 3, so the calls do not chain.
            if (isChecked) {
                if (id == 1) {
                    rb_medium_comment.setChecked(false);
                    rb_bad_comment.setChecked(false);

                    tv_good_comment.setTextColor(GlobalUtil.getColor(context, R.color.menus_grid_color_green));
                    tv_medium_comment.setTextColor(GlobalUtil.getColor(context, R.color.unchecked_color));
                    tv_bad_comment.setTextColor(GlobalUtil.getColor(context, R.color.unchecked_color));
                } else if (id == 2) {
                    rb_good_comment.setChecked(false);
                    rb_bad_comment.setChecked(false);

                    tv_good_comment.setTextColor(GlobalUtil.getColor(context, R.color.unchecked_color));
                    tv_medium_comment.setTextColor(GlobalUtil.getColor(context, R.color.menus_grid_color_orange_600));
                    tv_bad_comment.setTextColor(GlobalUtil.getColor(context, R.color.unchecked_color));
                } else if (id == 3) {
                    rb_good_comment.setChecked(false);
                    rb_medium_comment.setChecked(false);

                    tv_good_comment.setTextColor(GlobalUtil.getColor(context, R.color.unchecked_color));
                    tv_medium_comment.setTextColor(GlobalUtil.getColor(context, R.color.unchecked_color));
                    tv_bad_comment.setTextColor(GlobalUtil.getColor(context, R.color.red));
                } else if (id == 4) {
                    mAppCompatCheckBox.setTextColor(GlobalUtil.getColor(context, R.color.theme_color));
                }
            } else {
                // Only the checkbox reacts to being unchecked, going back to the unchecked color.
                if (id == 4) {
                    mAppCompatCheckBox.setTextColor(GlobalUtil.getColor(context, R.color.unchecked_color));
                }
            }
        }
    }
}

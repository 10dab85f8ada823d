/*
 * Runs the balance withdrawal screen, where an amount is entered and then a six-digit password is
 * typed on a custom keypad. Typing in the amount field turns the Next button on or off, and Next
 * hides the system keyboard, clears the password slots, dims the window and slides up the keypad
 * popup. Each keypad press goes through onClick into inputPassword, which fills or clears the
 * shared password array and the six slot icons in order. Filling the sixth slot shows a progress
 * dialog, then after three seconds opens TransactionSuccessActivity and finishes this screen.
 */
package com.veldetra.shikesweet.activity.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.view.ProgressDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.KeyBoardUtil;
import com.veldetra.utils.LockPatternUtils;

/**
 * Description: 余额提现
 */
public class BalanceDepositActivity extends BaseActivity {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.et_money)
    private EditText et_money;
    @ViewInject(R.id.btn_next)
    private Button btn_next;

    //软键盘相关
    private static final String PLEASE_INPUT = "请输入";
    /**
     * Inflated once in initViews and reused by softKeyBoardWindow each time the keypad is shown.
     */
    private View softKeyBoardView;
    /**
     * Focusable popup built once by initPopWindow; its dismiss listener is what restores the
     * window alpha.
     */
    private PopupWindow softKeyBoardWindow; //软键盘弹窗
    /**
     * Six digit slots, where PLEASE_INPUT marks an empty slot and a one-digit string marks a
     * filled one. Slots start null, and inputPassword matches nothing against null, so
     * initPasswordStatus has to run before the first keypress.
     */
    private String[] password = new String[6];  //6位数密码
    @ViewInject(R.id.iv_pwd_1)  //输入密码图标
    private ImageView iv_pwd_1;
    @ViewInject(R.id.iv_pwd_2)
    private ImageView iv_pwd_2;
    @ViewInject(R.id.iv_pwd_3)
    private ImageView iv_pwd_3;
    @ViewInject(R.id.iv_pwd_4)
    private ImageView iv_pwd_4;
    @ViewInject(R.id.iv_pwd_5)
    private ImageView iv_pwd_5;
    @ViewInject(R.id.iv_pwd_6)
    private ImageView iv_pwd_6;
    @ViewInject(R.id.iv_dismiss)
    private ImageView iv_dismiss;
    @ViewInject(R.id.rl_root)
    private RelativeLayout rl_root;     //软键盘父view

    @Override
    protected int getLayout() {
        return R.layout.activity_balance_deposit;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mToolbar.setTitle("余额提现");
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化按钮状态
        btn_next.setEnabled(false);   //{默认不可点击}
        btn_next.setTextColor(GlobalUtil.getColor(context, R.color.gray_black6));
        btn_next.setBackgroundResource(R.drawable.btn_gray_n);

        //监听提现金额，为空时按钮不可点击；有内容时按钮可点击。
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only input count as empty, so "  " keeps the button
                // disabled.
                String money = s.toString().trim();

                if (money.isEmpty()) {  //提现金额框为空
                    btn_next.setEnabled(false);
                    btn_next.setTextColor(GlobalUtil.getColor(context, R.color.gray_black6));
                    btn_next.setBackgroundResource(R.drawable.btn_gray_n);
                } else {    //提现金额框有内容，则按钮亮起
                    btn_next.setEnabled(true);
                    btn_next.setTextColor(Color.WHITE);
                    btn_next.setBackgroundResource(R.drawable.btn_theme_selector);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //软键盘相关
        softKeyBoardView = LayoutInflater.from(context).inflate(R.layout.popup_soft_keyboard, null);
        // Injecting against the inflated popup view fills the keypad-related fields. iv_dismiss
        // and the password icons are used only after this call.
        ViewUtils.inject(this, softKeyBoardView);
        iv_dismiss.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black7)); //设置小图标颜色
        // Sets every slot to PLEASE_INPUT, which inputPassword needs before it can place the first
        // digit.
        initPasswordStatus();   //初始化软键盘状态
        initPopWindow(); //初始化popWindow
    }

    /**
     * 设置外部PopUpWindow相应属性
     */
    private void initPopWindow() {
        // Fully transparent colour, so the popup itself draws no backdrop and the dimming comes
        // only from backgroundAlpha.
        ColorDrawable bgDrawable = new ColorDrawable(0x00000000);
        softKeyBoardWindow = new PopupWindow(softKeyBoardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup take the keypad touches and the back key while it is open.
        softKeyBoardWindow.setFocusable(true);
        softKeyBoardWindow.setBackgroundDrawable(bgDrawable);
        softKeyBoardWindow.setAnimationStyle(R.style.popwindow_anim_style);
        softKeyBoardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs whichever way the popup closes (close icon, outside touch or back, or after
                // submission), so the 0.7 dim from btn_next is always undone.
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing alpha on the activity window's attributes fades the whole screen behind the
        // popup, for example 0.7 while the keypad is up and 1.0 after.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so it also runs when coming back from PayManagerActivity.
        LockPatternUtils.toPasswordInputUI(context);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @OnClick(value = {2131493087, 2131493091, 2131493870, 2131493879, 2131493880, 2131493881, 2131493882, 2131493883,
            2131493884, 2131493885, 2131493886, 2131493887, 2131493888, 2131493889, 2131493878})
    private void onClick(View view) {
        // One handler serves the Next button, the popup's close and find-password views, and the
        // twelve keypad keys. Digits map to 0–9 and delete maps to -1 for inputPassword.
        switch (view.getId()) {
            case R.id.btn_next: //按钮下一步
                KeyBoardUtil.hideKeybord(et_money); //隐藏键盘

                // The guard keeps a second tap from re-showing the popup. Resetting the slots on
                // each show means a half-typed password from an earlier opening is not carried
                // over.
                if (!softKeyBoardWindow.isShowing()) {
                    initPasswordStatus();
                    // Dimmed here and restored to 1.0 only by the popup's dismiss listener.
                    backgroundAlpha(0.7f);
                    softKeyBoardWindow.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
                }
                break;

            case R.id.iv_dismiss:   //关闭软键盘
                softKeyBoardWindow.dismiss();
                break;

            case R.id.tv_find_password: //找回密码
                Intent intent = new Intent(context, PayManagerActivity.class);
                // SINGLE_TOP reuses PayManagerActivity if it is already at the top of the task
                // instead of stacking a copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;

            case R.id.tv_key_1: //数字键盘  1
                inputPassword(1);
                break;
            case R.id.tv_key_2: //数字键盘  2
                inputPassword(2);
                break;
            case R.id.tv_key_3: //数字键盘  3
                inputPassword(3);
                break;
            case R.id.tv_key_4: //数字键盘  4
                inputPassword(4);
                break;
            case R.id.tv_key_5: //数字键盘  5
                inputPassword(5);
                break;
            case R.id.tv_key_6: //数字键盘  6
                inputPassword(6);
                break;
            case R.id.tv_key_7: //数字键盘  7
                inputPassword(7);
                break;
            case R.id.tv_key_8: //数字键盘  8
                inputPassword(8);
                break;
            case R.id.tv_key_9: //数字键盘  9
                inputPassword(9);
                break;
            case R.id.tv_key_0: //数字键盘  0
                inputPassword(0);
                break;
            case R.id.tv_key_del: //数字键盘  删除
                inputPassword(-1);
                break;
            default:
                break;
        }
    }

    /**
     * 点击密码键盘，进行输入
     *
     * @param key 输入密码的号码
     */
    private void inputPassword(int key) {
        // -1 is the delete key; any other value is treated as a digit to append.
        boolean isDel = false;
        if (key == -1) {
            isDel = true;
        }

        if (isDel) {
            // Deletion scans from the last slot back and clears the first filled one it meets. For
            // example, with "1","2","3" in slots 0–2, slots 5, 4 and 3 are empty, so slot 2 and
            // iv_pwd_3 are cleared. With all slots empty, nothing changes.
            if (!PLEASE_INPUT.equals(password[5])) {    //最后一位
                password[5] = PLEASE_INPUT;
                iv_pwd_6.setImageBitmap(null);
            } else if (!PLEASE_INPUT.equals(password[4])) {
                password[4] = PLEASE_INPUT;
                iv_pwd_5.setImageBitmap(null);
            } else if (!PLEASE_INPUT.equals(password[3])) {
                password[3] = PLEASE_INPUT;
                iv_pwd_4.setImageBitmap(null);
            } else if (!PLEASE_INPUT.equals(password[2])) {
                password[2] = PLEASE_INPUT;
                iv_pwd_3.setImageBitmap(null);
            } else if (!PLEASE_INPUT.equals(password[1])) {
                password[1] = PLEASE_INPUT;
                iv_pwd_2.setImageBitmap(null);
            } else if (!PLEASE_INPUT.equals(password[0])) {     //第一位
                password[0] = PLEASE_INPUT;
                iv_pwd_1.setImageBitmap(null);
            }
        } else {
            // Digits go into the lowest empty slot, so after three digits a press of 7 lands in
            // slot 3 and lights iv_pwd_4. Once all six are filled, further digit presses fall
            // through every branch and are ignored.
            if (PLEASE_INPUT.equals(password[0])) {
                password[0] = "" + key;
                iv_pwd_1.setImageResource(R.drawable.ic_pwd);
            } else if (PLEASE_INPUT.equals(password[1])) {
                password[1] = "" + key;
                iv_pwd_2.setImageResource(R.drawable.ic_pwd);
            } else if (PLEASE_INPUT.equals(password[2])) {
                password[2] = "" + key;
                iv_pwd_3.setImageResource(R.drawable.ic_pwd);
            } else if (PLEASE_INPUT.equals(password[3])) {
                password[3] = "" + key;
                iv_pwd_4.setImageResource(R.drawable.ic_pwd);
            } else if (PLEASE_INPUT.equals(password[4])) {
                password[4] = "" + key;
                iv_pwd_5.setImageResource(R.drawable.ic_pwd);
            } else if (PLEASE_INPUT.equals(password[5])) {
                password[5] = "" + key;
                iv_pwd_6.setImageResource(R.drawable.ic_pwd);

                //获取最终密码
                String pwd = "";
                // Joins the slots in order, for example 1,2,3,4,5,6 becomes "123456".
                for (int i = 0; i < password.length; i++) {
                    pwd += password[i];
                }

                if (pwd == null || pwd.trim().isEmpty()) {
                    return;
                } else {    //模拟提交提现
                    ProgressDialog.showProgressDialog(context, "处理中，请稍候...");
                    // The Handler is created on the UI thread, so the runnable runs there after
                    // 3000 ms with no request made. Until then all six slots stay filled and
                    // further digits are ignored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialog.removeProgressDialog();
                            // Dismissing fires the dismiss listener, which restores the window
                            // alpha before the next screen opens.
                            softKeyBoardWindow.dismiss();
                            Intent intent = new Intent(context, TransactionSuccessActivity.class);
                            // Extra that TransactionSuccessActivity receives under this key; both
                            // strings must match what that activity reads.
                            intent.putExtra("ENTER_TRANSACTION_SUCCESS_KEY", "WITHDRAW_DEPOSIT_SUCCESS");
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            // Finishing keeps Back from the success screen from landing on this
                            // withdrawal form again.
                            finish();
                        }
                    }, 3 * 1000);   //模拟网络请求
                }
            }
        }
    }

    /**
     * 初始化密码状态
     */
    private void initPasswordStatus() {
        // Used both at startup and every time the keypad opens, so each entry begins with six
        // empty slots and blank icons.
        for (int i = 0; i < password.length; i++) {
            password[i] = PLEASE_INPUT;
        }
        iv_pwd_1.setImageBitmap(null);
        iv_pwd_2.setImageBitmap(null);
        iv_pwd_3.setImageBitmap(null);
        iv_pwd_4.setImageBitmap(null);
        iv_pwd_5.setImageBitmap(null);
        iv_pwd_6.setImageBitmap(null);
    }
}

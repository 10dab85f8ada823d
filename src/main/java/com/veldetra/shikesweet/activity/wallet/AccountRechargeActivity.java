/*
 * Account recharge screen: typing an amount enables the next button, which opens a custom
 * six-digit password keypad in a bottom popup. inputPassword keeps the password array and the six
 * digit dots in step. initPasswordStatus resets both each time the popup opens. Showing the popup
 * dims the activity window through backgroundAlpha, and its dismiss listener restores it. After
 * the sixth digit a progress dialog appears; 3000 ms later the popup closes,
 * TransactionSuccessActivity opens with a recharge-success extra, and this activity finishes.
 */
package com.veldetra.shikesweet.activity.wallet;

import android.app.ActionBar;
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

public class AccountRechargeActivity extends BaseActivity {

    @ViewInject(R.id.rl_root)
    private RelativeLayout rl_root;
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.et_money)
    private EditText et_money;
    /**
     * Inflated keypad layout hosted by softKeyBoardWindow; it is created once in initViews and
     * reused every time the popup is shown.
     */
    private View softKeyBoardView;
    private PopupWindow softKeyBoardWindow;
    @ViewInject(R.id.iv_pwd_1)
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
    /**
     * One slot per password digit, each holding PLEASE_INPUT when empty or a single digit string
     * when filled. Slots start null and only become PLEASE_INPUT in initPasswordStatus, which
     * initViews runs before any key can be pressed.
     */
    private String[] password = new String[6];
    /**
     * Sentinel for an empty slot, compared with equals, so it only has to differ from every digit
     * string.
     */
    private final static String PLEASE_INPUT = "请输入";

    @Override
    protected int getLayout() {
        return R.layout.activity_account_recharge;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mToolbar.setTitle("账户充值");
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
        // Starts disabled in the gray style, matching the empty-text branch of the watcher below,
        // since the amount field begins empty.
        btn_next.setEnabled(false);
        btn_next.setTextColor(GlobalUtil.getColor(context, R.color.gray_black6));
        btn_next.setBackgroundResource(R.drawable.btn_gray_n);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so whitespace-only input keeps the button disabled; any other text, for
                // example "0", enables it with the theme selector background.
                String money = s.toString().trim();
                if (money.isEmpty()) {
                    btn_next.setEnabled(false);
                    btn_next.setTextColor(GlobalUtil.getColor(context, R.color.gray_black6));
                    btn_next.setBackgroundResource(R.drawable.btn_gray_n);
                } else {
                    btn_next.setEnabled(true);
                    btn_next.setTextColor(Color.WHITE);
                    btn_next.setBackgroundResource(R.drawable.btn_theme_selector);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Inflated with a null parent because the view goes into a PopupWindow rather than the
        // activity layout.
        softKeyBoardView = LayoutInflater.from(context).inflate(R.layout.popup_soft_keyboard, null);
        // Binds annotated fields by looking up their ids in the popup view, which sets iv_dismiss
        // used on the next line and the six dots cleared by initPasswordStatus.
        ViewUtils.inject(this, softKeyBoardView);
        iv_dismiss.setColorFilter(GlobalUtil.getColor(context, R.color.gray_black7));
        initPasswordStatus();
        initPopWindow();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    private void initPopWindow() {
        ColorDrawable bd = new ColorDrawable(0x00000000);
        softKeyBoardWindow = new PopupWindow(softKeyBoardView,
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        softKeyBoardWindow.setFocusable(true);
        softKeyBoardWindow.setBackgroundDrawable(bd);
        softKeyBoardWindow.setAnimationStyle(R.style.popwindow_anim_style);
        softKeyBoardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes: through iv_dismiss, after a
                // completed entry, or through the back key.
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Sets the activity window's alpha: 0.7f dims the screen behind the keypad and 1.0f undoes it.
     * The attributes are written back because the change only takes effect through setAttributes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including coming back from PayManagerActivity
        // opened below.
        LockPatternUtils.toPasswordInputUI(context);
    }

    @OnClick({2131493087, 2131493091, 2131493870, 2131493879, 2131493880, 2131493881, 2131493882, 2131493883,
            2131493884, 2131493885, 2131493886, 2131493887, 2131493888, 2131493889, 2131493878})
    private void onClick(View v) {
        // Dispatches on the clicked view's id; each digit key passes its digit and the delete key
        // passes -1, which inputPassword treats as delete.
        switch (v.getId()) {
            case R.id.btn_next:
                // Hides the system keyboard for the amount field first so it does not overlap the
                // keypad. The popup only opens when it is not already showing, and each opening
                // clears earlier digits.
                KeyBoardUtil.hideKeybord(et_money);
                if (!softKeyBoardWindow.isShowing()) {
                    //弹出软键盘
                    initPasswordStatus();
                    backgroundAlpha(0.7f);
                    softKeyBoardWindow.showAtLocation(rl_root, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.iv_dismiss:
                softKeyBoardWindow.dismiss();
                break;
            case R.id.tv_find_password:
                //忘记密码
                Intent it = new Intent(context, PayManagerActivity.class);
                // SINGLE_TOP reuses PayManagerActivity if it is already on top of the task instead
                // of stacking a second copy.
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
                break;
            case R.id.tv_key_1:
                inputPassword(1);
                break;
            case R.id.tv_key_2:
                inputPassword(2);
                break;
            case R.id.tv_key_3:
                inputPassword(3);
                break;
            case R.id.tv_key_4:
                inputPassword(4);
                break;
            case R.id.tv_key_5:
                inputPassword(5);
                break;
            case R.id.tv_key_6:
                inputPassword(6);
                break;
            case R.id.tv_key_7:
                inputPassword(7);
                break;
            case R.id.tv_key_8:
                inputPassword(8);
                break;
            case R.id.tv_key_9:
                inputPassword(9);
                break;
            case R.id.tv_key_0:
                inputPassword(0);
                break;
            case R.id.tv_key_del:
                inputPassword(-1);
                break;
        }
    }


    /*
      * 录入密码
      *
      * @param key 数字键，-1 表示删除
      */

    private void inputPassword(int key) {
        // Slots fill left to right and clear right to left, so the filled slots are always a
        // prefix of the array. With 1, 2, 5 entered, a delete resets password[2] and blanks the
        // third dot. A delete with nothing filled, or a digit with all six filled, matches no
        // branch and does nothing.
        boolean isDel = key == -1;
        if (isDel) {
            if (!PLEASE_INPUT.equals(password[5])) {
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
            } else if (!PLEASE_INPUT.equals(password[0])) {
                password[0] = PLEASE_INPUT;
                iv_pwd_1.setImageBitmap(null);
            }
        } else {
            // A digit goes into the first empty slot, and its dot shows ic_pwd rather than the
            // digit.
            if (PLEASE_INPUT.equals(password[0])) {
                password[0] = key + "";
                iv_pwd_1.setImageResource(R.drawable.ic_pwd);
            } else if (PLEASE_INPUT.equals(password[1])) {
                password[1] = key + "";
                iv_pwd_2.setImageResource(R.drawable.ic_pwd);
            } else if (PLEASE_INPUT.equals(password[2])) {
                password[2] = key + "";
                iv_pwd_3.setImageResource(R.drawable.ic_pwd);
            } else if (PLEASE_INPUT.equals(password[3])) {
                password[3] = key + "";
                iv_pwd_4.setImageResource(R.drawable.ic_pwd);
            } else if (PLEASE_INPUT.equals(password[4])) {
                password[4] = key + "";
                iv_pwd_5.setImageResource(R.drawable.ic_pwd);
            } else if (PLEASE_INPUT.equals(password[5])) {
                password[5] = key + "";
                iv_pwd_6.setImageResource(R.drawable.ic_pwd);

                // Joins the digits in slot order; for example, 1, 2, 3, 4, 5, 6 gives "123456".
                String pwd = "";
                for (int i = 0; i < password.length; i++) {
                    pwd = pwd + password[i];
                }
                if (pwd == null || pwd.trim().isEmpty())
                    return;

                ProgressDialog.showProgressDialog(context, "处理中，请稍候...");

                // The Handler is created on the UI thread, so the runnable runs there after 3000
                // ms while the progress dialog stays up.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ProgressDialog.removeProgressDialog();
                        // Dismissing fires the dismiss listener, which restores the window alpha.
                        // finish() then removes this screen, so pressing back on the success page
                        // does not return here.
                        softKeyBoardWindow.dismiss();
                        Intent intent = new Intent(context, TransactionSuccessActivity.class);
                        intent.putExtra("ENTER_TRANSACTION_SUCCESS_KEY", "RECHARGE_SUCCESS");
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }

                }, 3000);

            }
        }
    }

    /**
     * Resets every slot to the empty sentinel and clears all six dots; it runs from initViews and
     * each time the keypad opens.
     */
    private void initPasswordStatus() {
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

/*
 * Shows the wallet menu, with rows for recharge, withdrawal, pay-password management and bill
 * details, each opening its own activity. It also has a collapsible hint prompting the user to set
 * a gesture password. The hint starts collapsed in initViews, and onResume expands or collapses it
 * after a short delay, depending on whether LockPatternUtils holds a key. It then calls the
 * password input UI.
 */
package com.veldetra.shikesweet.activity.wallet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.model.GestureConfig;
import com.veldetra.shikesweet.view.expandablelayout.ExpandableLinearLayout;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.LockPatternUtils;

public class MyWalletActivity extends BaseActivity {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.iv_wallet)
    private ImageView iv_wallet;
    @ViewInject(R.id.iv_recharge)
    private ImageView iv_recharge;
    @ViewInject(R.id.iv_withdraw_deposit)
    private ImageView iv_withdraw_deposit;
    @ViewInject(R.id.iv_pay_password_manager)
    private ImageView iv_pay_password_manager;
    @ViewInject(R.id.mExpandableLinearLayout)
    private ExpandableLinearLayout mExpandableLinearLayout;

    @Override
    protected void init() {
        // 状态栏透明
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // mToolbar
        mToolbar.setTitle("");
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.md_blue_400));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
        // Toolbar elevation is available from API 21, so the shadow is removed only there.
        if (Build.VERSION.SDK_INT > 20)
            mToolbar.setElevation(0);
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Tints each menu icon with its own color.
        iv_wallet.setColorFilter(GlobalUtil.getColor(context, R.color.ic_wallet_color));
        iv_recharge.setColorFilter(GlobalUtil.getColor(context, R.color.md_blue_400));
        iv_withdraw_deposit.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
        iv_pay_password_manager.setColorFilter(GlobalUtil.getColor(context, R.color.unselected_color));
        // 默认闭合手势密码提示
        if (mExpandableLinearLayout.isExpanded()) {
            mExpandableLinearLayout.collapse();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断手势密码是否设置，进行相应的控制
        GestureConfig config = LockPatternUtils.getKey(context);
        // A gesture counts as set only when the key is non-null and not blank after trimming; for
        // example, a key of "  " expands the hint. Either branch acts 500 ms later, and the
        // isExpanded checks keep it from re-running the animation on an already matching layout.
        if (config != null && config.getKey() != null && !config.getKey().trim().isEmpty()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 已设置手势密码，闭合
                    if (mExpandableLinearLayout.isExpanded()) {
                        mExpandableLinearLayout.collapse();
                    }
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 未设置手势密码，展开
                    if (!mExpandableLinearLayout.isExpanded()) {
                        mExpandableLinearLayout.expand();
                    }
                }
            }, 500);
        }
        // Called on every resume, whether or not a gesture is set.
        LockPatternUtils.toPasswordInputUI(context);
    }

    @OnClick({R.id.tv_gesture_hint, R.id.rl_recharge, R.id.rl_withdraw_deposit, R.id.rl_pay_password_manager, R.id.tv_bill_details})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gesture_hint: {
                // The hint opens the gesture setup screen in the same "GESTURE_SET_NARMAL" mode as
                // the gesture-management switch.
                Intent intent = new Intent(context, SetGesturesLockActivity.class);
                intent.putExtra("ENTER_GESTURE_SET_KEY", "GESTURE_SET_NARMAL");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            break;
            case R.id.rl_recharge:
                startActivity(new Intent(context, AccountRechargeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.rl_withdraw_deposit:
                startActivity(new Intent(context, BalanceDepositActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.rl_pay_password_manager:
                startActivity(new Intent(context, AccountSecurityManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.tv_bill_details:
                startActivity(new Intent(context, BillListActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}

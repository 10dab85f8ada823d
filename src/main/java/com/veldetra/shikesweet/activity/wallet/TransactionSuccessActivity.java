/*
 * Shows the outcome page after a recharge or a withdrawal. The "ENTER_TRANSACTION_SUCCESS_KEY"
 * extra chooses the toolbar title and hint text, and a missing extras bundle shows a toast and
 * finishes. The back arrow only finishes the activity. Each time the screen resumes, it calls
 * LockPatternUtils.toPasswordInputUI.
 */
package com.veldetra.shikesweet.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.LockPatternUtils;
import com.veldetra.utils.ToastUtil;


public class TransactionSuccessActivity extends BaseActivity {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;

    /**
     * Default result type. initViews replaces it from the intent, and restoreData restores it.
     */
    private String flag = "RECHARGE_SUCCESS";

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_transaction_success;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putSerializable("flag", flag);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        flag = savedInstanceState.getString("flag");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The title starts empty and is filled per result type below. An unknown type leaves it
        // empty.
        mToolbar.setTitle("");
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
        // This must come before the getSupportActionBar calls in the extras branch, which
        // otherwise would have no action bar to title.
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
            // A missing or unrecognised value matches neither branch, so the empty title and the
            // layout's hint text remain.
            flag = intent.getExtras().getString("ENTER_TRANSACTION_SUCCESS_KEY");

            if ("RECHARGE_SUCCESS".equals(flag)) {
                getSupportActionBar().setTitle("充值进度");
                tv_hint.setText("账户充值成功");
            } else if ("WITHDRAW_DEPOSIT_SUCCESS".equals(flag)) {
                getSupportActionBar().setTitle("提现进度");
                tv_hint.setText("余额提现成功");
            }
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first display after initViews.
        LockPatternUtils.toPasswordInputUI(context);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

}

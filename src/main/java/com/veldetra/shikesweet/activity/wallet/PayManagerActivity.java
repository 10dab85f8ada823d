/*
 * Shows the pay-password screen with a themed toolbar whose back arrow closes the activity. Each
 * time the screen resumes, it calls LockPatternUtils.toPasswordInputUI, as the other wallet
 * screens do. The fl_back and fl_btn_function views are bound to a click handler whose switch has
 * no cases.
 */
package com.veldetra.shikesweet.activity.wallet;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.LockPatternUtils;

/*********************************************************************************************************
 *支付密码管理
 *********************************************************************************************************/
public class PayManagerActivity extends BaseActivity{

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @Override
    protected void init() {
        // 状态栏透明
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pay_manager;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // mToolbar
        mToolbar.setTitle("支付密码");
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other activities, not only on first
        // display.
        LockPatternUtils.toPasswordInputUI(context);
    }

    @OnClick({R.id.fl_back, R.id.fl_btn_function})
    private void onCick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}

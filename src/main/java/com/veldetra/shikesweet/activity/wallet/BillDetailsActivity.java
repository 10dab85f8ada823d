/*
 * Shows the details of a single bill record handed over by BillListActivity. The serialized
 * BillRecordVo in the "data" extra is read once in initViews, and four of its strings are copied
 * into text views. The toolbar's back arrow finishes the screen, and LockPatternUtils is called on
 * every resume.
 */
package com.veldetra.shikesweet.activity.wallet;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.protocol.wallet.BillRecordVo;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.LockPatternUtils;

/**
 * Description: 账单详情
 */
public class BillDetailsActivity extends BaseActivity {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;

    /**
     * 状态栏透明
     */
    @Override
    protected void init() {
        // Runs from the base class's init hook, separately from initViews, so the translucent
        // status bar is set for this screen.
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bill_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mToolbar.setTitle("账单详情");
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
        // 账单列表点击的账单
        BillRecordVo data = (BillRecordVo) getIntent().getSerializableExtra("data");
        // The values are shown exactly as stored strings, for example a money value of "-200.00"
        // keeps its sign, and no formatting is done here.
        tv_type.setText(data.getBillType());
        tv_money.setText(data.getTransactionMoney());
        tv_time.setText(data.getTransactionTime());
        tv_balance.setText(data.getBalance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LockPatternUtils.toPasswordInputUI(context);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}

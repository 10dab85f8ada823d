/*
 * Lists bill records and opens BillDetailsActivity for the tapped one. initTestDatas fills one
 * shared list with 20 identical records, and the adapter is built over that same list.
 * Pull-to-refresh refills it in place and notifies the adapter. Item clicks check the position
 * against the list size before passing the record on under the "data" extra.
 */
package com.veldetra.shikesweet.activity.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter.wallet.BillRecordAdapter;
import com.veldetra.shikesweet.http.protocol.wallet.BillRecordVo;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.LockPatternUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 全部账单
 */
public class BillListActivity extends BaseActivity {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;    //账单列表下拉刷新控件
    @ViewInject(R.id.mListView)
    private ListView mListView;     //账单ListView

    @ViewInject(R.id.v_placeholder)
    private View v_placeholder;
    @ViewInject(R.id.no_content_layout)
    private LinearLayout no_content_layout;
    @ViewInject(R.id.iv_not_content)
    private ImageView iv_not_content;
    @ViewInject(R.id.tv_no_content)
    private TextView tv_no_content;
    @ViewInject(R.id.iv_not_login)
    private ImageView iv_not_login;

    private BillRecordAdapter adapter;  //账单列表adapter
    /**
     * The adapter receives this list instance, so updates must clear and add to it in place and
     * then notify. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<BillRecordVo> billRecordVos = new ArrayList<BillRecordVo>();

    /**
     * 状态栏透明
     */
    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_bill_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mToolbar.setTitle("全部账单");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Filled before the adapter is created, so the first layout already has all 20 rows.
        initTestDatas();
        adapter = new BillRecordAdapter(billRecordVos);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //下拉刷新重新加载账单列表
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is synchronous, which is why the spinner can be turned off right
                // after notifying.
                initTestDatas();
                adapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        //listView的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond the data are only answered with a redraw. For example, with 20
                // records, position 20 gives 19 < 20 and opens nothing.
                if ((billRecordVos.size() - 1) < position) {    //点击位置超出数据范围
                    adapter.notifyDataSetChanged();
                } else {
                    BillRecordVo data = billRecordVos.get(position);
                    if (data != null) {
                        Intent intent = new Intent(context, BillDetailsActivity.class);
                        // Sent as a Serializable extra, matching the getSerializableExtra cast in
                        // BillDetailsActivity under the same "data" key.
                        intent.putExtra("data", data);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initTestDatas() {
        // Clearing first keeps each refresh at 20 rows instead of appending another 20.
        billRecordVos.clear();
        // Builds 20 records with the same balance, type, time and amount strings.
        for (int i = 0; i < 20; i++) {
            BillRecordVo billRecordVo = new BillRecordVo();
            billRecordVo.setBalance("1000.00");
            billRecordVo.setBillType("在线支付");
            billRecordVo.setTransactionTime("2016-06-21");
            billRecordVo.setTransactionMoney("-200.00");

            billRecordVos.add(billRecordVo);
        }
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

/*
 * Lists provinces loaded from the server and, once a city is chosen on the next screen, returns a
 * combined area string to its own caller. initViews binds an adapter over provinceList and loads
 * the list, and pull-to-refresh loads it again. Tapping a row stores the province name and starts
 * CitySelectorActivity with request code 1012. onActivityResult then finishes with result code
 * 1019 and an "area" extra. The saved-state hooks keep province, so the city result can still be
 * combined after the activity is recreated.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.adapter_managed.AreaListAdapter;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.managed.AreaVo;
import com.veldetra.shikesweet.http.protocol.managed.RespAreaList;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份选择界面
 */
public class ProvinceSelectorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ListView mListView;

    private AreaListAdapter adapter;

    /**
     * Refilled in place by getProvinceList, then followed by notifyDataSetChanged on the adapter
     * built over it.
     */
    private List<AreaVo> provinceList = new ArrayList<>();

    /**
     * Set on a row click before the city screen opens, and read back in onActivityResult.
     */
    private String province = "";

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_area_selector;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Saved because the city screen's result may arrive after this activity has been rebuilt.
        outState.putString("province", province);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        province = savedInstanceState.getString("province");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle("选择地区");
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

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

        adapter = new AreaListAdapter(provinceList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks past the end of the list. For example, with 3 provinces and
                // position 3, 2 < 3, so the rows are redrawn and nothing opens.
                if (provinceList.size() - 1 < position) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                AreaVo data = provinceList.get(position);
                // A null entry is skipped, so no city screen is started for it.
                if (data != null) {
                    province = data.getName();
                    // 跳转到下级选区界面
                    Intent intent = new Intent(context, CitySelectorActivity.class);
                    intent.putExtra("code", data.getCode());
                    startActivityForResult(intent, 1012);
                }
            }
        });

        // The first load passes true to show the spinner. onRefresh passes false because the swipe
        // gesture already shows it.
        getProvinceList(true);
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    private void getProvinceList(boolean isRefresh) {
        // The spinner is switched on only here, for isRefresh. onFinish switches it off.
        if (isRefresh) {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        }
        HttpUtils.getInstance(context.getApplicationContext()).getLocationInfo(0, new LiteHttpListener<RespAreaList>(context, RespAreaList.class, false) {
            @Override
            public void onResult(RespAreaList respAreaList, String resultInfo) {
                if (respAreaList.getErrCode() == 3000) {
                    // Clearing before the emptiness check means a 3000 response with a null or
                    // empty list empties the screen. A different code keeps the old rows.
                    provinceList.clear();
                    adapter.notifyDataSetChanged();
                    if (respAreaList.getList() != null && !respAreaList.getList().isEmpty()) {
                        provinceList.clear();
                        provinceList.addAll(respAreaList.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Switching the spinner off here, not in onResult, means a response without code
                // 3000 does not leave it spinning.
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
            }
        });
    }

    @Override
    public void onRefresh() {
        getProvinceList(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city screen's request 1012 with result 1013 and extras is handled. A null city
        // returns early and leaves the user on the province list.
        if (requestCode == 1012 && resultCode == 1013 && data != null && data.getExtras() != null) {
            String city = data.getExtras().getString("city");
            if (city == null) {
                return;
            }
            String address = province + getPackageName() + city;
            Intent intent = new Intent();
            // The province and city text goes back under "area" with result code 1019, and this
            // screen closes, so the caller gets the whole pick in one step.
            intent.putExtra("area", address);
            setResult(1019, intent);
            finish();
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // Push work is queued through HandleUtil. Types 103 and 105 show toasts, 102 and 104 cast
        // data to TempAtteExpiredMsg for reminder dialogs, and other types are ignored.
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
}

/*
 * Lets the user pick an area one level below the code passed in the "code" extra, then a district
 * below it, and returns the chosen names with result code 1013 in a "city" extra. The area list is
 * fetched from the server with HttpUtils.getLocationInfo and shown through AreaListAdapter;
 * pull-to-refresh fetches it again. Tapping an area stores its name in city and opens
 * DistrictSelectorActivity with the area's code, and the district it returns is joined to city and
 * handed back. If the server reports success but no areas, the current city is returned straight
 * away. code and city are saved and restored with the instance state.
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
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区
 */
public class CitySelectorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    private AreaListAdapter adapter;
    private List<AreaVo> cityList = new ArrayList<>();
    /**
     * Parent area code that getCityList queries, read from the launching intent.
     */
    private int code;
    /**
     * Name of the area tapped last. It stays "" until a tap, so an empty server list on the first
     * load returns an empty string.
     */
    private String city = "";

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
        // city is saved as well so that a district result arriving after the activity is recreated
        // can still be prefixed with the tapped area.
        outState.putInt("code", code);
        outState.putString("city", city);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        code = savedInstanceState.getInt("code");
        city = savedInstanceState.getString("city");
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

        Intent intent = getIntent();
        // Without extras there is no code to query, so the screen shows an error toast and closes;
        // the list and refresh setup only happen when extras exist.
        if (intent != null && intent.getExtras() != null) {
            // Bundle.getInt yields 0 when the extra is absent.
            code = intent.getExtras().getInt("code");

            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
            adapter = new AreaListAdapter(cityList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap can land on a position the list no longer has, for example after
                    // getCityList cleared it; then the adapter is only refreshed and nothing
                    // opens.
                    if (cityList.size() - 1 < position) {
                        adapter.notifyDataSetChanged();
                    } else {
                        AreaVo data = cityList.get(position);
                        if (data != null) {
                            city = data.getName();
                            Intent intent = new Intent(context, DistrictSelectorActivity.class);
                            intent.putExtra("code", data.getCode());//把查询地区当前父code值传递到下一页面做查询
                            // Request 1014 is matched in onActivityResult, which expects result
                            // code 1015 with a "district" extra.
                            startActivityForResult(intent, 1014);
                        }
                    }
                }
            });

            //获取列表内容
            getCityList(true);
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

    //获取网络集合
    private void getCityList(boolean isRefresh) {
        if (isRefresh) {
            // The pull gesture shows its own spinner, so only the initial load turns it on here;
            // onFinish turns it off in both cases.
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        }
        HttpUtils.getInstance(context.getApplicationContext()).getLocationInfo(code, new LiteHttpListener<RespAreaList>(context, RespAreaList.class, false) {
            @Override
            public void onResult(RespAreaList respAreaList, String resultInfo) {
                // Only error code 3000 changes the list; on any other code the old entries stay
                // and only the spinner stops.
                if (respAreaList.getErrCode() == 3000) {//如果从后台获取数据成功
                    cityList.clear();
                    adapter.notifyDataSetChanged();
                    if (respAreaList.getList() == null || respAreaList.getList().isEmpty()) {
                        //没有数据，直接选择父Code值
                        Intent intent = new Intent();
                        // city is the name tapped last, or "" if none was tapped.
                        intent.putExtra("city", city);
                        setResult(1013, intent);
                        finish();
                    } else {
                        cityList.clear();
                        cityList.addAll(respAreaList.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        getCityList(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1014 && resultCode == 1015 && data != null && data.getExtras() != null) {
            String district = data.getExtras().getString("district");
            if (district != null) {
                Intent intent = new Intent();
                // The returned value is the tapped area name, the string from getPackageName and
                // the district name joined in that order. A null district returns nothing and
                // keeps this screen open.
                intent.putExtra("city", city + getPackageName() + district);
                setResult(1013, intent);
                finish();
            }
        }
    }

    /**
     * 推送更新消息
     *
     * @param pushType 推送类型
     * @param data     消息对象
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        // Same dispatch as in CityListSelectorActivity: types 102 and 104 show dialogs built from
        // a TempAtteExpiredMsg, 103 and 105 show toasts, and any other type is ignored.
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

    /**
     * 任务通知
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }
}

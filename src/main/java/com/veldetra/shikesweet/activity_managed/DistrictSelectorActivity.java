/*
 * Lets the user pick a district under the area code passed in the launching Intent, and returns
 * the chosen name to the caller. initViews reads the code, wires the list and pull-to-refresh to
 * getDistrictList, and loads the first list. Tapping a row stores its name in district and opens
 * StreetSelectorActivity with that row's code under request 1016. The activity finishes with
 * result code 1015, either when the server returns no sub-areas or when the street screen answers
 * 1017 with a street. While open it is registered with PushObserver, and updatePush passes push
 * types 102 to 105 to the expiry services.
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
 * 功能：选择区县
 */
public class DistrictSelectorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Area code taken from the "code" extra and sent to getLocationInfo; it is saved and restored
     * with district so a recreated activity queries the same level.
     */
    private int code;//地区编码
    /**
     * Name of the last tapped row; it starts empty, so if the very first load returns no sub-areas
     * the caller receives an empty string.
     */
    private String district = "";//区县

    /**
     * Backing list shared with the adapter; it is refilled in place rather than replaced, so the
     * adapter's reference stays valid.
     */
    private List<AreaVo> districtList = new ArrayList<>();
    private AreaListAdapter adapter;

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
        outState.putInt("code", code);
        outState.putString("district", district);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        this.code = savedInstanceState.getInt("code");
        this.district = savedInstanceState.getString("district");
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
        // Without extras there is no area code to query, so the screen shows a failure toast and
        // closes.
        if (intent != null && intent.getExtras() != null) {
            code = intent.getExtras().getInt("code");

            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
            adapter = new AreaListAdapter(districtList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against a tap on a row the list no longer holds: with 3 items the
                    // last index is 2, so position 3 only refreshes the adapter and returns.
                    if(districtList.size() - 1 < position) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    AreaVo vo = districtList.get(position);
                    if(vo != null) {
                        // Stored before leaving so that onActivityResult and the empty-list path
                        // in getDistrictList can report it.
                        district = vo.getName();
                        Intent intent = new Intent(context, StreetSelectorActivity.class);
                        intent.putExtra("code", vo.getCode());
                        startActivityForResult(intent, 1016);
                    }
                }
            });

            // true makes getDistrictList start the spinner itself; onRefresh passes false because
            // the pull gesture has already shown it.
            getDistrictList(true);
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
            return;
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer added in initViews and closes any dialogs still held by
        // DialogManager before the activity goes away.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * 功能：获取区县
     */
    private void getDistrictList(boolean isRefresh) {
        if (isRefresh) {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        }
        HttpUtils.getInstance(context.getApplicationContext()).getLocationInfo(code, new LiteHttpListener<RespAreaList>(context, RespAreaList.class, false) {
            @Override
            public void onResult(RespAreaList object, String info) {
                // Only a response whose errCode is 3000 changes the list; any other value leaves
                // the current rows on screen.
                if (object.getErrCode() == 3000) {
                    districtList.clear();
                    adapter.notifyDataSetChanged();
                    // An empty or missing list means the selected area has no further
                    // subdivisions, so the choice ends here and the current district name goes
                    // back with result 1015.
                    if (object.getList() == null || object.getList().isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("district", district);
                        setResult(1015, intent);
                        finish();
                    } else {
                        districtList.clear();
                        districtList.addAll(object.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Clears the spinner after every request, whichever way it was started.
            @Override
            public void onFinish() {
                super.onFinish();
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
            }
        });
    }

    @Override
    public void onRefresh() {
        getDistrictList(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the street screen's answer 1017 completes the choice; any other outcome leaves this
        // list open for another tap.
        if(requestCode == 1016 && resultCode == 1017) {
            if(data != null && data.getExtras() != null) {
                String street = data.getExtras().getString("street");
                // A missing street keeps this screen open rather than returning a partial result.
                if (street == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("district", district + getPackageName() + street);
                setResult(1015, intent);
                finish();
            }
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, final Object data) {

    }

    /**
     * The reaction runs through a HandleItem executed by HandleUtil, and only Update does work.
     * Types 103 and 105 show a toast. Types 102 and 104 cast data to TempAtteExpiredMsg and show a
     * reminder dialog, 102 through the Admin service with false and 104 through the Auth service.
     * Any other type is ignored.
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem handleItem = new HandleItem();
        handleItem.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Get() {

            }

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
        };
        HandleUtil.getInstance(context).executeHandleItem(handleItem);
    }
}

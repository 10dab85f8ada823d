/*
 * Lets the user pick a street inside the area whose integer code arrives in the launching intent,
 * and returns the chosen name to the caller. initViews reads the code and binds the list adapter
 * to the shared streetList. It then starts a load through getStreetList, which refills streetList
 * when the server answers. A tapped row, or an empty server list, ends the activity with result
 * code 1017 and a "street" extra. The code survives state saves, and push messages that arrive
 * while the screen is open are turned into expiry toasts or dialogs.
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

public class StreetSelectorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    private AreaListAdapter adapter;
    /**
     * Area code sent to getLocationInfo. Bundle.getInt gives 0 when the "code" key is absent.
     */
    private int code;
    /**
     * The same list object is handed to the adapter and refilled in place by the request callback,
     * so notifyDataSetChanged is enough to redraw it.
     */
    private List<AreaVo> streetList = new ArrayList<>();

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
        // Persisting the code lets a recreated activity request the same area again.
        outState.putInt("code", code);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        code = savedInstanceState.getInt("code");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so push callbacks only reach this screen while
        // it exists.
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
        // Without extras there is no area to query, so the screen shows a failure toast and closes
        // instead.
        if (intent != null && intent.getExtras() != null) {
            code = intent.getExtras().getInt("code");
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);

            adapter = new AreaListAdapter(streetList);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A position past the end (for example position 5 when only 5 items remain
                    // after a reload) would make get() throw. The adapter is refreshed instead, so
                    // the stale row disappears.
                    if (streetList.size() - 1 < position) {
                        adapter.notifyDataSetChanged();
                    } else {
                        AreaVo data = streetList.get(position);
                        if (data != null) {
                            Intent intent = new Intent();
                            intent.putExtra("street", data.getName());
                            // The caller reads result code 1017 and takes the street name from the
                            // "street" extra.
                            setResult(1017, intent);
                            finish();
                        }
                    }
                }
            });

            // True turns the spinner on here, because this first load is not started by a pull
            // gesture.
            getStreetList(true);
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

    private void getStreetList(boolean isRefresh) {
        if (isRefresh) {
            GlobalUtil.setRefreshing(mSwipeRefreshLayout, true);
        }
        HttpUtils.getInstance(context.getApplicationContext()).getLocationInfo(code, new LiteHttpListener<RespAreaList>(context, RespAreaList.class, false) {
            @Override
            public void onResult(RespAreaList t, String resultInfo) {
                // Only error code 3000 changes the list; any other code leaves the current entries
                // as they are.
                if (t.getErrCode() == 3000) {
                    streetList.clear();
                    adapter.notifyDataSetChanged();
                    // No streets for this area: return an empty selection
                    if (t.getList() == null || t.getList().isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("street", "");
                        setResult(1017, intent);
                        finish();
                    } else {
                        streetList.clear();
                        streetList.addAll(t.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after the request ends and stops the spinner, whether the load started at
                // open or from a pull.
                GlobalUtil.setRefreshing(mSwipeRefreshLayout, false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // False because SwipeRefreshLayout already shows its indicator when the user pulls.
        getStreetList(false);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The push handling is wrapped in a HandleItem and run through HandleUtil rather than
        // directly in this callback.
        HandleItem h = new HandleItem();
        h.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Update() {
                // Types 103 and 102 go to the admin service, and 105 and 104 to the auth service.
                // 103 and 105 show a toast, while 102 and 104 cast data to TempAtteExpiredMsg for
                // a reminder dialog. Any other type is ignored.
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                }else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data,false);
                }else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                }else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(h);
    }
}

/*
 * Shows the details of one managed device and lets the user cancel its management, edit its
 * location or open the service agreement. The device and a type key arrive in the launching
 * intent, or in the saved state after recreation. onResume and pull-to-refresh both fetch details
 * by serial number, and a successful reply is stored in detailsVo and drawn by fillValue. The type
 * key picks both the status value sent to the server and which branch of fillValue runs. Push
 * updates are received between the observer registration in initViews and its removal in
 * onDestroy.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.fragment_managed.ManagedDeviceLeftFragment;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.managed.ManagedDeviceDetailsVo;
import com.veldetra.shikesweet.http.protocol.managed.ManagedDeviceVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.QrDateUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 托管设备详情
 */
public class ManagedDeviceDetailsActivity extends BaseActivity implements PushObserver.IPushObserver, SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    //所在机构名
    @ViewInject(R.id.tv_orgName)
    private TextView tv_orgName;
    //所在机构代码
    @ViewInject(R.id.tv_orgCode)
    private TextView tv_orgCode;
    //托管开始时间
    @ViewInject(R.id.tv_startTime)
    private TextView tv_startTime;
    //最近续费时间
    @ViewInject(R.id.tv_renewTime)
    private TextView tv_renewTime;
    //设备名称
    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;
    //设备号
    @ViewInject(R.id.tv_sn)
    private TextView tv_sn;
    //设备地址
    @ViewInject(R.id.tv_addr)
    private TextView tv_addr;
    //托管到期时间
    @ViewInject(R.id.tv_expireTime)
    private TextView tv_expireTime;
    //使用情况
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    //托管开始时间、最近续费时间、托管到期时间 是否可见
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;

    /**
     * Device passed in by the launcher. Only its serial number, and in the non-managed branch its
     * status, are read here.
     */
    private ManagedDeviceVo data = null;
    /**
     * Latest successful server reply. It is null until the first fetch succeeds, and the cancel
     * button and the location result do nothing while it is null.
     */
    private ManagedDeviceDetailsVo detailsVo = null;
    /**
     * Launcher class name, compared with ManagedDeviceLeftFragment's name. The empty default, or a
     * null from a missing extra, selects the non-managed path.
     */
    private String key = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_managed_device_details;
    }

    /**
     * The details reply is not saved. onResume refetches it using data's serial number.
     */
    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putSerializable("data", data);
        outState.putString("key", key);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        this.data = (ManagedDeviceVo) savedInstanceState.getSerializable("data");
        this.key = savedInstanceState.getString("key");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so updatePush reaches this screen only while
        // it exists.
        PushObserver.getInstance().addObserver(this);

        mToolbar.setTitle("托管设备详情");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        this.setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            this.data = (ManagedDeviceVo) intent.getExtras().getSerializable("managedDeviceDataKey");
            this.key = intent.getExtras().getString("ManagedDetailsTypeKey");
        }

        // Without a device there is no serial number to fetch, so the screen closes at once. The
        // refresh listener is attached only when data is present.
        if (this.data == null) {
            ToastUtil.show(this.context, R.string.data_init_fail);
            finish();
        } else {
            this.mSwipeRefreshLayout.setOnRefreshListener(this);
            this.mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color);
        }
    }

    /**
     * 获取托管设备详情
     */
    private void getManagedDeviceDetails(boolean isShowProgress) {
        // Status 0 is sent when the key names ManagedDeviceLeftFragment. Any other key, including
        // an empty or null one, sends 1.
        final int status = ManagedDeviceLeftFragment.class.getName().equals(key) ? 0 : 1;
        HttpUtils.getInstance(context.getApplicationContext()).getManagedDeviceDetails(data.getSn(), status, new LiteHttpListener<ManagedDeviceDetailsVo>(context, ManagedDeviceDetailsVo.class, isShowProgress) {
            @Override
            public void onResult(ManagedDeviceDetailsVo managedDeviceDetailsVo, String resultInfo) {
                // Only error code 3000 stores and renders the reply. Any other code leaves the
                // previous detailsVo and views unchanged.
                if (managedDeviceDetailsVo.getErrCode() == 3000) {
                    ManagedDeviceDetailsActivity.this.detailsVo = managedDeviceDetailsVo;
                    ManagedDeviceDetailsActivity.this.fillValue();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the swipe spinner when the listener reports that the request has ended, so
                // a pull-to-refresh does not keep spinning.
                GlobalUtil.setRefreshing(ManagedDeviceDetailsActivity.this.mSwipeRefreshLayout, false);
            }
        });
    }

    /**
     * 取消托管
     */
    private void cancelManagedDevice() {
        // Reached only from the confirm dialog, which opens only when detailsVo is set, so the
        // serial number comes from the server reply.
        HttpUtils.getInstance(context.getApplicationContext()).cancelManagedDevice(detailsVo.getSn(), new LiteHttpListener<ManagedDeviceDetailsVo>(context, ManagedDeviceDetailsVo.class) {
            @Override
            public void onResult(ManagedDeviceDetailsVo managedDeviceDetailsVo, String resultInfo) {
                // On code 3000 the screen closes after the toast, and the details are not
                // refreshed.
                if (managedDeviceDetailsVo.getErrCode() == 3000) {
                    ToastUtil.show(ManagedDeviceDetailsActivity.this.context, "取消托管成功");
                    ManagedDeviceDetailsActivity.this.finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Code 3106 opens the blocking notice dialog. Every other failure shows the server
                // message as a toast.
                if (code == 3106) {
                    ManagedDeviceDetailsActivity.this.showHintDialog(2);
                } else {
                    ToastUtil.show(ManagedDeviceDetailsActivity.this.context, msg);
                }
            }
        });
    }

    /**
     * Renders detailsVo and does nothing while it is null. Null strings become empty text so no
     * view shows the word null.
     */
    private void fillValue() {
        if (this.detailsVo != null) {
            tv_orgName.setText(detailsVo.getOrgName() != null ? detailsVo.getOrgName() : "");
            tv_orgCode.setText(detailsVo.getOrgNo() != null ? detailsVo.getOrgNo() : "");
            // The device name falls back to the serial number when the name is null or blank. For
            // example, a name of "  " with sn "A1" shows "A1".
            tv_deviceName.setText((detailsVo.getDevName() != null && !detailsVo.getDevName().trim().isEmpty()) ? detailsVo.getDevName() : detailsVo.getSn() != null ? detailsVo.getSn() : "");
            tv_sn.setText(detailsVo.getSn() != null ? detailsVo.getSn() : "");
            // Address parts are joined with no separator and null ones are skipped. For example,
            // province "P", city null and street "S" give "PS".
            StringBuilder sb = new StringBuilder();
            if (detailsVo.getProvince() != null) {
                sb.append(detailsVo.getProvince());
            }
            if (detailsVo.getCity() != null) {
                sb.append(detailsVo.getCity());
            }
            if (detailsVo.getDistrict() != null) {
                sb.append(detailsVo.getDistrict());
            }
            if (detailsVo.getStreet() != null) {
                sb.append(detailsVo.getStreet());
            }
            if (detailsVo.getAddress() != null) {
                sb.append(detailsVo.getAddress());
            }
            tv_addr.setText(sb.toString());

            // Managed branch: the three times are shown and the status comes from the server
            // reply.
            if (ManagedDeviceLeftFragment.class.getName().equals(key)) {
                // Times arrive as numeric strings, which are parsed as double and then truncated
                // to long before formatting. For example, "1700000000000.0" becomes 1700000000000.
                tv_startTime.setText(detailsVo.getManagedTime() != null ? QrDateUtil.getStringByFormat((long) Double.parseDouble(detailsVo.getManagedTime()), "yyyy-MM-dd HH:mm:ss") : "");
                tv_renewTime.setText(detailsVo.getLastChargeTime() != null ? QrDateUtil.getStringByFormat((long) Double.parseDouble(detailsVo.getLastChargeTime()), "yyyy-MM-dd HH:mm:ss") : "");
                tv_expireTime.setText(detailsVo.getExpiredTime() != null ? QrDateUtil.getStringByFormat((long) Double.parseDouble(detailsVo.getExpiredTime()), "yyyy-MM-dd HH:mm:ss") : "");

                // A status other than 0, 1 or 2 leaves the previous text and background in place.
                if (detailsVo.getStatus() == 0) {//0-托管中（未到期）
                    tv_status.setText("托管中");
                    tv_status.setBackgroundResource(R.drawable.bg_defence_state_green);
                } else if (detailsVo.getStatus() == 2) {//2-托管服务到期
                    tv_status.setText("托管服务到期");
                    tv_status.setBackgroundResource(R.drawable.bg_defence_state_orange);
                } else if (detailsVo.getStatus() == 1) {//1-取消托管
                    tv_status.setText("已取消托管");
                    tv_status.setBackgroundResource(R.drawable.bg_defence_state_red);
                }
                ll_time.setVisibility(View.VISIBLE);
            } else {
                // Other branch: the time fields are cleared and hidden, and the status comes from
                // the device passed in, not from the reply. A value outside 0 to 2 shows a gray
                // placeholder.
                tv_startTime.setText("");
                tv_renewTime.setText("");
                tv_expireTime.setText("");

                if (data.getStatus() == 0) {
                    tv_status.setText("审核中");
                    tv_status.setBackgroundResource(R.drawable.bg_defence_state_orange);
                } else if (data.getStatus() == 1) {
                    tv_status.setText("审核通过");
                    tv_status.setBackgroundResource(R.drawable.bg_defence_state_green);
                } else if (data.getStatus() == 2) {
                    tv_status.setText("未通过审核");
                    tv_status.setBackgroundResource(R.drawable.bg_defence_state_red);
                } else {
                    tv_status.setText("获取中");
                    tv_status.setBackgroundResource(R.drawable.bg_defence_state_gray);
                }
                ll_time.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here covers the first display, recreation and every return from another screen,
        // and it shows the progress indicator.
        getManagedDeviceDetails(true);
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        // Closes dialogs registered by showHintDialog so they are not left open after the activity
        // is destroyed.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_update_location})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_location://修改位置
                // The current detailsVo is handed over. The edited copy comes back through
                // onActivityResult under the same extra key with request code 1020.
                Intent intent = new Intent(context, EditLocationActivity.class);
                intent.putExtra("key", ManagedDeviceDetailsActivity.class.getName());
                intent.putExtra("updateDeviceLocationDataKey", detailsVo);
                startActivityForResult(intent, 1020);
                break;
            case R.id.btn_cancel://取消托管
                if (detailsVo != null) {
                    showHintDialog(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * id 1 asks for confirmation and cancels management on the positive button. id 2 is the notice
     * shown after code 3106: it cannot be dismissed with back or an outside touch, and its
     * positive button triggers no action.
     */
    private void showHintDialog(final int id) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (id == 1) {
            builder.title("取消托管");
            // detailsVo is non-null here because id 1 is requested only when it is set.
            builder.content("确定要将设备“" + detailsVo.getDevName() + "”取消托管？");
            builder.positiveText("取消托管");
            builder.negativeText("暂不取消");
            builder.cancelable(true);
        } else if (id == 2) {
            builder.title("提示");
            builder.content("您当前还有待处理/处理中的警情，暂不允许取消托管，请手动取消待处理警情或等待警情处理完成后再取消托管。");
            builder.positiveText("好的，我知道了");
            builder.cancelable(false);
        }
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (id == 1) {
                    ManagedDeviceDetailsActivity.this.cancelManagedDevice();
                }
            }
        });
        MaterialDialog dialog = builder.show();
        // Tracked so that onDestroy can close it.
        DialogManager.getInstance().add(dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1020 with result 1021, a non-null payload and loaded details is applied. Only the location
        // fields are copied into detailsVo and the rest is kept. onResume runs after this and
        // refetches, so the server copy then replaces the local one.
        if (requestCode == 1020) {
            if (resultCode == 1021 && data != null && data.getExtras() != null) {
                ManagedDeviceDetailsVo result = (ManagedDeviceDetailsVo) data.getExtras().getSerializable("updateDeviceLocationDataKey");
                if (result != null && detailsVo != null) {
                    detailsVo.setLatitude(result.getLatitude());
                    detailsVo.setLongitude(result.getLongitude());
                    detailsVo.setProvince(result.getProvince());
                    detailsVo.setCity(result.getCity());
                    detailsVo.setDistrict(result.getDistrict());
                    detailsVo.setStreet(result.getStreet());
                    detailsVo.setAddress(result.getAddress());
                    fillValue();
                }
            }
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onRefresh() {
        // A manual refresh relies on the swipe spinner instead of the progress indicator.
        getManagedDeviceDetails(false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared. Removing group 0 first stops the agreement
        // item from being added again on every pass.
        menu.removeGroup(0);

        if (SPService.isLoginSuccess(context)) {
            MenuItem mu = menu.add(0, 0, 0, "托管服务协议");
            mu.setIcon(R.drawable.ic_info_outline_white_24dp);
            mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Login is checked again on click, matching the condition that showed the item. The
            // click is consumed either way.
            if (SPService.isLoginSuccess(context)) {
                if (item.getItemId() == 0) {
                    Intent intent = new Intent(context, OrgProtocolBrowserActivity.class);
                    intent.putExtra("key", context.getClass().getName());
                    intent.putExtra("managedDeviceVo", detailsVo);
                    // Request code 1022 has no case in onActivityResult, so its result is ignored.
                    // onResume still refetches on return.
                    startActivityForResult(intent, 1022);
                }
            }
            return true;
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Get() {
            }

            @Override
            public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(ManagedDeviceDetailsActivity.this.context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(ManagedDeviceDetailsActivity.this.context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(ManagedDeviceDetailsActivity.this.context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(ManagedDeviceDetailsActivity.this.context, (TempAtteExpiredMsg) data);
                }
            }

        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

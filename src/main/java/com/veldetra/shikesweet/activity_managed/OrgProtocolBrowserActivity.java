/*
 * Shows a managed-service agreement, fetched from the server as HTML, for one of two calling
 * screens named by the "key" extra. initViews reads that key and the matching serialized object,
 * and closes with a toast if the object is absent. It then calls getOrgProtocol, which sends
 * either the organization id or the stored protocol id. The protocol id that comes back is kept in
 * protocolId, survives recreation through the saved-state hooks, and is returned to an
 * ApplyManagedActivity caller by goBack. While alive, the activity also observes pushes and shows
 * expiry toasts or dialogs for certain push types.
 */
package com.veldetra.shikesweet.activity_managed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.managed.ManagedDeviceDetailsVo;
import com.veldetra.shikesweet.http.protocol.managed.OrgProtocolVo;
import com.veldetra.shikesweet.http.protocol.managed.RespOrgDetailsVo;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

/**
 * 组织协议浏览类
 */
public class OrgProtocolBrowserActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.tv_protocol)
    private TextView tv_protocol;

    /**
     * Filled only when key names ApplyManagedActivity. It is saved and restored with the instance
     * state.
     */
    private RespOrgDetailsVo orgData = null;
    //托管设备数据
    private ManagedDeviceDetailsVo managedDeviceDetailsVo = null;
    /**
     * Boxed so that null means no agreement has loaded yet. goBack returns a result only once this
     * is non-null.
     */
    private Long protocolId;

    /**
     * Class name of the launching screen. It decides which extra is read, which id is sent and
     * whether a result is returned.
     */
    private String key = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_org_protocol_browser;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putSerializable("orgData", orgData);
        // Bundle.putLong cannot take null, so the id is written only after the server has supplied
        // one. restoreData checks containsKey to match this.
        if (protocolId != null) {
            outState.putLong("protocolId", protocolId);
        }
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        orgData = (RespOrgDetailsVo) savedInstanceState.getSerializable("orgData");
        if (savedInstanceState.containsKey("protocolId")) {
            protocolId = savedInstanceState.getLong("protocolId");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroy, so updatePush stops being called once this
        // screen is torn down.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle("托管服务协议");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // 获取数据
        Intent intent = getIntent();
        // With no extras at all, there is nothing to look up, so the screen shows a toast and
        // closes.
        if (intent != null && intent.getExtras() != null) {
            key = intent.getExtras().getString("key");
            if (ApplyManagedActivity.class.getName().equals(key)) {
                orgData = (RespOrgDetailsVo) intent.getExtras().getSerializable("orgData");
            } else if (ManagedDeviceDetailsActivity.class.getName().equals(key)) {
                managedDeviceDetailsVo = (ManagedDeviceDetailsVo) intent.getExtras().getSerializable("managedDeviceVo");
            }
            // A missing extra casts to null and is caught here. A key that matches neither class
            // passes through, and getOrgProtocol then sends 0 for both ids.
            if (ApplyManagedActivity.class.getName().equals(key)) {
                if (orgData == null) {
                    ToastUtil.show(context, R.string.data_init_fail);
                    finish();
                    return;
                }
            } else if (ManagedDeviceDetailsActivity.class.getName().equals(key)) {
                if (managedDeviceDetailsVo == null) {
                    ToastUtil.show(context, R.string.data_init_fail);
                    finish();
                    return;
                }
            }
            getOrgProtocol();
        } else {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    /**
     * 获取组织服务协议
     */
    private void getOrgProtocol() {
        // The key fills exactly one of the two ids and the other stays 0. For example, launched
        // from ManagedDeviceDetailsActivity with protocol id 42, the request is (0, 42).
        long orgId = 0;
        long protocol_id = 0;
        if (ApplyManagedActivity.class.getName().equals(key)) {
            orgId = orgData.getId();
        } else if (ManagedDeviceDetailsActivity.class.getName().equals(key)) {
            protocol_id = managedDeviceDetailsVo.getProtocolId();
        }
        HttpUtils.getInstance(context.getApplicationContext()).getOrgProtocol(orgId, protocol_id, new LiteHttpListener<OrgProtocolVo>(context, OrgProtocolVo.class) {
            @Override
            public void onResult(OrgProtocolVo orgProtocolVo, String resultInfo) {
                // Only error code 3000 updates protocolId and the text. Any other code leaves both
                // as they were.
                if (orgProtocolVo.getErrCode() == 3000) {
                    protocolId = orgProtocolVo.getProtocolId();
                    // Null or empty content clears the view instead of being passed to
                    // Html.fromHtml.
                    if (orgProtocolVo.getContent() != null && !orgProtocolVo.getContent().isEmpty()) {
                        tv_protocol.setText(Html.fromHtml(orgProtocolVo.getContent()));
                    } else {
                        tv_protocol.setText("");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        // Asks DialogManager to close its dialogs before the activity goes away.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * Result code 1023 with the protocolId extra is set only for an ApplyManagedActivity caller
     * after a successful load. Otherwise the screen just finishes with no result.
     */
    private void goBack() {
        if (ApplyManagedActivity.class.getName().equals(key) && protocolId != null) {
            Intent intent = new Intent();
            intent.putExtra("protocolId", protocolId);
            setResult(1023, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack so the result is set before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // Push work is wrapped in a HandleItem and handed to HandleUtil. In Update, types 103 and
        // 105 show toasts through the admin and auth services, 102 and 104 cast data to
        // TempAtteExpiredMsg for reminder dialogs, and other types are ignored.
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

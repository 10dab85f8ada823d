/*
 * Adds a broadcast-discovered device to the account (bindType 0) or binds it to a device already
 * on the account (bindType 1), depending on the DeviceBroadModel passed in the intent. That model
 * decides which views show, which dialog texts appear and which server call submit makes. Picking
 * a device flows from a row click to the cached deviceVos list (or getDeviceList when it is
 * empty), then showDeviceListDialog, which sets selectedDev, and fillValue, which redraws the
 * labels. Committing with no selection opens a confirm dialog first; otherwise it submits straight
 * away. The activity listens to PushObserver from initViews until onDestroy, and the dialogs it
 * opens are tracked by DialogManager so they can be closed together.
 */
package com.dratelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.bean.DeviceBroadModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.RespDevList;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialedittext.MaterialEditText;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：SK838添加设备/SK9120+SK838绑定设备页面
 */
public class JVDeviceAddActivity extends BaseActivity implements PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.ll_bind)
    private LinearLayout ll_bind;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_sn)
    private TextView tv_sn;
    @ViewInject(R.id.tv_name_bind)
    private TextView tv_name_bind;
    @ViewInject(R.id.tv_sn_bind)
    private TextView tv_sn_bind;
    @ViewInject(R.id.tv_bind_hint)
    private TextView tv_bind_hint;
    @ViewInject(R.id.et_name)
    private MaterialEditText et_name;
    @ViewInject(R.id.btn_clear)
    private ImageView btn_clear;
    @ViewInject(R.id.rl_add)
    private RelativeLayout rl_add;

    /**
     * Read from the intent in initSettings; bindType 0 means add and 1 means bind, and every
     * branch below switches on it.
     */
    private DeviceBroadModel deviceBroadModel;
    /**
     * Candidate devices from the last successful fetch, kept across clicks; it is cleared at the
     * start of each getDeviceList call, so an empty list triggers a new request.
     */
    private List<DeviceVo> deviceVos = new ArrayList<>();
    /**
     * Device chosen in the list dialog; null means none is chosen, which in add mode is a valid
     * choice.
     */
    private DeviceVo selectedDev;
    /**
     * Set only when the list request returns code 3000, so onFinish can tell "no matching devices"
     * apart from a failed request.
     */
    private boolean isRequestSuccess;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initSettings() {
        super.initSettings();

        Intent intent = getIntent();
        // Checking hasExtra first avoids calling getSerializable on a null extras bundle.
        if (intent.hasExtra("deviceBroadModel")) {
            deviceBroadModel = (DeviceBroadModel) intent.getExtras().getSerializable("deviceBroadModel");
        }

        // A missing or null extra leaves nothing to show, so the activity reports it and finishes.
        if (deviceBroadModel == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_jv_device_add;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with removeObserver in onDestroy, so updatePush is delivered only while this
        // screen exists.
        PushObserver.getInstance().addObserver(this);

        // Add mode shows the name input and hint and hides the bind row; bind mode does the
        // opposite. Any other bindType leaves the layout's default visibility.
        if (deviceBroadModel.bindType == 0) {
            mToolbar.setTitle(GlobalUtil.getString(context, R.string.tab2_button_add_device));
            ll_bind.setVisibility(View.GONE);
            rl_add.setVisibility(View.VISIBLE);
            tv_bind_hint.setVisibility(View.VISIBLE);
        } else if (deviceBroadModel.bindType == 1) {
            mToolbar.setTitle(GlobalUtil.getString(context, R.string.bind_alarm_page_title));
            ll_bind.setVisibility(View.VISIBLE);
            rl_add.setVisibility(View.GONE);
            tv_bind_hint.setVisibility(View.GONE);
        }

        // toolbar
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

        fillValue();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from push updates and dismisses every dialog added to DialogManager by
        // showConfirmDialog and showDeviceListDialog.
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * Redraws the labels from deviceBroadModel and selectedDev; it runs once from initViews and
     * again after each list selection.
     */
    private void fillValue() {
        if (deviceBroadModel.bindType == 1) {
            // In bind mode GlobalUtil.getValidString chooses between the alias and the
            // "groupId-sn" string, e.g. groupId "7" and sn "AB12" give "7-AB12".
            tv_name.setText(GlobalUtil.getValidString(deviceBroadModel.alias, deviceBroadModel.groupId + "-" + deviceBroadModel.sn, true, false));
        }

        tv_sn.setText(deviceBroadModel.groupId + "-" + deviceBroadModel.sn);
        // With a selection, the row shows its alias (or its sn) in a darker colour plus the sn
        // line; without one, it shows the grey prompt and hides the sn line.
        if (selectedDev != null) {
            tv_name_bind.setText(GlobalUtil.getValidString(selectedDev.getAlias(), selectedDev.getSn(), true, false));
            tv_name_bind.setTextColor(GlobalUtil.getColor(context, R.color.gray_black5));
            tv_sn_bind.setText(selectedDev.getSn());
            tv_sn_bind.setVisibility(View.VISIBLE);
        } else {
            tv_name_bind.setText(GlobalUtil.getString(context, R.string.select_alarm_device_bind));
            tv_name_bind.setTextColor(GlobalUtil.getColor(context, R.color.gray_black7));
            tv_sn_bind.setText("");
            tv_sn_bind.setVisibility(View.GONE);
        }
    }

    @OnClick(value = {R.id.btn_commit, R.id.rl_select_device})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Add mode needs a name: all spaces are stripped before the empty check, so "  "
                // is rejected. Only spaces are stripped, not other whitespace.
                if (deviceBroadModel.bindType == 0) {
                    if (et_name.getText().toString().replace(" ", "").isEmpty()) {
                        ToastUtil.show(context, R.string.please_input_device_name);
                        return;
                    }
                } else if (deviceBroadModel.bindType == 1) {
                    GlobalUtil.getValidString(deviceBroadModel.alias, deviceBroadModel.groupId + deviceBroadModel.sn, true, false);
                }

                // With no device chosen, the dialog decides what happens next; in add mode it can
                // still submit, in bind mode it only leads to the list.
                if (selectedDev == null) {
                    showConfirmDialog();
                } else {
                    submit();
                }

                break;

            case R.id.rl_select_device:
                // Reuses the cached list when it has entries; otherwise it fetches, and the fetch
                // opens the dialog itself when it finishes.
                if (deviceVos.size() > 0) {
                    showDeviceListDialog();
                } else {
                    getDeviceList();
                }

                break;
        }
    }

    /**
     * Sends the add or bind request; the device id always goes as groupId + "-" + sn.
     */
    private void submit() {
        if (deviceBroadModel.bindType == 0) { // 添加设备
            String deviceAlias = et_name.getText().toString();
            // In add mode the device to bind is optional, so an empty string is sent when none is
            // chosen. The alias is sent as typed, including spaces.
            HttpUtils.getInstance(context.getApplicationContext()).addSK838Device(deviceAlias, selectedDev != null ? selectedDev.getSn() : "", deviceBroadModel.groupId + "-" + deviceBroadModel.sn, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                @Override
                public void onResult(RespBaseInfo t, String resultInfo) {
                    // Only errCode 3000 counts as success and closes the screen; any other code
                    // reaching onResult does nothing.
                    if (t.getErrCode() == 3000) {
                        ToastUtil.show(context, R.string.device_add_success);

                        finish();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // 3105 and 3106 map to the "device does not exist" and "already bound"
                    // messages, -1 to "not supported"; any other code shows the server message.
                    if (code == 3105) {
                        ToastUtil.show(context, R.string.request_device_does_no_exist);
                    } else if (code == 3106) {
                        ToastUtil.show(context, R.string.device_already_bind);
                    } else if (code == -1) {
                        ToastUtil.show(context, R.string.temporary_does_not_support_this_feature);
                    } else {
                        ToastUtil.show(context, msg);
                    }
                }
            });
        } else if (deviceBroadModel.bindType == 1) { // 绑定SK9120
            // Bind mode dereferences selectedDev; reaching it requires a selection, because the
            // confirm dialog in this mode has no submit button.
            HttpUtils.getInstance(context.getApplicationContext()).bindSK9120SK838Device(selectedDev.getSn(), deviceBroadModel.groupId + "-" + deviceBroadModel.sn, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                @Override
                public void onResult(RespBaseInfo t, String resultInfo) {
                    if (t.getErrCode() == 3000) {
                        ToastUtil.show(context, R.string.binding_device_successfully);
                        // Tells ViewObserver listeners, with event 102 and the bound device's sn,
                        // before the screen closes.
                        ViewObserver.getInstance().notifyObserver(102, selectedDev.getSn());

                        finish();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (code == 3105) {
                        ToastUtil.show(context, R.string.request_device_does_no_exist);
                    } else if (code == 3106) {
                        ToastUtil.show(context, R.string.device_already_bind);
                    } else {
                        ToastUtil.show(context, msg);
                    }
                }
            });
        }
    }

    /**
     * Both modes offer "bind now", which opens the device list; only add mode adds a "later"
     * button that submits without a device.
     */
    private void showConfirmDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.title(R.string.remind);

        builder.positiveText(R.string.immediately_bind);
        if (deviceBroadModel.bindType == 0) {
            builder.content(R.string.no_select_alarm_device_hint);
            builder.negativeText(R.string.talk_later);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    submit();
                }
            });
        } else if (deviceBroadModel.bindType == 1) {
            builder.content(R.string.please_select_alarm_device_bind);
        }
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (deviceVos.size() > 0) {
                    showDeviceListDialog();
                } else {
                    getDeviceList();
                }
            }
        });

        MaterialDialog dialog = builder.show();
        // Registered so onDestroy can close it if it is still open.
        DialogManager.getInstance().add(dialog);
    }

    private void getDeviceList() {
        // The flag is reset and the list emptied before the request, so a failed request leaves no
        // stale entries and no success state behind.
        isRequestSuccess = false;
        deviceVos.clear();
        HttpUtils.getInstance(context.getApplicationContext()).getDeviceList(false, new LiteHttpListener<RespDevList>(context, RespDevList.class) {
            @Override
            public void onResult(RespDevList respDevList, String resultInfo) {
                if (respDevList.getErrCode() == 3000) {
                    List<DeviceVo> tmps = respDevList.getDeviceVos();
                    if (tmps != null) {
                        for (DeviceVo vo : tmps) {
                            // Keeps only entries with ownership 0 whose type is not "SK838", so
                            // devices of the same type as the one being added never appear.
                            if (vo.getOwnership() == 0 && !"SK838".equals(vo.getDeviceType())) { // 我的设备, 且不是SK838设备
                                deviceVos.add(vo);
                            }
                        }
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // 3102 gets the localized "not supported" text; other failures show the server's
                // message.
                if (code == 3102) { // 暂不支持该功能
                    ToastUtil.show(context, R.string.temporary_does_not_support_this_feature);
                } else {
                    ToastUtil.show(context, msg);
                }
            }

            // Runs after both the success and the failure path. Failures skip the "no device"
            // toast because isRequestSuccess stays false, so only onFail's message shows.
            @Override
            public void onFinish() {
                super.onFinish();
                if (deviceVos.size() > 0) {
                    showDeviceListDialog();
                } else if (isRequestSuccess) {
                    ToastUtil.show(context, R.string.no_available_device);
                }
            }
        });
    }

    /**
     * Labels each row with the alias, or with the sn when the alias is null or made only of
     * spaces.
     */
    protected void showDeviceListDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

        builder.title(R.string.select_alarm_device);

        if (deviceBroadModel.bindType == 0) {
            // Add mode puts a grey "do not bind now" item at index 0, so the array is one longer
            // and device i sits at index i + 1.
            CharSequence[] items = new CharSequence[deviceVos.size() + 1];
            items[0] = Html.fromHtml("<font color='#9a9db0'>" + GlobalUtil.getString(context, R.string.temporarily_not_bind) + "</font>");
            for (int i = 0; i < deviceVos.size(); ++i) {
                DeviceVo data = deviceVos.get(i);
                if (data.getAlias() == null || data.getAlias().replace(" ", "").isEmpty()) {
                    items[i + 1] = data.getSn();
                } else {
                    items[i + 1] = data.getAlias();
                }
            }
            builder.items(items);
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    // Undoes the offset: which 0 clears the selection, and which 3 picks
                    // deviceVos.get(2).
                    if (which > 0) {
                        selectedDev = deviceVos.get(which - 1);
                    } else {
                        selectedDev = null;
                    }
                    fillValue();
                }
            });
        } else if (deviceBroadModel.bindType == 1) {
            CharSequence[] items = new CharSequence[deviceVos.size()];
            for (int i = 0; i < deviceVos.size(); ++i) {
                DeviceVo data = deviceVos.get(i);
                if (data.getAlias() == null || data.getAlias().replace(" ", "").isEmpty()) {
                    items[i] = data.getSn();
                } else {
                    items[i] = data.getAlias();
                }
            }
            builder.items(items);
            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    // Bind mode has no extra item, so the index maps straight to deviceVos.
                    selectedDev = deviceVos.get(which);
                    fillValue();
                }
            });
        }

        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, final Object obj) {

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
                // Types 103 and 105 pass the raw data to a toast; 102 and 104 cast it to
                // TempAtteExpiredMsg for a reminder dialog, from the Admin and Auth services
                // respectively. Other push types are ignored.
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
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}

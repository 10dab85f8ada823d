/*
 * Shows one device's details and runs the account actions for it: rename, remove or cancel, share,
 * QR creation, and pairing with a second device. The device comes from
 * SPService.getSelectedDevice, and the launching intent's "key" and "key_no_op" extras decide
 * whether the pairing block and the main action button appear. Each action shows a MaterialDialog
 * that is registered with DialogManager, then calls an HttpUtils request, and treats errCode 3000
 * as success. The activity also listens to PushObserver between initViews and onDestroy and routes
 * some push types to the expire-notice services.
 */
package com.dratelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.qrcode.QRCreateActivity;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.activity_sk9120.DeviceShareActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.RespDevList;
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
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备详情页面
 */

public class JVDeviceDetailsActivity extends BaseActivity implements PushObserver.IPushObserver {
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;
    @ViewInject(R.id.tv_deviceType)
    private TextView tv_deviceType;
    @ViewInject(R.id.tv_sn)
    private TextView tv_sn;
    @ViewInject(R.id.btn_create_qrcode)
    private ImageView btn_create_qrcode;
    @ViewInject(R.id.btn_updateDeviceName)
    private ImageView btn_updateDeviceName;
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;
    /**
     * Device shown on this page, read from SPService in initSettings; if it is null the activity
     * finishes at once, and the other methods read its ownership and sn without a null check.
     */
    private DeviceVo deviceVo;
    /**
     * 关联相关
     * */
    @ViewInject(R.id.ll_child)
    private LinearLayout ll_child;
    @ViewInject(R.id.tv_remove_bind)
    private TextView tv_remove_bind;
    @ViewInject(R.id.tv_no_child_hint)
    private TextView tv_no_child_hint;
    @ViewInject(R.id.ll_add_correlation)
    private LinearLayout ll_add_correlation;
    @ViewInject(R.id.iv_add_correlation)
    private ImageView iv_add_correlation;
    @ViewInject(R.id.rl_child_root)
    private RelativeLayout rl_child_root;
    @ViewInject(R.id.tv_child_name)
    private TextView tv_child_name;
    @ViewInject(R.id.tv_child_sn)
    private TextView tv_child_sn;
    private DeviceVo child;//待解除关联的设备
    private DeviceVo selectedDev;//选中的待关联设备
    /**
     * Candidate devices for pairing; getDeviceList clears and refills it, and the picker dialog
     * maps its row index straight back into this list.
     */
    private List<DeviceVo> deviceVos = new ArrayList<>();
    /**
     * Reset before each device-list request and set only on errCode 3000, so onFinish can tell
     * "succeeded but empty" (show a toast) from "failed" (stay silent).
     */
    private boolean isRequestSuccess;
    /**
     * Where the page was opened from; only KEY_DEVICE_LIST shows the pairing block, and any other
     * value, including this default, hides it.
     */
    private String key = KEY_ATTE_DEVICE_LIST;
    /**
     * Any non-null value hides the main action button; initSettings replaces this default with
     * null when the intent has no "key_no_op" extra, so actions are allowed unless the caller
     * passes the extra.
     */
    private String key_no_op = "不为null则禁止操作，默认禁止操作";

    public static final String KEY_DEVICE_LIST = "KEY_DEVICE_LIST";
    public static final String KEY_ATTE_DEVICE_LIST = "KEY_ATTE_DEVICE_LIST";

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        // With no selected device there is nothing to show, so the page toasts and closes instead
        // of filling views.
        deviceVo = SPService.getSelectedDevice(context);
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            Intent intent = getIntent();
            if (intent.hasExtra("key")) {
                key = intent.getExtras().getString("key");
            }
            // If the extra is present but holds null, getString returns null and the action button
            // still shows.
            if (intent.hasExtra("key_no_op")) {
                key_no_op = intent.getExtras().getString("key_no_op");
            } else {
                key_no_op = null;
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_jv_device_details;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putString("key", key);
        outState.putString("key_no_op", key_no_op);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        key = savedInstanceState.getString("key");
        key_no_op = savedInstanceState.getString("key_no_op");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so updatePush is called only while this page
        // exists.
        PushObserver.getInstance().addObserver(this);
        mToolbar.setTitle(GlobalUtil.getString(context, R.string.device_details_normal_page_title));
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        mToolbar.setTitleTextColor(GlobalUtil.getColor(context, R.color.white));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        iv_add_correlation.setColorFilter(GlobalUtil.getColor(context, R.color.md_blue_500));
        // Runs after the toolbar setup; it is also where the pairing block gets its contents.
        fillValue();
    }

    @Override
    protected void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        // Closes every dialog this page added to DialogManager, so no MaterialDialog outlives the
        // activity.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    private void fillValue() {
        // Hidden first and shown again only for the device-list entry, so the pairing block never
        // shows for other sources.
        ll_child.setVisibility(View.GONE);
        if (deviceVo != null) {
            tv_deviceName.setText(GlobalUtil.getValidString(deviceVo.getAlias(), deviceVo.getSn(), true, false));
            tv_deviceType.setText(deviceVo.getDeviceType());
            tv_sn.setText(deviceVo.getSn());
            // Ownership picks the main button's label, and only ownership 0 gets the rename
            // button; values outside 0 to 3 keep the layout's defaults.
            if (deviceVo.getOwnership() == 0) {
                btn_updateDeviceName.setVisibility(View.VISIBLE);
                btn_commit.setText(GlobalUtil.getString(context, R.string.device_details_normal_button_remove_binding));
            } else if (deviceVo.getOwnership() == 1) {
                btn_updateDeviceName.setVisibility(View.GONE);
                btn_commit.setText(GlobalUtil.getString(context, R.string.device_details_normal_button_remove_auth));
            } else if (deviceVo.getOwnership() == 2) {
                btn_updateDeviceName.setVisibility(View.GONE);
                btn_commit.setText(GlobalUtil.getString(context, R.string.device_details_normal_button_cancel_attention));
            } else if (deviceVo.getOwnership() == 3) {
                btn_updateDeviceName.setVisibility(View.GONE);
                btn_commit.setText(GlobalUtil.getString(context, R.string.device_details_normal_button_remove_temporary_auth));
            }

            //如果key_no_op不为null则禁止操作
            if (key_no_op == null) {
                btn_commit.setVisibility(View.VISIBLE);
            } else {
                btn_commit.setVisibility(View.GONE);
            }

            //仅从设备列表进入时显示关联设备
            if (KEY_DEVICE_LIST.equals(key)) {
                adapterCorrelation();
                ll_child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the pairing block from the device's sub-device list. Only the first entry is shown.
     * With a sub-device, the remove link appears only for ownership 0. Without one, ownership 0
     * sees the add row and every other ownership sees the no-child hint.
     */
    private void adapterCorrelation() {
        List<DeviceVo> childs = deviceVo.getSubDev9120s();
        if (childs != null && childs.size() > 0) {
            // Kept in the field because showUnbindHintDialog and removeSK9120SK838Correlation both
            // act on this same object.
            child = childs.get(0);
            if (child != null) {
                tv_child_name.setText(GlobalUtil.getValidString(child.getAlias(), child.getSn(), true, false));
                tv_child_sn.setText(child.getSn());
            }

            tv_no_child_hint.setVisibility(View.GONE);
            ll_add_correlation.setVisibility(View.GONE);
            rl_child_root.setVisibility(View.VISIBLE);
            if (deviceVo.getOwnership() == 0) {
                tv_remove_bind.setVisibility(View.VISIBLE);
            } else {
                tv_remove_bind.setVisibility(View.GONE);
            }
        } else {
            rl_child_root.setVisibility(View.GONE);
            if (deviceVo.getOwnership() == 0) {
                tv_no_child_hint.setVisibility(View.GONE);
                ll_add_correlation.setVisibility(View.VISIBLE);
            } else {
                ll_add_correlation.setVisibility(View.GONE);
                tv_no_child_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.btn_create_qrcode, R.id.btn_updateDeviceName, R.id.btn_commit, R.id.tv_remove_bind, R.id.ll_add_correlation})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_qrcode:
                context.startActivity(new Intent(context, QRCreateActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.btn_updateDeviceName:
                showUpdateDeviceNameDialog();
                break;
            case R.id.btn_commit:
                showDeleteDialog();
                break;
            case R.id.tv_remove_bind:
                showUnbindHintDialog();
                break;
            case R.id.ll_add_correlation:
                getDeviceList();
                break;
        }
    }

    /**
     * Fetches the account's devices, keeps the eligible ones, and only then decides in onFinish
     * whether to open the picker. The list is cleared before the request, so earlier results never
     * mix into a new pick.
     */
    private void getDeviceList() {
        isRequestSuccess = false;
        deviceVos.clear();
        HttpUtils.getInstance(context.getApplicationContext()).getDeviceList(false, new LiteHttpListener<RespDevList>(context, RespDevList.class) {
            @Override
            public void onResult(RespDevList respDevList, String resultInfo) {
                if (respDevList.getErrCode() == 3000) {
                    List<DeviceVo> tmps = respDevList.getDeviceVos();
                    if (tmps != null) {
                        for (DeviceVo vo : tmps) {
                            // Keeps only devices with ownership 0 whose type is not "SK838"; for
                            // example, from three ownership-0 devices where one is typed "SK838",
                            // two are offered.
                            if (vo.getOwnership() == 0 && !"SK838".equals(vo.getDeviceType())) {
                                deviceVos.add(vo);
                            }
                        }
                    }
                    isRequestSuccess = true;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after onResult, so deviceVos is already filled here; when the
                // request failed it stays empty and no toast is shown.
                if (deviceVos.size() > 0) {
                    showDeviceListDialog();
                } else {
                    if (isRequestSuccess) {
                        ToastUtil.show(context, R.string.no_available_device);
                    }
                }
            }
        });

    }

    /**
     * Builds one label per entry in deviceVos, in the same order, so the selection callback's
     * index "which" selects the right device.
     */
    protected void showDeviceListDialog() {
        // Cleared so a choice from an earlier picker cannot carry over into showBindHintDialog.
        selectedDev = null;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        CharSequence[] items = new CharSequence[deviceVos.size()];
        for (int i = 0; i < deviceVos.size(); i++) {
            DeviceVo data = deviceVos.get(i);
            // Falls back to the serial number when the alias is null or holds only space
            // characters; for example, an alias of "  " shows the sn instead.
            if (data.getAlias() != null && !data.getAlias().replace(" ", "").isEmpty()) {
                items[i] = data.getAlias();
            } else {
                items[i] = data.getSn();
            }
        }

        builder.title(R.string.select_alarm_device);
        builder.items(items);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                selectedDev = deviceVos.get(which);
                showBindHintDialog();
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    private void showBindHintDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.remind);
        // The format string's placeholder is filled with the chosen device's display name, built
        // from its alias and sn.
        builder.content(String.format(GlobalUtil.getString(context, R.string.bind_correlation_alarm_device_hint_content), GlobalUtil.getValidString(selectedDev.getAlias(), selectedDev.getSn(), true, false)));
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.bind);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                bindSK9120SK838Device();
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Sends the chosen device's sn first and this page's device sn second. On errCode 3000 it
     * closes the page, leaving the updated pairing to be loaded elsewhere.
     */
    private void bindSK9120SK838Device() {
        HttpUtils.getInstance(context.getApplicationContext()).bindSK9120SK838Device(selectedDev.getSn(), deviceVo.getSn(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo t, String resultInfo) {
                if (t.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.binding_device_successfully);
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Codes 3105 and 3106 get their own localized messages; any other failure shows
                // the server's msg text as is.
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

    private void showUnbindHintDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.remind);
        // child is set by adapterCorrelation when the pairing block was filled, and the remove
        // link is visible only in that state.
        builder.content(String.format(GlobalUtil.getString(context, R.string.remove_correlation_hint_content), GlobalUtil.getValidString(child.getAlias(), child.getSn(), true, false)));
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.remove_correlation);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                removeSK9120SK838Correlation();
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Unlike binding, success updates this page in place: the sub-device is dropped from deviceVo
     * and the pairing block is redrawn.
     */
    private void removeSK9120SK838Correlation() {
        HttpUtils.getInstance(context.getApplicationContext()).removeSK9120SK838Bind(child.getSn(), deviceVo.getSn(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo t, String resultInfo) {
                if (t.getErrCode() == 3000) {
                    ToastUtil.show(context, R.string.remove_correlation_success);
                    List<DeviceVo> tmps = deviceVo.getSubDev9120s();
                    // child is the same object taken from this list at index 0, so remove finds
                    // it; the list is then written back with setSubDev9120s.
                    tmps.remove(child);
                    deviceVo.setSubDev9120s(tmps);
                    // With the list now empty, adapterCorrelation shows the add row for ownership
                    // 0 and the no-child hint for other ownerships.
                    adapterCorrelation();
                }
            }
        });
    }

    /**
     * The dialog title follows the same ownership mapping as the button label in fillValue, and
     * the content is the device's display name.
     */
    private void showDeleteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (deviceVo.getOwnership() == 0) {
            builder.title(R.string.device_details_normal_dialog_title_remove_binding);
        } else if (deviceVo.getOwnership() == 1) {
            builder.title(R.string.device_details_normal_dialog_title_remove_auth);
        } else if (deviceVo.getOwnership() == 2) {
            builder.title(R.string.device_details_normal_dialog_title_cancel_attention);
        } else if (deviceVo.getOwnership() == 3) {
            builder.title(R.string.device_details_normal_dialog_title_remove_temporary_auth);
        }
        builder.content(GlobalUtil.getValidString(deviceVo.getAlias(), deviceVo.getSn(), true, false));
        builder.positiveText(R.string.positive);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // A device with a null or empty sn is not sent; the failure toast is shown
                // instead.
                if (deviceVo != null && deviceVo.getSn() != null && !deviceVo.getSn().isEmpty()) {
                    // Ownership 2 uses its own cancel request; ownerships 0, 1 and 3 all go
                    // through deleteDevice.
                    if (deviceVo.getOwnership() != 2) {
                        deleteDevice();
                    } else {
                        cancelTempAttentionDev();
                    }
                } else {
                    ToastUtil.show(context, R.string.device_details_normal_toast_remove_binding_failed);
                }
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    private void cancelTempAttentionDev() {
        HttpUtils.getInstance(context.getApplicationContext()).cancelTempAttentionDev(deviceVo.getSn(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                // This listener checks for a null response, but deleteDevice does not; only
                // errCode 3000 closes the page.
                if (respBaseInfo != null && respBaseInfo.getErrCode() == 3000) {
                    if (deviceVo.getOwnership() == 2) {
                        ToastUtil.show(context, R.string.device_details_normal_toast_cancel_attention_success);
                    }
                    finish();
                }
            }
        });
    }

    private void deleteDevice() {
        HttpUtils.getInstance(context.getApplicationContext()).deleteDevice(deviceVo.getSn(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    // Picks the success toast by ownership; ownership 2 never reaches this method,
                    // and the page closes on success whatever the ownership.
                    if (deviceVo.getOwnership() == 0) {
                        ToastUtil.show(context, R.string.device_details_normal_toast_remove_binding_success);
                    } else if (deviceVo.getOwnership() == 1) {
                        ToastUtil.show(context, R.string.device_details_normal_toast_remove_auth_success);
                    } else if (deviceVo.getOwnership() == 3) {
                        ToastUtil.show(context, R.string.device_details_normal_toast_remove_temporary_auth_success);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * A null alias is turned into an empty string so the input field never receives null.
     */
    private void showUpdateDeviceNameDialog() {
        String alias;
        if (deviceVo.getAlias() != null) {
            alias = deviceVo.getAlias();
        } else {
            alias = "";
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.device_details_normal_dialog_title_change_device_name);
        builder.content(R.string.device_details_normal_dialog_content_change_device_name);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        // The dialog limits input to 1 to 20 characters and marks it with the error colour when
        // outside that range.
        builder.inputRange(1, 20, GlobalUtil.getColor(context, R.color.error_color));
        builder.positiveText(R.string.positive);
        builder.input(alias, alias, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                // A name made only of whitespace passes the length check, so it is caught here.
                // The untrimmed text is sent, so surrounding spaces are kept.
                if (!input.toString().trim().isEmpty()) {
                    updateDeviceName(input.toString());
                } else {
                    ToastUtil.show(context, R.string.device_details_normal_toast_please_enter_effective_device_name);
                }
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * Sends the new name for this device's sn. On success the local copy, the stored selected
     * device and the title text are all updated, so other pages reading SPService see the new
     * alias.
     */
    private void updateDeviceName(final String newDeviceName) {
        HttpUtils.getInstance(context.getApplicationContext()).updateDeviceName(deviceVo.getSn(), newDeviceName, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                if (respBaseInfo.getErrCode() == 3000) {
                    deviceVo.setAlias(newDeviceName);
                    // Saves the renamed device back so later reads of the selected device return
                    // the new alias.
                    SPService.setSelectedDevice(context, deviceVo);
                    tv_deviceName.setText(newDeviceName);
                    ToastUtil.show(context, R.string.device_details_normal_toast_change_success);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Restores the shown name from the stored alias or sn, so the view never shows the
                // rejected name.
                tv_deviceName.setText(GlobalUtil.getValidString(deviceVo.getAlias(), deviceVo.getSn(), true, false));
                ToastUtil.show(context, msg);
            }
        });
    }

    /**
     * Handles taps on the toolbar's share item. Only ownership 0 opens DeviceShareActivity,
     * matching onPrepareOptionsMenu, which shows the item only for that ownership.
     */
    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (deviceVo.getOwnership() == 0) {
                context.startActivity(new Intent(context, DeviceShareActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            return true;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clears items added by an earlier call, so repeated menu preparation does not stack more
        // share items.
        menu.removeGroup(Menu.NONE);
        MenuItem mu = menu.add(GlobalUtil.getString(context, R.string.device_details_button_device_share));
        mu.setIcon(R.drawable.ic_share_white_24dp);
        mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mu.setVisible(true);

        // The visibility set just above is replaced here: the item stays visible only for
        // ownership 0.
        if (deviceVo.getOwnership() == 0) {
            mu.setVisible(true);
        } else {
            mu.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Part of the IPushObserver contract; this page does nothing with these notifications.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * Wraps the push in a HandleItem and runs it through HandleUtil instead of calling the
     * services directly; only Update has a body, and Get does nothing.
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Update() {
                // Types 102 and 103 go to the _Admin service and types 104 and 105 go to the _Auth
                // service. Types 102 and 104 must carry a TempAtteExpiredMsg because of the casts,
                // and any other type is ignored.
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

}

/*
 * Shows the device stored as the selected device in SPService and offers the actions its ownership
 * value allows. initSettings loads that device and the "key" extra, which is saved and restored
 * across recreation. initViews then registers for pushes, sets up the toolbar and calls fillValue,
 * which picks the button text and the visible sections and, in device-list mode, rebuilds the rows
 * of sub-devices. Buttons open MaterialDialogs, each added to DialogManager so onDestroy can close
 * them, and the dialogs start HttpUtils requests. On result code 3000 these either change deviceVo
 * in place and redraw, or finish the activity. Push types 102 to 105 are passed on to the
 * attention and authorization expiry services through HandleUtil.
 */
package com.veldetra.shikesweet.activity_sk9120;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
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
 * Registered as a PushObserver listener in initViews and removed in onDestroy, so updatePush and
 * onNotify can be called between those two points.
 */
public class DeviceDetailsActivity extends BaseActivity implements PushObserver.IPushObserver {

    //activity_device_details.xml
    @ViewInject(R.id.mToolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_cameraSn)
    private TextView tv_cameraSn;
    @ViewInject(R.id.ll_add_correlation)
    private LinearLayout ll_add_correlation;
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    @ViewInject(R.id.iv_add_correlation)
    private ImageView iv_add_correlation;
    @ViewInject(R.id.tv_sn)
    private TextView tv_sn;
    @ViewInject(R.id.tv_deviceType)
    private TextView tv_deviceType;
    @ViewInject(R.id.tv_no_child_hint)
    private TextView tv_no_child_hint;
    @ViewInject(R.id.tv_deviceName)
    private TextView tv_deviceName;
    @ViewInject(R.id.line_cameraSn)
    private View line_cameraSn;
    @ViewInject(R.id.ll_child)
    private LinearLayout ll_child;
    @ViewInject(R.id.btn_create_qrcode)
    private ImageView btn_create_qrcode;
    @ViewInject(R.id.btn_updateDeviceName)
    private ImageView btn_updateDeviceName;
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;
    @ViewInject(R.id.ll_correlation_root)
    private LinearLayout ll_correlation_root;
    @ViewInject(R.id.rl_cameraSn)
    private RelativeLayout rl_cameraSn;


    /**
     * The two values allowed for key: device-list mode shows the sub-device section, and
     * attention-list mode hides it.
     */
    public static final String KEY_DEVICE_LIST = "KEY_DEVICE_LIST";
    public static final String KEY_ATTE_DEVICE_LIST = "KEY_ATTE_DEVICE_LIST";
    /**
     * Defaults to attention-list mode, so a launch without a "key" extra hides ll_child.
     */
    private String key = KEY_ATTE_DEVICE_LIST;

    /**
     * The device being shown, read from SPService in initSettings; when it is null the activity
     * finishes, and initViews checks it again before touching any view.
     */
    private DeviceVo deviceVo;
    /**
     * Set by the device-list dialog and read by showBindHintDialog and bindSK9120SK838Device; it
     * is reset to null each time that list dialog opens.
     */
    private DeviceVo selectedDev;
    /**
     * Bind candidates filled by getDeviceList; it is cleared before each request, so the list
     * dialog only shows the latest response.
     */
    private List<DeviceVo> deviceVos = new ArrayList<>();
    /**
     * Lets onFinish tell an empty but successful response (show "no available device") apart from
     * a failed one (onFail has already shown a toast).
     */
    private boolean isRequestSuccess;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        // A null device means nothing can be shown, and every later method dereferences deviceVo,
        // so the activity finishes at once.
        deviceVo = SPService.getSelectedDevice(context);
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        }else{
            Intent intent = getIntent();
            if (intent.hasExtra("key")) {
                // Only overrides key when the extra is present; otherwise the default or the
                // restored value stays.
                key = (String) intent.getExtras().getString("key");
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_device_details;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        // Keeps the display mode across recreation; restoreData reads it back.
        outState.putString("key", key);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        super.restoreData(savedInstanceState);
        // Bundle.getString returns null for a missing entry, and then neither mode branch in
        // fillValue matches, so ll_child keeps its layout visibility.
        key = (String) savedInstanceState.getString("key");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Matches the finish() in initSettings: with no device, no observer is registered and no
        // view is filled.
        if (deviceVo == null) return;
        //添加Push观察者
        PushObserver.getInstance().addObserver(this);
        //设置Toolbar
        mToolbar.setTitle(GlobalUtil.getString(context,R.string.device_details_normal_page_title));
        mToolbar.setTitleTextColor(Color.WHITE);// 设置标题字体颜色
        mToolbar.setBackgroundColor(GlobalUtil.getColor(context, R.color.theme_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // Handles the share item built in onPrepareOptionsMenu.
        mToolbar.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_add_correlation.setColorFilter(GlobalUtil.getColor(context, R.color.md_blue_500));
        // Runs after the toolbar setup so the button texts and sections match the loaded device's
        // ownership.
        fillValue();
    }

    /**
     * 赋值
     */
    private void fillValue() {
        // Ownership 0 shows the add-sub-device entry and the rename button, and the commit button
        // reads "remove binding". Values 1, 2 and 3 hide both and change only the button text. Any
        // other value leaves the views as the layout defines them.
        if (deviceVo.getOwnership() == 0) {
            ll_add_correlation.setVisibility(View.VISIBLE);
            btn_updateDeviceName.setVisibility(View.VISIBLE);
            btn_commit.setText(GlobalUtil.getString(context,R.string.device_details_normal_button_remove_binding));
        } else if (deviceVo.getOwnership() == 1) {
            ll_add_correlation.setVisibility(View.GONE);
            btn_updateDeviceName.setVisibility(View.GONE);
            btn_commit.setText(GlobalUtil.getString(context,R.string.device_details_normal_button_remove_auth));

        } else if (deviceVo.getOwnership() == 2) {
            ll_add_correlation.setVisibility(View.GONE);
            btn_updateDeviceName.setVisibility(View.GONE);
            btn_commit.setText(GlobalUtil.getString(context,R.string.device_details_normal_button_cancel_attention));
        } else if (deviceVo.getOwnership() == 3) {
            ll_add_correlation.setVisibility(View.GONE);
            btn_updateDeviceName.setVisibility(View.GONE);
            btn_commit.setText(GlobalUtil.getString(context,R.string.device_details_normal_button_remove_temporary_auth));
        }
        // Same GlobalUtil.getValidString(alias, sn, true, false) call used for every device name
        // in this class, so the header and the dialogs show the same name.
        tv_deviceName.setText(GlobalUtil.getValidString(deviceVo.getAlias(), deviceVo.getSn(),true, false));
        tv_deviceType.setText(GlobalUtil.getValidString(deviceVo.getDeviceType(),false));
        tv_sn.setText(deviceVo.getSn());

        // A blank or whitespace-only version shows nothing; for example "2.1" becomes "V2.1".
        if(deviceVo.getVersionName()!=null && !deviceVo.getVersionName().trim().isEmpty()){
            tv_version.setText("V"+deviceVo.getVersionName());
        }else {
            tv_version.setText("");
        }

        // Attention-list mode hides the whole sub-device section; only device-list mode goes on to
        // fill it.
        if(KEY_ATTE_DEVICE_LIST.equals(key)){
            ll_child.setVisibility(View.GONE);
        }else if(KEY_DEVICE_LIST.equals(key)){
            ll_child.setVisibility(View.VISIBLE);
            //摄像机Sn
            //SK838设置摄像机设备SN
            if("SK838".equals(deviceVo.getDeviceType()) && deviceVo.getCameraSn()!=null &&
                    !deviceVo.getCameraSn().isEmpty()){
                tv_cameraSn.setText(deviceVo.getCameraSn());
                rl_cameraSn.setVisibility(View.VISIBLE);
                line_cameraSn.setVisibility(View.VISIBLE);
            }else{
                tv_cameraSn.setText("");
                rl_cameraSn.setVisibility(View.GONE);
                line_cameraSn.setVisibility(View.GONE);
            }

            //“添加关联设备SK9120”控件
            if(deviceVo.getOwnership() == 0){
                //拥有者才可见“添加关联设备SK9120”
                ll_add_correlation.setVisibility(View.VISIBLE);
            }else{
                ll_add_correlation.setVisibility(View.GONE);
            }

            // Builds the rows from deviceVo.getSubDev9120s(); removeSK9120SK838Bind calls it again
            // after a successful unbind.
            adapterCorrelationList();
        }
    }

    /**
     * 动态填充关联设备
     */
    private void adapterCorrelationList(){

        // Clearing first lets this method be called again without duplicating rows.
        ll_correlation_root.removeAllViews();
        List<DeviceVo> childs = deviceVo.getSubDev9120s();
        // A null list and an empty list are handled the same way.
        if(childs!=null && childs.size()>0){
            tv_no_child_hint.setVisibility(View.GONE);
            ll_correlation_root.setVisibility(View.VISIBLE);
            for(int i=0;i<childs.size();i++){
                final DeviceVo child = childs.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.view_child_device,null);

                final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                final TextView tv_sn = (TextView) view.findViewById(R.id.tv_sn);
                final TextView tv_remove_bind = (TextView) view.findViewById(R.id.tv_remove_bind);
                final View view_line = view.findViewById(R.id.view_line);

                tv_name.setText(GlobalUtil.getValidString(child.getAlias(), child.getSn(), true, false));
                tv_sn.setText(child.getSn());
                // Only the owner gets an unbind link; the listener captures this row's child, so
                // each link unbinds its own device.
                if(deviceVo.getOwnership() == 0){
                    tv_remove_bind.setVisibility(View.VISIBLE);
                    tv_remove_bind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUnbindHintDialog(child);
                        }
                    });
                }else {
                    tv_remove_bind.setVisibility(View.GONE);
                }

                // For non-owners the last row drops its divider; for example, with 3 children rows
                // 0 and 1 show it and row 2 does not. For the owner every row keeps it.
                if(deviceVo.getOwnership() != 0){
                    //非拥有者：最后一项不显示分隔线
                    if(i<childs.size()-1){
                        view_line.setVisibility(View.VISIBLE);
                    }else {
                        view_line.setVisibility(View.GONE);
                    }
                }else {
                    view_line.setVisibility(View.VISIBLE);
                }

                ll_correlation_root.addView(view);
            }
        }else{
            // With no sub-devices the hint is shown only to non-owners; for the owner it stays
            // hidden while the add entry is visible.
            if(deviceVo.getOwnership() == 0){
                tv_no_child_hint.setVisibility(View.GONE);
            }else{
                tv_no_child_hint.setVisibility(View.VISIBLE);
            }
            ll_correlation_root.setVisibility(View.GONE);
        }
    }

    /**
     * 删除该SK9120关联的SK838设备 弹出提示框
     * @param child
     */
    private void showUnbindHintDialog(final DeviceVo child){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.remind);
        // Inserts the child's display name into the hint string resource through String.format.
        builder.content(String.format(
                GlobalUtil.getString(context,R.string.remove_binding_hint_content),
                GlobalUtil.getValidString(child.getAlias(), child.getSn(), true, false)));
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.remove_binding);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Only the positive button triggers the request; cancel just closes the dialog.
                removeSK9120SK838Bind(child);
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);

    }

    /**
     * 从SK9120删除SK838设备
     * @param child
     */
    private void removeSK9120SK838Bind(final DeviceVo child){
        // Passes the parent's SN first and the child's SN second.
        HttpUtils.getInstance(context.getApplicationContext()).removeSK9120SK838Bind(deviceVo.getSn(),child.getSn(), new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
            @Override
            public void onResult(RespBaseInfo t, String resultInfo) {
                // 3000 is the success code checked by every request in this class; any other
                // result does nothing here.
                if(t.getErrCode() == 3000){
                    ToastUtil.show(context, R.string.remove_binding_success);
                    //过滤掉删除的关联设备，然后更新UI
                    List<DeviceVo> tmps = deviceVo.getSubDev9120s();
                    // List.remove(Object) matches by equals, and child is the same object taken
                    // from this list, so that entry is removed.
                    tmps.remove(child);
                    // Stores the list back and redraws, so the row disappears without reloading
                    // the device.
                    deviceVo.setSubDev9120s(tmps);

                    //动态填充关联设备到集合中
                    adapterCorrelationList();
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
        //移除Push观察者
        PushObserver.getInstance().removeObserver(this);
        // Closes every dialog added to DialogManager, so none outlives the activity.
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @OnClick({R.id.ll_add_correlation, R.id.btn_updateDeviceName, R.id.btn_commit,R.id.btn_create_qrcode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_correlation:
                getDeviceList();
                break;
            case R.id.btn_updateDeviceName:
                if(deviceVo!=null){
                    showUpdateDeviceNameDialog();
                }
                break;
            case R.id.btn_commit:
                if(deviceVo!=null){
                    // An owner whose device is managed only gets a notice; the return skips the
                    // delete dialog until that state is cleared.
                    if(deviceVo.getOwnership() == 0 &&
                            deviceVo.isManaged()){
                        //拥有者且托管中
                        showManagedHintDialog();
                        return;
                    }
                    showDeleteDialog();
                }
                break;
            case R.id.btn_create_qrcode:
                // FLAG_ACTIVITY_SINGLE_TOP keeps repeated taps from stacking QR screens when that
                // screen is already on top.
                context.startActivity(new Intent(context, QRCreateActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            default:
                break;
        }
    }

    /**
     * 获取设备列表
     */
    private void getDeviceList() {
        // Resets the result state before each request so onFinish only sees this request's
        // outcome.
        isRequestSuccess = false;
        deviceVos.clear();
        // Candidates for adding come from a fresh device-list request, not from the stored device.
        HttpUtils.getInstance(context.getApplicationContext()).getDeviceList(false,
                new LiteHttpListener<RespDevList>(context, RespDevList.class) {
                    @Override
                    public void onResult(RespDevList respDevList, String resultInfo) {
                        if (respDevList.getErrCode() == 3000) {
                            List<DeviceVo> tmps = respDevList.getDeviceVos();
                            if(tmps!=null){
                                for (DeviceVo vo : tmps) {
                                    // Keeps only SK838 devices this user owns that have no
                                    // sub-devices of their own; for example, an owned SK838 that
                                    // already lists one child is skipped.
                                    if (vo.getOwnership() == 0 &&
                                            "SK838".equals(vo.getDeviceType())) {

                                        //过滤掉已经绑定值设备
                                        List<DeviceVo> childs = vo.getSubDev9120s();
                                        if(childs==null || childs.size()==0){
                                            deviceVos.add(vo);
                                        }
                                    }
                                }
                            }
                            // Set only on code 3000, even when no device passed the filter.
                            isRequestSuccess = true;
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Code 3102 gets its own "not supported" message; other failures show the
                        // server's text.
                        if(code == 3102){
                            ToastUtil.show(context, R.string.temporary_does_not_support_this_feature);
                        }else{
                            ToastUtil.show(context, msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after either result or fail. It opens the list when there are
                        // candidates, and shows "no available device" only when the request
                        // succeeded but nothing matched.
                        if(deviceVos!=null && deviceVos.size()>0){
                            showDeviceListDialog();
                        }else{
                            if(isRequestSuccess){
                                ToastUtil.show(context, R.string.no_available_device);
                            }
                        }
                    }
                });
    }

    /**
     * 设备列表对话框
     */
    protected void showDeviceListDialog() {
        // Clears any earlier choice so a stale device is never bound.
        selectedDev = null;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        CharSequence[] items = new CharSequence[deviceVos.size()];
        for (int i = 0; i < deviceVos.size(); i++) {
            DeviceVo data = deviceVos.get(i);
            // Label is the alias unless it is null or only spaces; for example, an alias of "  "
            // shows the SN instead.
            if (data.getAlias() == null ||
                    data.getAlias().replace(" ", "").isEmpty()) {
                items[i] = data.getSn();
            }else {
                items[i] = data.getAlias();
            }
        }
        builder.title(R.string.select_child_device);
        builder.items(items);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // The items array was built in deviceVos order, so the item index maps straight to
                // the device.
                selectedDev = deviceVos.get(which);
                showBindHintDialog();
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 绑定SK9120设备需要弹出对话框提醒
     */
    private void showBindHintDialog(){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.remind);
        // Depends on selectedDev, which the list callback sets just before calling this.
        builder.content(String.format(
                GlobalUtil.getString(context, R.string.bind_child_device_hint_content),
                GlobalUtil.getValidString(selectedDev.getAlias(), selectedDev.getSn(), true, false)));
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.bind);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Binding starts only from the positive button of this confirmation.
                bindSK9120SK838Device();
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 绑定SK9120和SK838设备
     */
    private void bindSK9120SK838Device() {
        // The shown device's SN is sent as the first argument and the chosen candidate's SN as the
        // second.
        HttpUtils.getInstance(context.getApplicationContext()).bindSK9120SK838Device(
                deviceVo.getSn(),
                selectedDev.getSn(),
                new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo t, String resultInfo) {
                        if (t.getErrCode() == 3000) {
                            ToastUtil.show(context, R.string.binding_device_successfully);
                            // On success the activity closes instead of redrawing, and deviceVo is
                            // not changed locally.
                            finish();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // 3105 and 3106 map to local messages; any other code shows the server's
                        // message.
                        if(code==3105){
                            //该未注册设备
                            ToastUtil.show(context, R.string.request_device_does_no_exist);
                        }else if(code==3106){
                            //设备已经绑定过了
                            ToastUtil.show(context, R.string.device_already_bind);
                        }else{
                            ToastUtil.show(context,msg);
                        }
                    }
                }
        );
    }

    /**
     * 显示托管状态提示窗口
     */
    private void showManagedHintDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.remind);
        // Informational only: the single button has no callback, so nothing is deleted.
        builder.content(R.string.device_details_normal_dialog_content_please_cancel_trusteeship);
        builder.positiveText(R.string.positive);
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }
    /**
     * 显示修改设备名称对话框
     */
    private void showUpdateDeviceNameDialog() {
        // A null alias becomes "" so the input field never receives null.
        String alias;
        if(deviceVo.getAlias()!=null){
            alias = deviceVo.getAlias();
        }else {
            alias = "";
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.device_details_normal_dialog_title_change_device_name);
        builder.content(R.string.device_details_normal_dialog_content_change_device_name);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        // Input length must be 1 to 20 characters, and the counter turns the error color outside
        // that range.
        builder.inputRange(1, 20, GlobalUtil.getColor(context, R.color.error_color));
        builder.positiveText(R.string.positive);
        // The current alias is given as both text arguments, and false is passed for the
        // empty-input flag.
        builder.input(alias, alias, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                // A whitespace-only name is rejected with a toast; a valid name is sent untrimmed.
                if(!input.toString().trim().isEmpty()){
                    updateDeviceName(input.toString());
                }else{
                    ToastUtil.show(context,R.string.device_details_normal_toast_please_enter_effective_device_name);
                }

            }
        });
        MaterialDialog dialog =  builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 修改设备名称
     * @param newDeviceName
     */
    private void updateDeviceName(final String newDeviceName){
        HttpUtils.getInstance(context.getApplicationContext()).updateDeviceName(
                deviceVo.getSn(),
                newDeviceName,
                new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                        if(respBaseInfo.getErrCode() == 3000){
                            // On success the alias is changed in memory and saved back through
                            // SPService.setSelectedDevice, so anything that later reads the
                            // selected device gets the new name.
                            deviceVo.setAlias(newDeviceName);
                            SPService.setSelectedDevice(context, deviceVo);
                            tv_deviceName.setText(newDeviceName);
                            ToastUtil.show(context,R.string.device_details_normal_toast_change_success);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On failure the header shows the unchanged alias again, with the same
                        // fallback as fillValue.
                        tv_deviceName.setText
                                (GlobalUtil.getValidString(deviceVo.getAlias(),
                                        deviceVo.getSn(), true, false));
                        ToastUtil.show(context, msg);
                    }
                }
        );
    }
    /**
     * 显示删除窗口
     */
    private void showDeleteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The title follows ownership 0 to 3; any other value leaves the dialog without a title.
        if (deviceVo.getOwnership() == 0) {
            builder.title(R.string.device_details_normal_dialog_title_remove_binding);
        } else if (deviceVo.getOwnership() == 1) {
            builder.title(R.string.device_details_normal_dialog_title_remove_auth);
        }else if (deviceVo.getOwnership() == 2) {
            builder.title(R.string.device_details_normal_dialog_title_cancel_attention);
        }else if (deviceVo.getOwnership() == 3) {
            builder.title(R.string.device_details_normal_dialog_title_remove_temporary_auth);
        }
        builder.content(GlobalUtil.getValidString(deviceVo.getAlias(), deviceVo.getSn(), true, false));
        builder.positiveText(R.string.positive);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The request needs a non-empty SN; otherwise only a failure toast is shown.
                if (deviceVo != null && deviceVo.getSn() != null && !deviceVo.getSn().isEmpty()) {
                    // Ownership 2 goes to cancelTempAttentionDev, and every other value goes to
                    // deleteDevice.
                    if (deviceVo.getOwnership() != 2) {
                        deleteDevice();
                    }else{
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
    /**
     * 删除设备，“解除绑定”、“解除授权”、“解除临时授权”都是这个接口
     */
    private void deleteDevice() {
        HttpUtils.getInstance(context.getApplicationContext()).deleteDevice(
                deviceVo.getSn(),
                new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                    @Override
                    public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                        // The success toast depends on ownership 0, 1 or 3, and the activity
                        // finishes in every success case.
                        if (respBaseInfo.getErrCode() == 3000) {
                            if (deviceVo.getOwnership() == 0) {
                                ToastUtil.show(context, R.string.device_details_normal_toast_remove_binding_success);
                            } else if (deviceVo.getOwnership() == 1) {
                                ToastUtil.show(context, R.string.device_details_normal_toast_remove_auth_success);
                            }else if (deviceVo.getOwnership() == 3) {
                                ToastUtil.show(context, R.string.device_details_normal_toast_remove_temporary_auth_success);
                            }
                            finish();
                        }
                    }
                }
        );

    }
    /**
     * 取消临时关注设备
     */
    private void cancelTempAttentionDev() {
        HttpUtils.getInstance(context.getApplicationContext())
                .cancelTempAttentionDev(deviceVo.getSn(),new LiteHttpListener<RespBaseInfo>(context,
                    RespBaseInfo.class) {
                @Override
                public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                    // This listener also checks the response for null before reading its code.
                    if (respBaseInfo != null && respBaseInfo.getErrCode() == 3000) {

                        if (deviceVo.getOwnership() == 2) {
                            ToastUtil.show(context, R.string.device_details_normal_toast_cancel_attention_success);
                        }

                        finish();
                    }
                }
            }
        );
    }


    /**
     * 菜单点击事件监听器
     */
    private class MyOnMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // Only the owner is sent to the share screen; the item is consumed in every case.
            if(deviceVo.getOwnership() == 0){
                context.startActivity(new Intent(context, DeviceShareActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            return true;
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu.add(title) uses group 0, so removing that group first stops repeated calls from
        // stacking share items.
        menu.removeGroup(0);
        MenuItem mu = menu.add(GlobalUtil.getString(context,R.string.device_details_button_device_share));
        mu.setIcon(R.drawable.ic_share_white_24dp);
        mu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mu.setVisible(true);
        // The later call wins: the item stays visible only for ownership 0.
        if (deviceVo.getOwnership() == 0) {
            mu.setVisible(true);
        } else {
            mu.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 处理Push
     * @param pushType
     * @param data
     */
    @Override
    public void updatePush(final int pushType, final Object data) {
        //直接弹出对话窗口
        HandleItem item = new HandleItem();
        // Get is left empty; the work happens in Update when HandleUtil runs the item.
        item.handleCallBack = new HandleItem.HandleCallBack() {

            @Override
            public void Get() {


            }

            @Override
            public void Update() {
                // Types 103 and 105 call exitOperate on the attention and authorization services,
                // and 102 and 104 show their reminder dialogs. Each branch casts data to
                // TempAtteExpiredMsg, and other push types are ignored.
                if(pushType==103){
                    //END_ATTENTION_CLOUD
                    AttentionDeviceExpireService_Admin.exitOperate(context, (TempAtteExpiredMsg) data);
                }else if(pushType==102){
                    //ATTENTION_REMIND
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                }else if(pushType==105){
                    //END_AUTHORIZATION_CLOUD
                    AttentionDeviceExpireService_Auth.exitOperate(context, (TempAtteExpiredMsg) data);
                }else if(pushType==104){
                    //AUTHORIZATION_REMIND
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }
        };
        // Hands the callback to HandleUtil instead of calling Update directly.
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }
}

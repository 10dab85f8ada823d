/*
 * Shows the arm state of an alarm host linked to the stored selected device, and lets the user
 * arm, half-arm or disarm it remotely. initViews reads the selected DeviceVo from SPService, picks
 * the host into deviceVo9120 (the first child of an SK838 device, otherwise the device itself when
 * it has children), and chooses between the device panel and the unbound hint. After that, three
 * sources write into the same deviceVo9120 object and then call refreshStatus to redraw every
 * widget from it: a Timer poll, push messages and HTTP replies. Each operation first asks for
 * confirmation, and its request ends with a fresh status fetch.
 */
package com.dratelor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.activity.JVDeviceAddActivity;
import com.dratelor.activity.JVVideoMainActivity;
import com.dratelor.bean.DeviceBroadModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_sk9120.DeviceMainActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.RespDevList;
import com.veldetra.shikesweet.http.protocol.other.RespDevState;
import com.veldetra.shikesweet.model.jvvideo.JVDevice;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.ArmStateMsg;
import com.veldetra.shikesweet.service.push.protocol.DevStateMsg;
import com.veldetra.shikesweet.view.MarqueeTextView;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主activity中tab1
 *
 *
 * 警戒状态
 */
public class JVTabFragment1 extends Fragment implements PushObserver.IPushObserver,ViewObserver.IViewObserver{


    /**
     * Set in onCreateView and used for strings, colors, toasts and runOnUiThread; the bind click
     * also casts it to JVVideoMainActivity, so the fragment must be hosted by that activity.
     */
    private Activity context;
    private View view;

    @ViewInject(R.id.ll_unbind_hint)
    private LinearLayout ll_unbind_hint;
    @ViewInject(R.id.ll_device)
    private LinearLayout ll_device;
    @ViewInject(R.id.tv_bind)
    private TextView tv_bind;
    @ViewInject(R.id.tv_bind_hint)
    private TextView tv_bind_hint;
    @ViewInject(R.id.iv_cf)
    private ImageView iv_cf;
    @ViewInject(R.id.iv_bf)
    private ImageView iv_bf;
    @ViewInject(R.id.iv_bbf)
    private ImageView iv_bbf;
    @ViewInject(R.id.iv_alarm_hint)
    private ImageView iv_alarm_hint;
    @ViewInject(R.id.tv_name)
    private MarqueeTextView tv_name;
    @ViewInject(R.id.tv_online_status)
    private TextView tv_online_status;
    @ViewInject(R.id.tv_arm_status)
    private TextView tv_arm_status;

    /**
     * The timer and its task are always created together in startTask and cleared together in
     * cancelTime, so both are either null or live.
     */
    private Timer timer;                   //定时获取主机状态
    private TimerTask timeTask;

    /**
     * deviceVo is the stored selected device. deviceVo9120 is the host being shown: either one of
     * deviceVo's children or the very same object as deviceVo. It stays null until a host is
     * known, and that null check gates polling, the buttons and refreshStatus.
     */
    private DeviceVo deviceVo, deviceVo9120;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps its fields, including deviceVo9120 and the timer, when the
        // activity is recreated, and onDestroy is not called for that; onCreateView still runs
        // again and re-reads context and re-injects views.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_jvtab1, null);
        // Injection must come before initViews, which reads every @ViewInject field.
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // Both observers are removed again in onDestroy.
        PushObserver.getInstance().addObserver(this);
        ViewObserver.getInstance().addObserver(this);
        // Resets everything to the unbound look first, so any widget a branch below leaves
        // untouched shows the placeholder state.
        initDisplayStatus();
        deviceVo = SPService.getSelectedDevice(context);

        // For an SK838 device the host is the first entry of its child list. Without children,
        // ownership 0 shows the bind button with one hint text; any other ownership hides it and
        // shows a different hint.
        if("SK838".equals(deviceVo.getDeviceType())){
            if(deviceVo.getSubDev9120s() != null && deviceVo.getSubDev9120s().size() > 0){//device is bind alarm
                deviceVo9120 = deviceVo.getSubDev9120s().get(0);
                refreshStatus();
                tv_bind.setVisibility(View.VISIBLE);
                ll_unbind_hint.setVisibility(View.GONE);
                ll_device.setVisibility(View.VISIBLE);
            }else{//device is unbind alarm
                if(deviceVo.getOwnership() == 0){
                    ll_device.setVisibility(View.GONE);
                    tv_bind.setVisibility(View.VISIBLE);//显示绑定按钮
                    tv_bind_hint.setText(GlobalUtil.getString(context,R.string.your_current_unbounded_alarm_device));
                    ll_unbind_hint.setVisibility(View.VISIBLE);
                }else{
                    ll_device.setVisibility(View.GONE);
                    tv_bind.setVisibility(View.GONE);//隐藏绑定按钮
                    tv_bind_hint.setText(GlobalUtil.getString(context, R.string.current_unbounded_alarm_device));
                    ll_unbind_hint.setVisibility(View.VISIBLE);
                }
            }
        }else{//selected device is alarm
            // For any other type the device itself becomes the host when it has children, so
            // deviceVo9120 == deviceVo; the device-info click tests exactly this identity. This
            // branch leaves tv_bind's visibility as the layout sets it.
            List<DeviceVo> childs = deviceVo.getSubDev9120s();
            if(childs != null && childs.size() > 0){
                deviceVo9120 = deviceVo;
                refreshStatus();
                ll_unbind_hint.setVisibility(View.GONE);
                ll_device.setVisibility(View.VISIBLE);
            }else{
                ll_device.setVisibility(View.GONE);
                ll_unbind_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        // Polling restarts only when a host is known. cancelTime runs before startTask so repeated
        // resumes never leave two timers running.
        if(deviceVo9120 != null){
            cancelTime();
            startTask();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        PushObserver.getInstance().removeObserver(this);
        ViewObserver.getInstance().removeObserver(this);
        // Stops the timer so no status requests are issued after teardown.
        cancelTime();
        super.onDestroy();
    }

    /**
     * Unbound defaults: all three buttons get the disabled background with a white tint, the alarm
     * icon is tinted red but hidden, the name is "---", and the status texts read offline and
     * unknown.
     */
    private void initDisplayStatus(){
        ll_unbind_hint.setVisibility(View.VISIBLE);
        ll_device.setVisibility(View.GONE);
        iv_cf.setBackgroundResource(R.drawable.line_circel_disable);
        iv_cf.setColorFilter(Color.WHITE);
        iv_bf.setBackgroundResource(R.drawable.line_circel_disable);
        iv_bf.setColorFilter(Color.WHITE);
        iv_bbf.setBackgroundResource(R.drawable.line_circel_disable);
        iv_bbf.setColorFilter(Color.WHITE);
        iv_alarm_hint.setColorFilter(GlobalUtil.getColor(context, R.color.red));
        iv_alarm_hint.setVisibility(View.GONE);
        tv_name.setText("---");
        tv_online_status.setText(String.format(GlobalUtil.getString(context,R.string.status_device_offline),""));
        tv_arm_status.setText(GlobalUtil.getString(context, R.string.arm_status_unknow));
    }


    /**
     * Does nothing while no host is set. The name is the alias when it is non-blank after
     * trimming, otherwise the serial number. The alarm icon follows isAlarming.
     */
    private void refreshStatus(){
        if(deviceVo9120 != null){
            if(deviceVo9120.getAlias() != null && !deviceVo9120.getAlias().trim().isEmpty() ){
                tv_name.setText(deviceVo9120.getAlias());
            }else{
                tv_name.setText(deviceVo9120.getSn());
            }
            if(deviceVo9120.isAlarming()){
                iv_alarm_hint.setVisibility(View.VISIBLE);
            }else{
                iv_alarm_hint.setVisibility(View.GONE);
            }
            if(deviceVo9120.isOnline()){
                tv_online_status.setText(String.format(GlobalUtil.getString(context,R.string.status_device_online),""));
                // Arm status codes: 1 armed, 2 half-armed, 0 disarmed, anything else unknown.
                // While online, the button for the current mode gets its _check background with a
                // white tint and the other two get their selector background tinted in their own
                // color; unknown gives all three selectors. Example: status 2 checks iv_bbf and
                // tints iv_cf and iv_bf.
                if(deviceVo9120.getArmStatus() == 1){

                    tv_arm_status.setText(GlobalUtil.getString(context,R.string.arm_status_arm));
                    iv_cf.setBackgroundResource(R.drawable.line_circel_disarm_selector);
                    iv_cf.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                    iv_bf.setBackgroundResource(R.drawable.line_circel_arm_check);
                    iv_bf.setColorFilter(Color.WHITE);
                    iv_bbf.setBackgroundResource(R.drawable.line_circel_half_arm_selector);
                    iv_bbf.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                }else if(deviceVo9120.getArmStatus() == 2){

                    tv_arm_status.setText(GlobalUtil.getString(context,R.string.arm_status_half_arm));
                    iv_cf.setBackgroundResource(R.drawable.line_circel_disarm_selector);
                    iv_cf.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                    iv_bf.setBackgroundResource(R.drawable.line_circel_arm_selector);
                    iv_bf.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_arm));
                    iv_bbf.setBackgroundResource(R.drawable.line_circel_half_arm_check);
                    iv_bbf.setColorFilter(Color.WHITE);
                }else if(deviceVo9120.getArmStatus() == 0){

                    tv_arm_status.setText(GlobalUtil.getString(context,R.string.arm_status_disarm));
                    iv_cf.setBackgroundResource(R.drawable.line_circel_disarm_check);
                    iv_cf.setColorFilter(Color.WHITE);
                    iv_bf.setBackgroundResource(R.drawable.line_circel_arm_selector);
                    iv_bf.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_arm));
                    iv_bbf.setBackgroundResource(R.drawable.line_circel_half_arm_selector);
                    iv_bbf.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                }else{
                    tv_arm_status.setText(GlobalUtil.getString(context,R.string.arm_status_unknow));
                    iv_cf.setBackgroundResource(R.drawable.line_circel_disarm_selector);
                    iv_cf.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_disalarm));
                    iv_bf.setBackgroundResource(R.drawable.line_circel_arm_selector);
                    iv_bf.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_arm));
                    iv_bbf.setBackgroundResource(R.drawable.line_circel_half_arm_selector);
                    iv_bbf.setColorFilter(GlobalUtil.getColor(context, R.color.bg_color_half_armed));
                }
            }else{
                // Offline, the text still reports the last known arm status, but all three buttons
                // are drawn disabled whatever that status is.
                tv_online_status.setText(String.format(GlobalUtil.getString(context,R.string.status_device_offline),""));
                if(deviceVo9120.getArmStatus() == 1){
                    tv_arm_status.setText(GlobalUtil.getString(context,R.string.arm_status_arm));
                }else if(deviceVo9120.getArmStatus() == 2){
                    tv_arm_status.setText(GlobalUtil.getString(context,R.string.arm_status_half_arm));
                }else if(deviceVo9120.getArmStatus() == 0){
                    tv_arm_status.setText(GlobalUtil.getString(context,R.string.arm_status_disarm));
                }else{
                    tv_arm_status.setText(GlobalUtil.getString(context,R.string.arm_status_unknow));
                }

                iv_cf.setBackgroundResource(R.drawable.line_circel_disable);
                iv_cf.setColorFilter(Color.WHITE);
                iv_bf.setBackgroundResource(R.drawable.line_circel_disable);
                iv_bf.setColorFilter(Color.WHITE);
                iv_bbf.setBackgroundResource(R.drawable.line_circel_disable);
                iv_bbf.setColorFilter(Color.WHITE);
            }
        }

    }

    /**
     * xUtils routes clicks from these five view ids here.
     */
    @OnClick({R.id.tv_bind, R.id.rl_device_info, R.id.iv_cf, R.id.iv_bbf,R.id.iv_bf})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind://未绑定设备时，添加设备
                // Builds a bind request (bindType 1) from the camera's group, serial and alias and
                // passes it to JVDeviceAddActivity under the key "deviceBroadModel". A null camera
                // only shows a toast.
                JVDevice device = ((JVVideoMainActivity) context).getDevice();
                if (device != null) {

                    DeviceBroadModel deviceBroadModel = new DeviceBroadModel();
                    deviceBroadModel.groupId = device.getGroup();
                    deviceBroadModel.sn = device.getSn();
                    deviceBroadModel.bindType = 1;
                    deviceBroadModel.alias = device.getAlias();
                    Intent intent = new Intent(context,JVDeviceAddActivity.class);
                    intent.putExtra("deviceBroadModel",deviceBroadModel);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                } else {
                    ToastUtil.show(context, R.string.device_parameter_exception);
                }
                break;
            case R.id.rl_device_info://进入选中的主机
                if(deviceVo9120 != null){
                    // When no selected DeviceVo exists yet, the selected device is stored before
                    // opening the host screen. Unless the selected device is the host itself, it
                    // gets this host as its only child, and the host's own child list is cleared
                    // first so the stored data is one level deep.
                    DeviceVo dv = GlobalUtil.getSelectedDeviceVo(context);
                    if(dv == null){
                        if(deviceVo9120 != deviceVo){
                            deviceVo9120.setSubDev9120s(null);
                            List<DeviceVo> childs = new ArrayList<>();
                            childs.add(deviceVo9120);
                            deviceVo.setSubDev9120s(childs);
                        }
                        SPService.setSelectedDevice(context,deviceVo);
                    }
                    // The host screen opens whether or not a selection was just stored.
                    context.startActivity(new Intent(context,DeviceMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            // Button to operation code: iv_cf sends 2 (disarm), iv_bf sends 0 (arm), iv_bbf sends
            // 1 (half arm). These codes differ from the arm status codes read in refreshStatus.
            // Disarm always offers the dialog, even when the host is already disarmed.
            case R.id.iv_cf://撤防
                if(deviceVo9120 != null){
                    showOpDialog(2);
                }else{
                    ToastUtil.show(context, R.string.please_bind_alarm_device);
                }

                break;
            case R.id.iv_bf://布防
                if(deviceVo9120 != null){
                    // Arming is skipped when the host is already armed. Example: status 1 means a
                    // tap on iv_bf does nothing, while status 0 or 2 opens the arm dialog.
                    if(deviceVo9120.getArmStatus() != 1){
                        showOpDialog(0);
                    }
                }else{
                    ToastUtil.show(context, R.string.please_bind_alarm_device);
                }

                break;
            case R.id.iv_bbf://半布防
                if(deviceVo9120 != null) {
                    // Half arm is skipped when the status is already 2.
                    if(deviceVo9120.getArmStatus() != 2){
                        showOpDialog(1);
                    }
                }else{
                    ToastUtil.show(context, R.string.please_bind_alarm_device);
                }

                break;

        }
    }

    /**
     * The type picks the dialog's title and text; any type other than 0, 1 or 2 leaves both unset.
     * An offline host gets a toast and no dialog. The dialog is registered with DialogManager once
     * shown.
     */
    private void showOpDialog(final int type){
        if(deviceVo9120 != null) {
            if(deviceVo9120.isOnline()){
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                if(type == 0){
                    builder.title(R.string.op_button_arm);
                    builder.content(R.string.confirm_arm);
                }else if(type == 1){
                    builder.title(R.string.op_button_half_arm);
                    builder.content(R.string.confirm_half_armed);
                }else if(type == 2){
                    builder.title(R.string.op_button_disarm);
                    builder.content(R.string.confirm_disarm);
                }
                builder.positiveText(R.string.positive);
                builder.negativeText(R.string.cancel);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The request is sent only from the positive button; cancel just closes
                        // the dialog.
                        operation(type);
                    }
                });
                MaterialDialog dialog = builder.show();
                DialogManager.getInstance().add(dialog);
            }else{
                ToastUtil.show(context,R.string.device_offline);
            }
        }
    }

    /**
     * 远程撤布防
     * @param type 0：布防  1：半布防  2：撤防
     */
    private void operation(int type){
        // No request is made without a serial. Only errCode 3000 produces the success toast.
        // onFinish then asks for a fresh status, so the panel reflects what the server reports
        // rather than the requested type.
        if(deviceVo9120 != null && deviceVo9120.getSn() != null){
            HttpUtils.getInstance(context.getApplicationContext()).operation(deviceVo9120.getSn(), type, new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                @Override
                public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                    if (respBaseInfo.getErrCode() == 3000) {
                        ToastUtil.show(context,R.string.send_success);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    getDeviceStatus();
                }
            });
        }
    }
    /**
     * 获取主机列表
     */
    private void getDeviceList(final String sn,boolean isShow) {
        HttpUtils.getInstance(context.getApplicationContext()).getDeviceList(false,new LiteHttpListener<RespDevList>(context, RespDevList.class, isShow) {
            @Override
            public void onResult(RespDevList respDevList, String resultInfo) {
                if (respDevList.getErrCode() == 3000) {
                    List<DeviceVo> tmps = respDevList.getDeviceVos();
                    // The loop stops at the first match, so if a serial appears twice the earlier
                    // entry wins.
                    for(DeviceVo vo:tmps){
                        if(sn.equals(vo.getSn())){
                            deviceVo9120 = vo;
                            refreshStatus();
                            cancelTime();
                            startTask();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * The first poll runs 5 seconds after scheduling and then every 20 seconds. Timer tasks run on
     * the timer's own thread, so each poll is posted to the UI thread, where the views and
     * deviceVo9120 are touched.
     */
    private void startTask(){
        timer = new Timer();
        timeTask = new TimerTask() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDeviceStatus();
                    }
                });
            }
        };
        timer.schedule(timeTask,5 * 1000,20 * 1000);
    }

    /**
     * Cancels the task and the timer and nulls both. When nothing is scheduled it does nothing, so
     * callers may run it unconditionally before startTask.
     */
    private void cancelTime(){
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    /**
     * 请求主机状态
     */
    private void getDeviceStatus(){
        HttpUtils.getInstance(context.getApplicationContext()).getDeviceStatus(deviceVo9120.getSn(), new LiteHttpListener<RespDevState>(context, RespDevState.class,false) {
            @Override
            public void onResult(RespDevState t, String resultInfo) {
                // On errCode 3000 six fields of the reply are copied into the same host object and
                // the panel is redrawn. The empty onFail makes failed polls silent, leaving the
                // last shown state in place.
                if(t.getErrCode() == 3000){
                    deviceVo9120.setSn(t.getSn());
                    deviceVo9120.setOnline(t.isOnline());
                    deviceVo9120.setNetSignalStatus(t.getNetSignalStatus());
                    deviceVo9120.setAcStatus(t.getAcStatus());
                    deviceVo9120.setArmStatus(t.getArmStatus());
                    deviceVo9120.setAlarming(t.isAlarming());
                    refreshStatus();
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }
    @Override
    public void updatePush(final int pushType, final Object data) {
        // The message is applied inside a HandleItem passed to HandleUtil, whose Update callback
        // does the work; Get is left empty.
        final HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if(deviceVo9120 != null){
                    // Push type 2 carries an ArmStateMsg and changes only the arm status. Type 1
                    // carries a DevStateMsg and changes AC status, online state and signal.
                    // Messages for another serial, or arriving while no host is set, are ignored;
                    // neither type touches isAlarming.
                    if (pushType == 2) {

                        if(deviceVo9120.getSn().equals(((ArmStateMsg) data).getSn())){
                            deviceVo9120.setArmStatus(((ArmStateMsg) data).getArmStatus());
                            refreshStatus();
                        }


                    } else if (pushType == 1) {
                        if(deviceVo9120.getSn().equals(((DevStateMsg) data).getSn())){
                            deviceVo9120.setAcStatus(((DevStateMsg) data).getAcStatus());
                            deviceVo9120.setOnline(((DevStateMsg) data).isOnline());
                            deviceVo9120.setNetSignalStatus(((DevStateMsg) data).getSignalStatus());
                            refreshStatus();
                        }


                    }
                }
            }

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

    @Override
    public void updateView(int tag, Object object) {
        // Tag 102 carries a serial number string. The device panel and bind button are shown at
        // once, before the list reply arrives, and getDeviceList is then called with its progress
        // shown; the host is only switched if that serial is found.
        if(tag == 102){
            tv_bind.setVisibility(View.VISIBLE);
            ll_unbind_hint.setVisibility(View.GONE);
            ll_device.setVisibility(View.VISIBLE);
            getDeviceList((String) object, true);
        }
    }
}

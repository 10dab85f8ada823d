/*
 * Shows the state of one selected alarm device: online status, arm state, signal and mains power,
 * plus a button when it is alarming. It also lets the user arm, half arm, disarm and answer
 * alarms. State lives in the shared deviceVo object, which is filled by an HTTP status request, a
 * 20-second timer, push messages and view-observer events. Every path ends in fillValue or
 * refreshDeviceStatus, which redraw texts, icons and colors from deviceVo. Arm state also drives a
 * progress ring through MyRunnable posted on a handler that holds the fragment weakly, and the
 * same runnable drives a chain of one-time guide overlays whose flags live in preferences. The
 * host must be a DeviceMainActivity, since many calls cast to it.
 */
package com.veldetra.shikesweet.fragment_sk9120;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity_sk9120.DeviceMainActivity;
import com.veldetra.shikesweet.activity_sk9120.ShowAllParameterActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.http.litehttp.LiteHttpListener;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.http.protocol.other.RespDevState;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.ArmStateMsg;
import com.veldetra.shikesweet.service.push.protocol.DevStateMsg;
import com.veldetra.shikesweet.view.HProgressCircle;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.GravityEnum;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.shikesweet.view.materialshowcaseview.MaterialShowcaseSequence;
import com.veldetra.shikesweet.view.materialshowcaseview.MaterialShowcaseView;
import com.veldetra.shikesweet.view.materialshowcaseview.ShowcaseConfig;
import com.veldetra.utils.DisplayUtils;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers with PushObserver and ViewObserver on the first onResume and removes itself in
 * onDestroy, so pushes and view events reach updatePush and updateView only between those two
 * points.
 */
public class DeviceMainFragment extends Fragment implements PushObserver.IPushObserver, ViewObserver.IViewObserver {
    private static final int MSG_REFRESH_DEVICE_STATUS = 1001;
    @ViewInject(R.id.rl_defenceState)
    private RelativeLayout rl_defenceState;
    @ViewInject(R.id.tv_isOnline)
    private TextView tv_isOnline;
    @ViewInject(R.id.tv_defenceState)
    private TextView tv_defenceState;
    @ViewInject(R.id.tv_powerState)
    private TextView tv_powerState;
    @ViewInject(R.id.tv_netSignal)
    private TextView tv_netSignal;
    @ViewInject(R.id.btn_bbf)
    private ImageView btn_bbf;
    @ViewInject(R.id.btn_bf)
    private ImageView btn_bf;
    @ViewInject(R.id.btn_cf)
    private ImageView btn_cf;
    @ViewInject(R.id.iv_defenceState)
    private ImageView iv_defenceState;
    @ViewInject(R.id.iv_devElectricity)
    private ImageView iv_devElectricity;
    @ViewInject(R.id.iv_devOnline)
    private ImageView iv_devOnline;
    @ViewInject(R.id.iv_devSignal)
    private ImageView iv_devSignal;
    @ViewInject(R.id.iv_dot)
    private ImageView iv_dot;
    @ViewInject(R.id.iv_arrow)
    private ImageView iv_arrow;
    @ViewInject(R.id.rl_bg)
    private RelativeLayout rl_bg;

    @ViewInject(R.id.btn_rec)
    private ImageView btn_rec;
    @ViewInject(R.id.btn_record)
    private LinearLayout btn_record;
    @ViewInject(R.id.ll_opArmButtonGroup)
    private LinearLayout ll_opArmButtonGroup;
    @ViewInject(R.id.mProgressCircle)
    private HProgressCircle mProgressCircle;
    /**
     * Frame animation taken from iv_arrow's drawable in initViews, started once on the first
     * resume and stopped in onDestroy; the cast needs the layout to give iv_arrow an
     * AnimationDrawable.
     */
    private AnimationDrawable mAnim;
    /**
     * Host activity captured in onCreateView; the casts to DeviceMainActivity throughout need that
     * host type.
     */
    private Activity context;
    private View view;
    /**
     * Three choices for the alarm answer dialog when the device is not managed; their positions
     * map to answerAlarm ops in showRecDialog.
     */
    private String[] items_rec1 = new String[3];
    /**
     * Same three choices plus a fourth that delegates the alarm to the organisation, used when
     * deviceVo.isManaged() is true.
     */
    private String[] items_rec2 = new String[4];
    /**
     * The selected device, shared by all methods; HTTP and push callbacks overwrite its fields in
     * place and then redraw from it.
     */
    private DeviceVo deviceVo;
    /**
     * Makes observer registration, the first fill, the first fetch and the guide start in onResume
     * happen once per fragment instance, while the timer restarts on every resume.
     */
    private boolean isFirst = true;
    /**
     * Color of the most recently drawn arm state; the icon setters, arm buttons and confirm
     * dialogs all read it, so refreshDeviceStatus must set it before calling them.
     */
    private int currentBgColor = -1;
    /**
     * Alarm log id from the latest successful status reply; answerAlarm and delegationOrgDispose
     * send nothing while it is null.
     */
    private Long alarmLogId;
    /**
     * 用于点击某部分显示设备所有配置信息
     */
    private int count;
    /**
     * 主题色
     */
    private int themeColor = -1;
    /**
     * Arm state last drawn on the progress ring; it is null until the first ring update and is
     * compared with the new state to pick the second setAnimProgress argument.
     */
    private Integer topArmType;
    /**
     * Created in startTask and cancelled and nulled in cancelTime, so at most one polling timer
     * exists between a resume and the following pause.
     */
    private Timer timer;
    private TimerTask timeTask;
    /**
     * Created with the fragment; progress updates, guide steps and timer ticks all go through it.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Static so it holds no implicit reference to the fragment; queued messages and runnables keep
     * only this handler, which reaches the fragment through a weak reference.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DeviceMainFragment> mActivity;

        public MyHandler(DeviceMainFragment activity) {
            mActivity = new WeakReference<DeviceMainFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been garbage collected, in which case the message is
            // dropped.
            DeviceMainFragment activity = mActivity.get();
            if (activity != null) {
                activity.todo(msg);
            }
        }
    }

    /**
     * Handles timer ticks on the handler's thread; it skips the request when the login check fails
     * or Constant.isOnScreen is false.
     */
    public void todo(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_DEVICE_STATUS:
                if (SPService.isLoginSuccess(context.getApplicationContext()) && Constant.isOnScreen) {
                    getDeviceStatus();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before inflating because initViews and every later method read it.
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_device_main, null);
        // xUtils fills the @ViewInject fields and binds the @OnClick method here; initViews runs
        // after this because it uses btn_rec and iv_arrow.
        ViewUtils.inject(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // Read once; refreshDeviceStatus falls back to this color whenever the uiStyle preference
        // is false.
        themeColor = GlobalUtil.getColor(context, R.color.theme_color);
        currentBgColor = themeColor;
        deviceVo = GlobalUtil.getSelectedDeviceVo(context);
        // Without a selected device it shows a toast and finishes the host, and the answer texts
        // and animation are not set up.
        if (deviceVo == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            ((DeviceMainActivity) (context)).finish();
        } else {
            items_rec1[0] = GlobalUtil.getString(context, R.string.rec_button_receiving_alarm_and_disarm);
            items_rec1[1] = GlobalUtil.getString(context, R.string.rec_button_receiving_alarm);
            items_rec1[2] = GlobalUtil.getString(context, R.string.rec_button_mute);
            items_rec2[0] = GlobalUtil.getString(context, R.string.rec_button_receiving_alarm_and_disarm);
            items_rec2[1] = GlobalUtil.getString(context, R.string.rec_button_receiving_alarm);
            items_rec2[2] = GlobalUtil.getString(context, R.string.rec_button_mute);
            items_rec2[3] = GlobalUtil.getString(context, R.string.rec_button_entrusted_org_to_deal_with);
            // The alarm button starts tinted and hidden; fillValue shows it only while deviceVo
            // reports an alarm.
            btn_rec.setColorFilter(GlobalUtil.getColor(context, R.color.fab_theme_color_n));
            btn_rec.setVisibility(View.GONE);
            mAnim = (AnimationDrawable) iv_arrow.getDrawable();
        }

    }

    private void fillValue() {
        // A blank or all-space alias counts as no alias, so the serial number becomes the title
        // instead.
        if (deviceVo.getAlias() != null && !deviceVo.getAlias().trim().isEmpty()) {
            ((DeviceMainActivity) context).setDeviceName(deviceVo.getAlias());
        } else {
            ((DeviceMainActivity) context).setDeviceName(deviceVo.getSn());
        }
        // 右上角提示图片
        if (Constant.redDotMaps != null && !Constant.redDotMaps.isEmpty()) {
            if (deviceVo.getSn() != null && Constant.redDotMaps.get(deviceVo.getSn()) != null) {
                iv_dot.setVisibility(Constant.redDotMaps.get(deviceVo.getSn()) ? View.VISIBLE : View.GONE);
            } else {
                iv_dot.setVisibility(View.GONE);
            }
        } else {
            iv_dot.setVisibility(View.GONE);
        }
        if (deviceVo.isAlarming()) {
            btn_rec.setVisibility(View.VISIBLE);
        } else {
            btn_rec.setVisibility(View.GONE);
        }
        // Redraws the status part last, after the title, red dot and alarm button.
        refreshDeviceStatus();
    }

    /**
     * 刷新设备状态
     */
    private void refreshDeviceStatus() {
        // Arm states map as -1 unknown, 1 arm, 2 half arm and 0 disarm, and any other value is
        // drawn like -1. Each branch picks a state color when the uiStyle preference is true (the
        // default when unset) and the theme color otherwise, then queues the matching ring update.
        if (deviceVo.getArmStatus() == -1) {
            if (((Boolean) SPUtil.getParam(context, "setting_params", "uiStyle", true))) {
                currentBgColor = GlobalUtil.getColor(context, R.color.bg_color_unknow);
            } else {
                currentBgColor = themeColor;
            }
            tv_defenceState.setText(GlobalUtil.getString(context, R.string.arm_status_unknow));
            iv_defenceState.setImageResource(R.drawable.icon_defence_unknow);
            setProgress(-1);
        } else if (deviceVo.getArmStatus() == 1) {
            if (((Boolean) SPUtil.getParam(context, "setting_params", "uiStyle", true))) {
                currentBgColor = GlobalUtil.getColor(context, R.color.bg_color_arm);
            } else {
                currentBgColor = themeColor;
            }
            tv_defenceState.setText(GlobalUtil.getString(context, R.string.arm_status_arm));
            iv_defenceState.setImageResource(R.drawable.icon_defence);
            setProgress(1);
        } else if (deviceVo.getArmStatus() == 2) {
            if (((Boolean) SPUtil.getParam(context, "setting_params", "uiStyle", true))) {
                currentBgColor = GlobalUtil.getColor(context, R.color.bg_color_half_armed);
            } else {
                currentBgColor = themeColor;
            }
            tv_defenceState.setText(GlobalUtil.getString(context, R.string.arm_status_half_arm));
            iv_defenceState.setImageResource(R.drawable.icon_half_defence);
            setProgress(2);
        } else if (deviceVo.getArmStatus() == 0) {
            if (((Boolean) SPUtil.getParam(context, "setting_params", "uiStyle", true))) {
                currentBgColor = GlobalUtil.getColor(context, R.color.bg_color_disalarm);
            } else {
                currentBgColor = themeColor;
            }
            tv_defenceState.setText(GlobalUtil.getString(context, R.string.arm_status_disarm));
            iv_defenceState.setImageResource(R.drawable.icon_withdraw_defence);
            setProgress(0);
        } else {
            if (((Boolean) SPUtil.getParam(context, "setting_params", "uiStyle", true))) {
                currentBgColor = GlobalUtil.getColor(context, R.color.bg_color_unknow);
            } else {
                currentBgColor = themeColor;
            }
            tv_defenceState.setText(GlobalUtil.getString(context, R.string.arm_status_unknow));
            iv_defenceState.setImageResource(R.drawable.icon_defence_unknow);
            setProgress(-1);
        }
        // The chosen color goes to the background, the host's status bar and the three arm buttons
        // before the icon setters below read it.
        rl_bg.setBackgroundColor(currentBgColor);
        ((DeviceMainActivity) context).setStatusColor(currentBgColor);
        setArmButtonImage(currentBgColor);
        if (deviceVo.isOnline()) {
            tv_isOnline.setText(GlobalUtil.getString(context, R.string.device_online));
            setOnlineIcon(deviceVo.isOnline());
        } else {
            currentBgColor = GlobalUtil.getColor(context, R.color.bg_color_unknow);
            tv_isOnline.setText(GlobalUtil.getString(context, R.string.device_offline));
            setOnlineIcon(deviceVo.isOnline());
        }
        ((DeviceMainActivity) context).setIsOnline(deviceVo.isOnline());
        // An offline device is stored as arm state -1 and shown with the unknown text and icon,
        // overriding what the branches above drew; the signal and power setters below then see -1
        // and tint with the theme color.
        if (!deviceVo.isOnline()) {
            deviceVo.setArmStatus(-1);
            deviceVo.setArmStatus(-1);
            tv_defenceState.setText(GlobalUtil.getString(context, R.string.arm_status_unknow));
            iv_defenceState.setImageResource(R.drawable.icon_defence_unknow);
        }
        // Signal levels 0, 2, 3, 4 and 5 get their own text and icon; -1, 1 and any other value
        // fall through to the gray unknown display.
        if (deviceVo.getNetSignalStatus() == -1) {
            tv_netSignal.setText(GlobalUtil.getString(context, R.string.device_net_signal_unknow));
            iv_devSignal.setImageResource(R.drawable.icon_net_signal_unknow);
            iv_devSignal.setColorFilter(GlobalUtil.getColor(context, R.color.device_status_gray));
        } else if (deviceVo.getNetSignalStatus() == 0) {
            tv_netSignal.setText(GlobalUtil.getString(context, R.string.device_net_signal_0));
            setNetIcon(0);
        } else if (deviceVo.getNetSignalStatus() == 2) {
            tv_netSignal.setText(GlobalUtil.getString(context, R.string.device_net_signal_2));
            setNetIcon(2);
        } else if (deviceVo.getNetSignalStatus() == 3) {
            tv_netSignal.setText(GlobalUtil.getString(context, R.string.device_net_signal_3));
            setNetIcon(3);
        } else if (deviceVo.getNetSignalStatus() == 4) {
            tv_netSignal.setText(GlobalUtil.getString(context, R.string.device_net_signal_4));
            setNetIcon(4);
        } else if (deviceVo.getNetSignalStatus() == 5) {
            tv_netSignal.setText(GlobalUtil.getString(context, R.string.device_net_signal_5));
            setNetIcon(5);
        } else {
            tv_netSignal.setText(GlobalUtil.getString(context, R.string.device_net_signal_unknow));
            iv_devSignal.setImageResource(R.drawable.icon_net_signal_unknow);
            iv_devSignal.setColorFilter(GlobalUtil.getColor(context, R.color.device_status_gray));
        }

        // Power state 0 shows the on icon tinted like the other status icons, 1 shows the gray off
        // icon, and -1 or any other value shows the gray unknown icon.
        if (deviceVo.getAcStatus() == -1) {
            tv_powerState.setText(GlobalUtil.getString(context, R.string.device_power_unknow));
            iv_devElectricity.setImageResource(R.drawable.icon_electricity_unknow);
            iv_devElectricity.setColorFilter(GlobalUtil.getColor(context, R.color.device_status_gray));
        } else if (deviceVo.getAcStatus() == 0) {
            tv_powerState.setText(GlobalUtil.getString(context, R.string.device_power_normal));
            setAcIcon();
        } else if (deviceVo.getAcStatus() == 1) {
            tv_powerState.setText(GlobalUtil.getString(context, R.string.device_power_fault));
            iv_devElectricity.setImageResource(R.drawable.icon_electricity_off);
            iv_devElectricity.setColorFilter(GlobalUtil.getColor(context, R.color.device_status_gray));
        } else {
            tv_powerState.setText(GlobalUtil.getString(context, R.string.device_power_unknow));
            iv_devElectricity.setImageResource(R.drawable.icon_electricity_unknow);
            iv_devElectricity.setColorFilter(GlobalUtil.getColor(context, R.color.device_status_gray));
        }

    }

    /**
     * 设置进度
     *
     * @param arm_type
     */
    private void setProgress(int arm_type) {
        // The ring update runs 500 ms later on mHandler through MyRunnable with id 0, and it is
        // skipped if the fragment has been collected by then.
        mHandler.postDelayed(new MyRunnable(mHandler, arm_type, 0), 500);
    }

    /**
     * 设置布防按钮图片颜色
     *
     * @param color
     */
    private void setArmButtonImage(int color) {
        // All three arm buttons share the state color, so they change color whenever the arm state
        // changes.
        btn_bf.setColorFilter(color);
        btn_cf.setColorFilter(color);
        btn_bbf.setColorFilter(color);
    }

    /**
     * 设置电源图标
     */
    private void setAcIcon() {
        iv_devElectricity.setImageResource(R.drawable.icon_electricity_on);
        // With arm state -1, meaning unknown or offline, the icon takes the theme color instead of
        // currentBgColor.
        if (deviceVo.getArmStatus() == -1) {
            iv_devElectricity.setColorFilter(themeColor);
        } else {
            iv_devElectricity.setColorFilter(currentBgColor);
        }
    }

    /**
     * 设置设备在线图标
     *
     * @param isOnline
     */
    private void setOnlineIcon(boolean isOnline) {
        // Only the online icon follows the state color; the offline icon is always gray.
        if (isOnline) {
            iv_devOnline.setImageResource(R.drawable.icon_device_online);
            if (deviceVo.getArmStatus() == -1) {
                iv_devOnline.setColorFilter(themeColor);
            } else {
                iv_devOnline.setColorFilter(currentBgColor);
            }
        } else {
            iv_devOnline.setImageResource(R.drawable.icon_device_offline);
            iv_devOnline.setColorFilter(GlobalUtil.getColor(context, R.color.device_status_gray));
        }
    }

    /**
     * 设置信号显示
     *
     * @param level
     */
    private void setNetIcon(int level) {
        // Converts arm state into a type code for setNetIconColor: 1, 2 and 0 become 1, 2 and 3,
        // and -1 or any other value becomes 4. Type 4 is the only one tinted with the theme color.
        if (deviceVo.getArmStatus() == -1) {
            setNetIconColor(4, level);
        } else if (deviceVo.getArmStatus() == 1) {
            setNetIconColor(1, level);
        } else if (deviceVo.getArmStatus() == 2) {
            setNetIconColor(2, level);
        } else if (deviceVo.getArmStatus() == 0) {
            setNetIconColor(3, level);
        } else {
            setNetIconColor(4, level);
        }
    }

    /**
     * 设置网络信号显示颜色
     *
     * @param type
     * @param level
     */
    private void setNetIconColor(int type, int level) {
        // Only levels 0, 2, 3, 4 and 5 change the image; any other level keeps the previous image
        // but still gets the tint below.
        if (level == 0) {
            iv_devSignal.setImageResource(R.drawable.icon_net_signal0);
        } else if (level == 2) {
            iv_devSignal.setImageResource(R.drawable.icon_net_signal2);
        } else if (level == 3) {
            iv_devSignal.setImageResource(R.drawable.icon_net_signal3);
        } else if (level == 4) {
            iv_devSignal.setImageResource(R.drawable.icon_net_signal4);
        } else if (level == 5) {
            iv_devSignal.setImageResource(R.drawable.icon_net_signal5);
        }
        if (type == 4) {
            iv_devSignal.setColorFilter(themeColor);
        } else {
            iv_devSignal.setColorFilter(currentBgColor);
        }
    }

    /**
     * One runnable type does two jobs chosen by id: id 0 moves the progress ring using armType,
     * and ids 1 to 5 show guide overlays, where armType is passed as -1 and not read.
     */
    private static final class MyRunnable implements Runnable {
        private final MyHandler mHandler;
        private final int armType;
        /**
         * 0代表直接设置进度
         * 1代表第一引导界面
         * 2代表第二引导界面
         * 3代表第三引导界面
         * 4代表第四引导界面
         * 5代表依次检查并显示尚未显示的引导界面
         */
        private final int id;

        public MyRunnable(MyHandler handler, int armType, int id) {
            mHandler = handler;
            this.armType = armType;
            this.id = id;
        }

        @Override
        public void run() {
            final DeviceMainFragment activity = mHandler.mActivity.get();
            if (activity != null) {
                // The target is 100 for arm state 1, 50 for 2, and 0 for 0, -1 or anything else.
                // The second argument follows the gap from the previous state's target: 0 when
                // equal, 500 for a half step and 1000 for a full step. Example: from disarmed
                // (topArmType 0, target 0) to armed the call is setAnimProgress(100, 1000); from
                // half armed (2) to armed it is (100, 500).
                if (id == 0) {
                    if (armType == -1) {
                        if (activity.topArmType != null) {
                            if (activity.topArmType == -1) {
                                activity.mProgressCircle.setAnimProgress(0, 0);
                            } else if (activity.topArmType == 1) {
                                activity.mProgressCircle.setAnimProgress(0, 1000);
                            } else if (activity.topArmType == 2) {
                                activity.mProgressCircle.setAnimProgress(0, 500);
                            } else if (activity.topArmType == 0) {
                                activity.mProgressCircle.setAnimProgress(0, 0);
                            }
                        } else {
                            activity.mProgressCircle.setAnimProgress(0, 0);
                        }

                    } else if (armType == 1) {
                        if (activity.topArmType != null) {
                            if (activity.topArmType == -1) {
                                activity.mProgressCircle.setAnimProgress(100, 1000);
                            } else if (activity.topArmType == 1) {
                                activity.mProgressCircle.setAnimProgress(100, 0);
                            } else if (activity.topArmType == 2) {
                                activity.mProgressCircle.setAnimProgress(100, 500);
                            } else if (activity.topArmType == 0) {
                                activity.mProgressCircle.setAnimProgress(100, 1000);
                            }
                        } else {
                            activity.mProgressCircle.setAnimProgress(100, 1000);
                        }
                    } else if (armType == 2) {
                        if (activity.topArmType != null) {
                            if (activity.topArmType == -1) {
                                activity.mProgressCircle.setAnimProgress(50, 500);
                            } else if (activity.topArmType == 1) {
                                activity.mProgressCircle.setAnimProgress(50, 500);
                            } else if (activity.topArmType == 2) {
                                activity.mProgressCircle.setAnimProgress(50, 0);
                            } else if (activity.topArmType == 0) {
                                activity.mProgressCircle.setAnimProgress(50, 500);
                            }
                        } else {
                            activity.mProgressCircle.setAnimProgress(50, 500);
                        }
                    } else if (armType == 0) {
                        if (activity.topArmType != null) {
                            if (activity.topArmType == -1) {
                                activity.mProgressCircle.setAnimProgress(0, 0);
                            } else if (activity.topArmType == 1) {
                                activity.mProgressCircle.setAnimProgress(0, 1000);
                            } else if (activity.topArmType == 2) {
                                activity.mProgressCircle.setAnimProgress(0, 500);
                            } else if (activity.topArmType == 0) {
                                activity.mProgressCircle.setAnimProgress(0, 0);
                            }
                        } else {
                            activity.mProgressCircle.setAnimProgress(0, 0);
                        }

                    } else {
                        if (activity.topArmType != null) {
                            if (activity.topArmType == -1) {
                                activity.mProgressCircle.setAnimProgress(0, 0);
                            } else if (activity.topArmType == 1) {
                                activity.mProgressCircle.setAnimProgress(0, 1000);
                            } else if (activity.topArmType == 2) {
                                activity.mProgressCircle.setAnimProgress(0, 500);
                            } else if (activity.topArmType == 0) {
                                activity.mProgressCircle.setAnimProgress(0, 0);
                            }
                        } else {
                            activity.mProgressCircle.setAnimProgress(0, 0);
                        }

                    }
                    // Stored after drawing so the next update measures its step from this state.
                    activity.topArmType = armType;
                } else if (id == 1) {
                    // Each guide step highlights one view with a single-item showcase sequence
                    // after a 300 ms delay. Dismissing it sets its preference flag to false so it
                    // is not offered again, then starts the next step.
                    ShowcaseConfig config = new ShowcaseConfig();
                    config.setDelay(300);

                    final MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity.context, "isShowArmStatusHints");
                    sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                        @Override
                        public void onDismiss(MaterialShowcaseView itemView, int position) {
                            SPUtil.setParam(activity.context, "guide_params", "isShowArmStatusHints", false);
                            // Dismissing the arm status hint chains to the arm button group hint.
                            activity.showOpArmButtonGroupHints();
                        }
                    });
                    sequence.setConfig(config);
                    sequence.addSequenceItem(
                            new MaterialShowcaseView.Builder(activity.context)
                                    .setShapePadding(DisplayUtils.dp2px(activity.context, 70))
                                    .setTarget(activity.rl_defenceState)
                                    .setDismissText(activity.context, R.string.sk9120_guide_button_arm_status_hint)
                                    .setContentText(activity.context, R.string.sk9120_guide_content_arm_status_hint)
                                    .setContentTextColor(-1)
                                    .build()
                    );
                    sequence.start();
                } else if (id == 2) {
                    ShowcaseConfig config = new ShowcaseConfig();
                    config.setDelay(300);
                    // Uses a rectangle with no padding around the arm button group.
                    final MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity.context, "isShowOpArmButtonGroupHints");
                    sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                        @Override
                        public void onDismiss(MaterialShowcaseView itemView, int position) {
                            SPUtil.setParam(activity.context, "guide_params", "isShowOpArmButtonGroupHints", false);
                            activity.showOpHistoryButtonHints();
                        }
                    });
                    sequence.setConfig(config);
                    sequence.addSequenceItem(
                            new MaterialShowcaseView.Builder(activity.context)
                                    .withRectangleShape(true)
                                    .setShapePadding(DisplayUtils.dp2px(activity.context, 0))
                                    .setTarget(activity.ll_opArmButtonGroup)
                                    .setDismissText(activity.context, R.string.sk9120_guide_button_arm_button_group_hint)
                                    .setContentText(activity.context, R.string.sk9120_guide_content_arm_button_group_hint)
                                    .setContentTextColor(-1)
                                    .build()
                    );
                    sequence.start();
                } else if (id == 3) {
                    ShowcaseConfig config = new ShowcaseConfig();
                    config.setDelay(300);
                    final MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity.context, "isShowOpHistoryHints");
                    sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                        @Override
                        public void onDismiss(MaterialShowcaseView itemView, int position) {
                            SPUtil.setParam(activity.context, "guide_params", "isShowOpHistoryHints", false);
                            // The programming hint is chained only for an online device; otherwise
                            // the chain stops here until a later id 5 run finds the flag still
                            // true.
                            if (activity.deviceVo.isOnline()) {
                                activity.showOpProgrammeButtonHints();
                            }
                        }
                    });
                    sequence.setConfig(config);
                    sequence.addSequenceItem(
                            new MaterialShowcaseView.Builder(activity.context)
                                    .setShapePadding(DisplayUtils.dp2px(activity.context, 10))
                                    .setTarget(activity.btn_record)
                                    .setDismissText(activity.context, R.string.sk9120_guide_button_log_button_hint)
                                    .setContentText(activity.context, R.string.sk9120_guide_content_log_button_hint)
                                    .setContentTextColor(-1)
                                    .build()
                    );
                    sequence.start();
                } else if (id == 4) {
                    ShowcaseConfig config = new ShowcaseConfig();
                    config.setDelay(300);
                    final MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity.context, "isShowOpProgrammeHints");
                    sequence.setOnItemDismissedListener(new MaterialShowcaseSequence.OnSequenceItemDismissedListener() {
                        @Override
                        public void onDismiss(MaterialShowcaseView itemView, int position) {
                            // Last step: dismissing it only clears its flag and starts nothing
                            // further.
                            SPUtil.setParam(activity.context, "guide_params", "isShowOpProgrammeHints", false);
                        }
                    });
                    sequence.setConfig(config);
                    sequence.addSequenceItem(
                            new MaterialShowcaseView.Builder(activity.context)
                                    .setShapePadding(DisplayUtils.dp2px(activity.context, 10))
                                    .setTarget(((DeviceMainActivity) activity.context).getVirtualView())
                                    .setDismissText(activity.context, R.string.sk9120_guide_button_programming_button_hint)
                                    .setContentText(activity.context, R.string.sk9120_guide_content_programming_button_hint)
                                    .setContentTextColor(-1)
                                    .build()
                    );
                    sequence.start();
                } else if (id == 5) {
                    // Resumes the guide at the first step whose flag is still true, with true used
                    // when a flag is unset, checking steps in order. Only that step starts here,
                    // and later steps follow through the dismiss listeners. Example: if only the
                    // arm status flag is false, step 2 starts.
                    if (((Boolean) SPUtil.getParam(activity.context, "guide_params", "isShowArmStatusHints", true))) {
                        activity.showArmStatusHints();
                    } else if (((Boolean) SPUtil.getParam(activity.context, "guide_params", "isShowOpArmButtonGroupHints", true))) {
                        activity.showOpArmButtonGroupHints();
                    } else if (((Boolean) SPUtil.getParam(activity.context, "guide_params", "isShowOpHistoryHints", true))) {
                        activity.showOpHistoryButtonHints();
                    } else if (((Boolean) SPUtil.getParam(activity.context, "guide_params", "isShowOpProgrammeHints", true))) {
                        if (activity.deviceVo.isOnline()) {
                            activity.showOpProgrammeButtonHints();
                        }
                    }
                }
            }
        }
    }

    /**
     * Each show method checks its flag again before posting, so a step whose flag is already false
     * is never queued; armType is passed as -1 because guide steps ignore it.
     */
    private void showArmStatusHints() {
        if ((Boolean) SPUtil.getParam(context, "guide_params", "isShowArmStatusHints", true)) {
            mHandler.post(new MyRunnable(mHandler, -1, 1));
        }
    }

    private void showOpArmButtonGroupHints() {
        if ((Boolean) SPUtil.getParam(context, "guide_params", "isShowOpArmButtonGroupHints", true)) {
            mHandler.post(new MyRunnable(mHandler, -1, 2));
        }
    }

    private void showOpHistoryButtonHints() {
        if ((Boolean) SPUtil.getParam(context, "guide_params", "isShowOpHistoryHints", true)) {
            mHandler.post(new MyRunnable(mHandler, -1, 3));
        }
    }

    private void showOpProgrammeButtonHints() {
        if ((Boolean) SPUtil.getParam(context, "guide_params", "isShowOpProgrammeHints", true)) {
            mHandler.post(new MyRunnable(mHandler, -1, 4));
        }
    }

    @Override
    public void onResume() {
        // The tap counter for showAllConfig restarts on every resume, so ten calls must fall
        // within one visible period.
        count = 0;
        if (isFirst) {
            isFirst = false;
            ViewObserver.getInstance().addObserver(this);
            PushObserver.getInstance().addObserver(this);
            mAnim.start();
            fillValue();
            this.getDeviceStatus();
            // The guide starts 300 ms after the first fill, through an id 5 runnable.
            mHandler.postDelayed(new MyRunnable(mHandler, -1, 5), 300);
        }
        // A new timer is made on every resume and cancelled in onPause, so polling runs only while
        // the fragment is resumed.
        startTask();
        super.onResume();
    }

    @Override
    public void onPause() {
        cancelTime();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // mAnim stays null when initViews found no device, hence the check.
        if (mAnim != null) {
            mAnim.stop();
        }
        PushObserver.getInstance().removeObserver(this);
        ViewObserver.getInstance().removeObserver(this);
        // onPause has usually cancelled the timer already; cancelTime tolerates the second call.
        cancelTime();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detaching, clears the support Fragment's private child fragment manager
            // through reflection. If that field is absent or cannot be set, the exception is
            // rethrown unchecked and the detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Public so the host can drop every queued message and runnable on this handler, including
     * pending ring updates, guide steps and timer ticks not yet handled.
     */
    public void removeCallbacksAndMessages() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始定时任务
     */
    private void startTask() {
        timer = new Timer();
        // The task runs on the timer's own thread and only posts a message, so the request and any
        // UI change happen on mHandler's thread.
        timeTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH_DEVICE_STATUS));
            }
        };
        // The first tick comes after 20 s, then one every 20 s.
        timer.schedule(timeTask, 1000 * 20, 1000 * 20);
    }

    /**
     * 取消定时任务
     */
    private void cancelTime() {
        // The null checks and nulling let onPause and onDestroy both call this; a second call does
        // nothing.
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
     * 获取设备状态
     */
    private synchronized void getDeviceStatus() {
        // Synchronized only while the request is issued; the reply arrives later through the
        // listener. A reply whose errCode is not 3000, or any failure, leaves deviceVo and the
        // screen unchanged.
        HttpUtils.getInstance(context.getApplicationContext()).getDeviceStatus(deviceVo.getSn(),
                new LiteHttpListener<RespDevState>(context, RespDevState.class, false) {
                    @Override
                    public void onResult(RespDevState t, String resultInfo) {
                        if (t.getErrCode() == 3000) {
                            // The reply overwrites deviceVo in place, including the serial number,
                            // and keeps alarmLogId for the alarm answer calls; fillValue then
                            // redraws the title, red dot, alarm button and status.
                            alarmLogId = t.getAlarmLogId();
                            deviceVo.setSn(t.getSn());
                            deviceVo.setOnline(t.isOnline());
                            deviceVo.setNetSignalStatus(t.getNetSignalStatus());
                            deviceVo.setAcStatus(t.getAcStatus());
                            deviceVo.setArmStatus(t.getArmStatus());
                            deviceVo.setAlarming(t.isAlarming());
                            fillValue();
                        }
                    }


                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
    }

    /**
     * 操作设置
     *
     * @param type 类型
     */
    private void operation(final int type) {
        // Sends nothing when there is no device or serial. type is passed through unchanged: 0, 1
        // and 2 come from the arm, half arm and disarm confirm dialogs.
        if (deviceVo != null && deviceVo.getSn() != null) {
            HttpUtils.getInstance(context.getApplicationContext()).operation(deviceVo.getSn(), type,
                    new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class) {
                        @Override
                        public void onResult(RespBaseInfo respBaseInfo, String resultInfo) {
                            // Only errCode 3000 shows the sent toast; the screen is not changed
                            // here and waits for the next status fetch or push.
                            if (respBaseInfo.getErrCode() == 3000) {
                                ToastUtil.show(context, R.string.send_success);
                            }
                        }
                    });
        }
    }

    /**
     * 显示dialog
     *
     * @param type
     */
    private void showDialog(final int type) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Types 0, 1 and 2 set the arm, half arm and disarm title and text; any other type leaves
        // the dialog without them.
        if (type == 0) {
            builder.title(R.string.op_button_arm);
            builder.content(R.string.confirm_arm);
        } else if (type == 1) {
            builder.title(R.string.op_button_half_arm);
            builder.content(R.string.confirm_half_armed);
        } else if (type == 2) {
            builder.title(R.string.op_button_disarm);
            builder.content(R.string.confirm_disarm);
        }
        builder.positiveText(R.string.positive);
        builder.negativeText(R.string.cancel);
        // Buttons and widgets take the color of the currently drawn arm state.
        builder.positiveColor(currentBgColor);
        builder.negativeColor(currentBgColor);
        builder.widgetColor(currentBgColor);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // With the uiStyle preference false, the state color is reset to the theme color
                // before the command is sent.
                if (!((Boolean) SPUtil.getParam(context, "setting_params", "uiStyle", true))) {
                    currentBgColor = themeColor;
                }
                operation(type);
            }
        });
        MaterialDialog dialog = builder.show();
        // Handed to DialogManager once shown.
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 设置右上角是否显示红点
     *
     * @param isVisible
     */
    public void setRedDotVisible(boolean isVisible) {
        // Lets other code set the dot directly, bypassing the redDotMaps lookup; the next
        // fillValue recomputes it from the map.
        if (isVisible) {
            iv_dot.setVisibility(View.VISIBLE);
        } else {
            iv_dot.setVisibility(View.GONE);
        }
    }

    /**
     * Number of showAllConfig calls in a row that opens the full parameter screen.
     */
    private static final int MAX_COUNT = 10;

    @OnClick(value = {R.id.ll_bf, R.id.ll_cf, R.id.ll_bbf, R.id.btn_rec, R.id.btn_record})
    public void onClick(View view) {
        // Arm and half arm ask for confirmation only when the device is not already in that state,
        // while disarm always asks. An offline device gets a toast instead of a dialog.
        switch (view.getId()) {
            case R.id.btn_record:
                ((DeviceMainActivity) context).openLeftLayout();
                break;
            case R.id.btn_rec:
                showRecDialog();
                break;
            case R.id.ll_bf:
                if (deviceVo.isOnline()) {
                    if (deviceVo.getArmStatus() != 1) {
                        showDialog(0);
                    }
                } else {
                    showDeviceOffline(1);
                }
                break;
            case R.id.ll_cf:
                if (deviceVo.isOnline()) {
                    showDialog(2);
                } else {
                    showDeviceOffline(1);
                }
                break;
            case R.id.ll_bbf:
                if (deviceVo.isOnline()) {
                    if (deviceVo.getArmStatus() != 2) {
                        showDialog(1);
                    }
                } else {
                    showDeviceOffline(1);
                }
                break;
        }
        // Every handled click, including the log and alarm buttons, also starts a status fetch.
        // For arm buttons this runs as soon as the dialog opens, before the user confirms.
        this.getDeviceStatus();
    }

    /**
     * 显示接受报警
     */
    public void showRecDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.current_device_is_alarm);
        // Managed devices get the four-item list with the delegate choice; others get three items.
        builder.items(deviceVo.isManaged() ? items_rec2 : items_rec1);
        builder.itemsGravity(GravityEnum.CENTER);
        builder.itemsColorRes(R.color.theme_color);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // List positions map to answerAlarm ops: 0 gives op 2, 1 gives op 0, and 2 gives
                // op 1. Position 3 exists only in the managed list and delegates to the
                // organisation. A status fetch follows any choice.
                if (which == 0) {
                    answerAlarm(2);
                } else if (which == 1) {
                    answerAlarm(0);
                } else if (which == 2) {
                    answerAlarm(1);
                } else if (which == 3) {
                    delegationOrgDispose();
                }
                getDeviceStatus();
            }
        });
        MaterialDialog dialog = builder.show();
        DialogManager.getInstance().add(dialog);
    }

    /**
     * 委托组织处理
     */
    private void delegationOrgDispose() {
        // Needs alarmLogId from an earlier successful status reply; without it nothing is sent and
        // nothing is shown.
        if (alarmLogId != null) {
            HttpUtils.getInstance(context.getApplicationContext()).leaveOrgDispose(deviceVo.getSn(), alarmLogId,
                    new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class, false) {
                        @Override
                        public void onResult(RespBaseInfo t, String resultInfo) {
                            if (t.getErrCode() == 3000) {
                                ToastUtil.show(context, R.string.operation_success);
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // Code 3104 gets its own repeat-entrust message; other failures show
                            // the message passed to onFail.
                            if (code == 3104) {
                                ToastUtil.show(context, R.string.repeat_entrust_hint);
                            } else {
                                ToastUtil.show(context, msg);
                            }
                        }
                    });
        }
    }

    /**
     * 应答报警
     *
     * @param op
     */
    private void answerAlarm(final int op) {
        // op is the value chosen in showRecDialog, sent with the serial and the stored alarmLogId;
        // nothing is sent while alarmLogId is null.
        if (alarmLogId != null) {
            HttpUtils.getInstance(context.getApplicationContext()).answerAlarm(deviceVo.getSn(), op, alarmLogId,
                    new LiteHttpListener<RespBaseInfo>(context, RespBaseInfo.class, false) {
                        @Override
                        public void onResult(RespBaseInfo t, String resultInfo) {
                            if (t.getErrCode() == 3000) {
                                ToastUtil.show(context, R.string.operation_success);
                            }
                        }
                    });
        }
    }

    /**
     * 显示所有配置
     */
    public void showAllConfig() {
        // Each call adds one. On the tenth call (MAX_COUNT) it opens ShowAllParameterActivity for
        // an online device, or shows the current-device-offline toast otherwise, then resets to 0.
        // Example: the ninth call does nothing, the tenth acts, and the eleventh starts a new
        // count at 1.
        count++;
        if (count == MAX_COUNT) {
            if (deviceVo.isOnline()) {
                startActivity(new Intent(context, ShowAllParameterActivity.class));
            } else {
                showDeviceOffline(2);
            }
            count = 0;
        }
    }

    /**
     * 显示设备离线说明
     *
     * @param type 判断显示信息，type=1表示设备离线，type=2表示当前设备离线
     */
    private void showDeviceOffline(int type) {
        // Any type other than 1 or 2 leaves msg empty and shows an empty toast.
        String msg = "";
        if (type == 1) {
            msg = GlobalUtil.getString(context, R.string.device_offline);
        } else if (type == 2) {
            msg = GlobalUtil.getString(context, R.string.current_dev_offline);
        }
        ToastUtil.show(context, msg);
    }


    @Override
    public void updateView(int tag, Object object) {
        // Tag 2 hides the red dot and tag 12 refetches the status; other tags are ignored.
        if (tag == 2) {
            iv_dot.setVisibility(View.GONE);
        } else if (tag == 12) {
            getDeviceStatus();
        }
    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        // The update is wrapped in a HandleItem and passed to HandleUtil, which calls Update; Get
        // is left empty.
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                // Push type 2 carries an ArmStateMsg and changes only the arm state; type 1
                // carries a DevStateMsg and changes power, online and signal. Messages for another
                // serial are ignored. Unlike the HTTP path, these redraw through
                // refreshDeviceStatus without touching the title, red dot or alarm button.
                if (pushType == 2) {
                    if (deviceVo.getSn().equals(((ArmStateMsg) data).getSn())) {
                        deviceVo.setArmStatus(((ArmStateMsg) data).getArmStatus());
                        refreshDeviceStatus();
                    }
                } else if (pushType == 1) {
                    if (deviceVo.getSn().equals(((DevStateMsg) data).getSn())) {
                        deviceVo.setAcStatus(((DevStateMsg) data).getAcStatus());
                        deviceVo.setOnline(((DevStateMsg) data).isOnline());
                        deviceVo.setNetSignalStatus(((DevStateMsg) data).getSignalStatus());
                        refreshDeviceStatus();
                    }
                }
            }

            @Override
            public void Get() {
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

}

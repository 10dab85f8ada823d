/*
 * Runs a long-lived Android service that keeps a push connection open for the logged-in account,
 * parses each pushed JSON packet into a typed message, and hands it first to NotifyService and
 * then to PushObserver. A "startClient" command carries the account string. Its MD5 becomes the
 * client uuid for MyTcpClient, and the command also starts a 5-second HTTP heartbeat; onDestroy
 * tears both down and can start the service again. Other components reach it through ACTION_TAG
 * broadcasts, which either point the foreground notification at a named activity (remembered in
 * actName for later handlers) or post an event notification. Static SMS PendingIntents, with their
 * receivers, report sent and delivered results.
 */
package com.veldetra.shikesweet.service.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.SettingsBaseActivity;
import com.veldetra.shikesweet.activity.WelcomeActivity;
import com.veldetra.shikesweet.activity_managed.AlarmDisposeBaseActivity;
import com.veldetra.shikesweet.http.litehttp.HttpUtils;
import com.veldetra.shikesweet.model.NotifyDataMode;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.INotifyService;
import com.veldetra.shikesweet.service.NotifyService;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.AlarmMsg;
import com.veldetra.shikesweet.service.push.protocol.ArmStateMsg;
import com.veldetra.shikesweet.service.push.protocol.DevSetResultMsg;
import com.veldetra.shikesweet.service.push.protocol.DevStateMsg;
import com.veldetra.shikesweet.service.push.protocol.RecAlarmMsg;
import com.veldetra.shikesweet.service.push.protocol.RollDoorMsg;
import com.veldetra.shikesweet.service.push.protocol.TaskStateChangedMsg;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrAppUtil;
import com.veldetra.utils.QrDateUtil;
import com.veldetra.utils.QrJsonUtil;
import com.veldetra.utils.QrStrUtil;
import com.veldetra.utils.SPUtil;
import com.veldetra.utils.SoundPoolUtil;
import com.veldetra.utils.ToastUtil;

import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;

import org.ddpush.im.v1.client.appuser.Message;
import org.ddpush.im.v1.client.appuser.TCPClientBase;

public class DDClientService extends Service {
    /**
     * Current push connection; startClient stops and replaces it, and stopClient sets it to null
     * once stop succeeds.
     */
    private MyTcpClient myTcpClient;
    private Context context;
    /**
     * Account string from the "startClient" command. It is the MD5 input for the client uuid and
     * is passed back in the restart intent built by onDestroy.
     */
    public String accessToken;
    private MyBroadcastReceiver broadcastReceiver;
    public static final String ACTION_TAG = "ACTION_NOTIFICATION";
    public static final String SEND_TYPE_TAG = "SEND_TYPE_TAG";
    public static final String PUSH_NOTIFY = "PUSH_NOTIFY";
    public static final String NOTIFY_DATA_TAG = "NOTIFY_DATA_TAG";
    public static final String APP_NOTIFICATION = "APP_NOTIFICATION";
    public static final String ACTIVITY_NAME_TAG = "ACTIVITY_NAME_TAG";
    /**
     * Class name of the activity last named by an APP_NOTIFICATION broadcast. doNotify passes it
     * to the settings-result and task-state handlers, and it is reset to "" when that class cannot
     * be loaded.
     */
    private String actName = "";
    /**
     * Notification id given to startForeground. Each activityCreateNotify call reuses it, so a
     * newer foreground notification replaces the older one.
     */
    public static int ONGOING_NOTIFICATION = 28053891;
    /**
     * Heartbeat timer and task. While they are non-null, a heartbeat is already scheduled, and
     * startSendHeartbeat will not add a second one.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Static so it can be reached without a service instance. It is assigned in onCreate, so it is
     * null until the service has been created once.
     */
    public static NotificationManager notificationManager;
    public static final int ONLINE_NOTIFICATION_ID = 2;//前台运行提示通知ID,不可与其他通知属性相同
    public static final int PUSH_NOTIFICATION_ID = 1;//推送消息通知ID，不可与其他通知的属性相同
    public static final int PUSH_NOTIFICATION_TASK_CHANGED_ID = 3;//推送消息通知ID,任务状态变化时候
    /**
     * SMS result receivers, created and registered in onCreate and unregistered by
     * unregisterMSMReceiver from onDestroy.
     */
    private MyDeliverReceiver deliverReceiver;
    private MySentReceiver sentReceiver;

    @Override
    public IBinder onBind(Intent arg0) {
        // Started-only service: returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application context, also used by the nested receivers and the TCP client, so they do
        // not hold the service itself as their context.
        context = this.getApplicationContext();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //初始化工作（1）：注册一个广播接收器，并设置优先级最大且有效
        broadcastReceiver = new MyBroadcastReceiver();
        // Maximum priority places this receiver first for ordered ACTION_TAG broadcasts. On API 33
        // and above, RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        IntentFilter intentFilter = new IntentFilter(ACTION_TAG);
        intentFilter.setPriority(Integer.MAX_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }

        //初始化工作（1）：短信发送结果
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        // Request code 0 with the fixed SMS actions gives the single shared sent/delivered
        // PendingIntents that the static getters return. They only fire back into the receivers
        // registered just below.
        sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
        deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
        sentReceiver = new MySentReceiver();
        deliverReceiver = new MyDeliverReceiver();
        IntentFilter sentFilter = new IntentFilter(SENT_SMS_ACTION);
        sentFilter.setPriority(Integer.MAX_VALUE);
        IntentFilter deliverFilter = new IntentFilter(DELIVERED_SMS_ACTION);
        deliverFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(sentReceiver, sentFilter);
        registerReceiver(deliverReceiver, deliverFilter);

        // On a fresh instance accessToken has not been set yet, because onStartCommand runs after
        // onCreate. The connection that carries a token is opened by the "startClient" command.
        startClient(accessToken);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can hand a null intent. In that case no client is started, but
        // the foreground notification is still refreshed below.
        if (intent != null) {
            String cmdKey = intent.getStringExtra("cmdKey");//获取命令行Key
            if ("startClient".equals(cmdKey)) {
                accessToken = intent.getStringExtra("accessTokenKey");//获取登录用户的账号
                // Each "startClient" command drops the current connection and opens a new one for
                // the given account. The heartbeat is only created if none is running yet.
                startClient(accessToken);
                startSendHeartbeat();
            }
        }
        //防止服务再启动，或者重启之后不显示前台Notification
        activityCreateNotify(null);
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Connection and heartbeat are stopped before the receivers are unregistered, so no new
        // push work starts while the service goes away.
        stopClient();
        stopSendHeartbeat();
        //注销短信发送结果广播监听器
        unregisterMSMReceiver();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (Constant.isRestartService) {
            //服务被销毁的时候，重启服务
            Intent localIntent = new Intent(context,
                    DDClientService.class);
            // The restart intent repeats the "startClient" command with the last known token. The
            // new instance therefore reconnects as the same account, and serviceIsRunning is
            // marked true right away.
            localIntent.putExtra("cmdKey", "startClient");
            localIntent.putExtra("accessTokenKey", accessToken);
            startService(localIntent);
            Constant.serviceIsRunning = true;
        }
    }

    /**
     * 开启定时器，发送心跳
     */
    private void startSendHeartbeat() {
        if (timer == null) {
            // One timer per running heartbeat: after a 1000 ms delay the task sends an HTTP
            // heartbeat every 5000 ms, separate from the TCP client's own heartbeat setting.
            timer = new Timer();
            timerTask = new TimerTask() {
                public void run() {
                    HttpUtils.getInstance(context.getApplicationContext()).sendHeartbeat();
                }
            };
            //延迟1秒启动定时器，每隔5秒发送一次心跳
            timer.schedule(timerTask, 1000L, 5000L);
        }
    }

    /**
     * 关闭定时器，不再发送心跳
     */
    private void stopSendHeartbeat() {
        // Cancelling the Timer discards its scheduled tasks. Nulling both fields lets a later
        // startSendHeartbeat build a fresh pair.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * <h1>方法用途:</h1>
     * <p>服务开启，显示Notification</p>
     * <h1>参数描述:</h1>
     * <p>myClass:不为空，显示启动其他Activity的Notification；为空，显示启动默认的Activity的Notification</p>
     *
     * @param myClass
     */
    @SuppressWarnings("deprecation")
    private void activityCreateNotify(Class<?> myClass) {
        Notification notification = new Notification();
        // Taps open WelcomeActivity unless an activity class is supplied. Example: an
        // APP_NOTIFICATION broadcast naming an activity makes taps reopen that activity instead.
        Class<?> c = WelcomeActivity.class;
        if (myClass != null) {
            c = myClass;
        }
        Intent ai = new Intent(context, c);
        ai.setAction(Intent.ACTION_MAIN);
        ai.addCategory(Intent.CATEGORY_LAUNCHER);
        if (myClass == null) {
            // Only the default notification carries the "notifyData" extra, so WelcomeActivity can
            // tell it was opened from the service's own notification.
            ai.putExtra("notifyData", "开机自启动标识");
        }
        ai.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        );
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, whose intent extras
        // are replaced on each call. Tapping the notification therefore follows the most recent
        // target class.
        PendingIntent pi = PendingIntent.getActivity(context, 0, ai, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent buttonIntent = new Intent(context, SettingsBaseActivity.class);
        buttonIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The button's request code comes from the uptime clock, cast to int, so each rebuild
        // registers a separate PendingIntent for the settings screen.
        PendingIntent pintent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String enterSweet = getString(R.string.enter_sweet);
        enterSweet = String.format(enterSweet, getString(R.string.app_name));
        String enterText = getString(R.string.app_service_start);
        enterText = String.format(enterText, getString(R.string.app_name));
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.view_notify_app_layout);
        rv.setImageViewResource(R.id.icon, R.drawable.ic_launcher);
        rv.setTextViewText(R.id.title, getText(R.string.app_name));
        rv.setTextViewText(R.id.text, enterSweet);
        rv.setOnClickPendingIntent(R.id.btn_settings, pintent);
        int icon = R.drawable.ic_launcher;
        // The ticker is the bare app name when a specific activity is targeted, and the formatted
        // service-start text otherwise.
        String notifyText = myClass != null ? (String) getText(R.string.app_name) : enterText;
        notification.icon = icon;
        notification.tickerText = notifyText;
        notification.contentIntent = pi;
        // The custom layout replaces the standard content. Passing it to startForeground keeps the
        // service in the foreground with this notification attached.
        notification.contentView = rv;
        //显示通知，并调用startForeground方法
        startForeground(ONGOING_NOTIFICATION, notification);
    }

    /**
     * <h1>方法用途:</h1>
     * <p>推送数据Notification</p>
     * <h1>参数描述:</h1>
     * <p>notifyDataMode:推送通知的数据</p>
     *
     * @param notifyDataMode
     */
    @SuppressWarnings("deprecation")
    private void pushNotify(NotifyDataMode notifyDataMode) {
        boolean isOpenEventNotify = true;
        // Type 6 (task state) is gated by its own user setting, and every other type by the event
        // setting. Both default to true when the preference is missing, so a disabled toggle
        // suppresses the notification entirely.
        if (notifyDataMode.getType() == 6) {
            // 工单通知
            isOpenEventNotify = (boolean) SPUtil.getParam(context, "setting_params", "taskStatusChangedNotify", true);
        } else {
            //报警通知
            isOpenEventNotify = (boolean) SPUtil.getParam(context, "setting_params", "isOpenEventNotify", true);
        }
        if (!isOpenEventNotify) {
            return;
        }
        //创建Notification对象
        Notification notification = new Notification();
        int smallIcon = R.drawable.ic_launcher;
        // Defaults for types outside 0–9: the launcher icon and the default ticker text are kept
        // because the switch has no default branch.
        String tickerText = GlobalUtil.getString(context, R.string.notification_ticker_default);
        String time = QrDateUtil.getCurrentTime(context, System.currentTimeMillis(), "HH:mm", true);
        switch (notifyDataMode.getType()) {
            case 0:
                smallIcon = R.drawable.icon_defence_item;
                tickerText = GlobalUtil.getString(context, R.string.notification_ticker_arm);
                break;
            case 1:
                smallIcon = R.drawable.icon_half_defence_item;
                tickerText = GlobalUtil.getString(context, R.string.notification_ticker_half_arm);
                break;
            case 2:
                smallIcon = R.drawable.icon_withdraw_defence_item;
                tickerText = GlobalUtil.getString(context, R.string.notification_ticker_disarm);
                break;
            case 3:
                smallIcon = R.drawable.icon_door_item;
                tickerText = GlobalUtil.getString(context, R.string.notification_ticker_doorbell);
                break;
            case 4:
                smallIcon = R.drawable.icon_alarm_item;
                tickerText = GlobalUtil.getString(context, R.string.notification_ticker_alarm);
                break;
            case 5:
                smallIcon = R.drawable.icon_status_item;
                tickerText = GlobalUtil.getString(context, R.string.notification_ticker_device_state_change);
                break;
            case 6:
                smallIcon = R.drawable.icon_status_item;
                tickerText = GlobalUtil.getString(context, R.string.notification_ticker_task_state_change);
                break;
            case 7:
                smallIcon = R.drawable.icon_defence_item;
                tickerText = GlobalUtil.getString(context, R.string.notification_ticker_keyboard_arm);
                break;
            case 8:
                smallIcon = R.drawable.icon_half_defence_item;
                tickerText = GlobalUtil.getString(context, R.string.notification_ticker_keyboard_half_arm);
                break;
            case 9:
                smallIcon = R.drawable.icon_withdraw_defence_item;
                tickerText = GlobalUtil.getString(context, R.string.notification_ticker_keyboard_disarm);
                break;
        }
        //设置RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notify_msg_normal_layout);
        // Time is formatted as HH:mm from the moment of display, not from any timestamp in the
        // pushed data.
        remoteViews.setImageViewResource(R.id.icon, smallIcon);
        remoteViews.setTextViewText(R.id.time, time);
        // The account is appended to the device name only when it contains non-whitespace.
        // Example: device "Gate" with account "  " shows just "Gate".
        if (notifyDataMode.getAccount() != null && !notifyDataMode.getAccount().trim().isEmpty()) {
            remoteViews.setTextViewText(R.id.title, notifyDataMode.getDeviceName() + notifyDataMode.getAccount());
        } else {
            remoteViews.setTextViewText(R.id.title, notifyDataMode.getDeviceName());
        }
        remoteViews.setTextViewText(R.id.text, notifyDataMode.getContent());
        PendingIntent pi;
        if (notifyDataMode.getType() == 6) {
            //需要再跳转界面签到,任务状态变化
            Intent disposeIntent = new Intent(context, AlarmDisposeBaseActivity.class);
            // Task notifications open AlarmDisposeBaseActivity with the task type under
            // POSITION_KEY. Other types get a PendingIntent wrapping an empty Intent, which
            // carries no target activity.
            disposeIntent.putExtra("POSITION_KEY", notifyDataMode.getTaskType());
            disposeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pi = PendingIntent.getActivity(context, 0, disposeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pi = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = smallIcon;
        notification.tickerText = tickerText;
        notification.contentIntent = pi;//点击该通知时执行的操作
        notification.contentView = remoteViews;
        //显示通知
        int notifyId = PUSH_NOTIFICATION_ID;
        // Task notifications and event notifications use separate ids, so one of each can be shown
        // at once. A new notification of the same kind replaces the previous one.
        if (notifyDataMode.getType() == 6) {
            notifyId = PUSH_NOTIFICATION_TASK_CHANGED_ID;
        }
        notificationManager.notify(notifyId, notification);
    }

    /**
     * 启动连接
     */
    private void startClient(String accuount) {
        // Any existing connection is stopped first, so at most one MyTcpClient is held by this
        // service.
        stopClient();
        if (!QrStrUtil.isEmpty(accuount)) {
            try {
                byte[] uuid;
                // MD5 yields a fixed 16-byte uuid from an account of any length, and the same
                // account always maps to the same uuid.
                uuid = md5Byte(accuount);
                myTcpClient = new MyTcpClient(uuid, Constant.PUSH_APP_ID, Constant.PUSH_ADDRESS, 9966, 5);
                myTcpClient.setHeartbeatInterval((int) 5L);
                myTcpClient.start();
            } catch (Exception e) {
                // Construction or start failures are only logged. myTcpClient may then keep a
                // client whose start failed, or stay null if construction threw.
                if (e != null && e.getMessage() != null) {
                    Log.e("startClient: ", e.getMessage());
                } else {
                    Log.e("startClient: ", "异常为null");
                }
            }
        }
    }

    /**
     * 关闭连接
     */
    private void stopClient() {
        // The field is nulled only after stop() returns. If stop throws, the old client stays
        // referenced and the next startClient will try to stop it again.
        if (myTcpClient != null) {
            try {
                myTcpClient.stop();
                myTcpClient = null;
            } catch (Exception e) {
                Log.e("stopClient: ", e.getMessage());
            }
        }
    }

    /**
     * 接收广播
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on SEND_TYPE_TAG. APP_NOTIFICATION retargets the foreground notification,
            // PUSH_NOTIFY posts an event notification, and other values are ignored.
            if (intent.getAction().equals(ACTION_TAG)) {
                String sendType = intent.getStringExtra(SEND_TYPE_TAG);
                if (APP_NOTIFICATION.equals(sendType)) {
                    Bundle bundle = intent.getExtras();
                    String nameStr = bundle.getString(ACTIVITY_NAME_TAG);
                    if (!QrStrUtil.isEmpty(nameStr)) {
                        Class<?> myClass;
                        try {
                            // The activity is loaded by reflection from its fully qualified name.
                            // actName is recorded only after the notification was rebuilt, and an
                            // empty name leaves actName unchanged.
                            myClass = Class.forName(nameStr);
                            activityCreateNotify(myClass);
                            actName = nameStr;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            actName = "";
                        }
                    }
                } else if (PUSH_NOTIFY.equals(sendType)) {
                    Bundle bundle = intent.getExtras();
                    // The payload must be a Serializable NotifyDataMode under NOTIFY_DATA_TAG. A
                    // missing payload is skipped rather than posted.
                    NotifyDataMode notifyDataMode = (NotifyDataMode) bundle.getSerializable(NOTIFY_DATA_TAG);
                    //执行推送操作
                    if (notifyDataMode != null) {
                        pushNotify(notifyDataMode);
                    }
                }
            }
        }
    }

    /**
     * 回调，用于引用类，处理相关业务逻辑
     *
     * @param iNotifyService
     * @param apiType
     * @param obj
     */
    private void doBll(INotifyService iNotifyService, int apiType, Object obj) {
        // Order matters: the NotifyService handler runs before the PushObserver observers receive
        // the same apiType and object.
        doNotify(iNotifyService, apiType, obj);//观察者模式，由观察者进行UI处理
        PushObserver.getInstance().notifyObserver(apiType, obj);
    }

    /**
     * 通过反馈的类型进行相关业务处理
     *
     * @param iNotifyService
     * @param apiType
     * @param obj
     */
    private void doNotify(INotifyService iNotifyService, int apiType, Object obj) {
        // apiType values match pushBase types. Types 102–105 have no branch here, so those
        // messages reach only the PushObserver observers, and 101 is the only call made with a
        // null object.
        if (apiType == 2) {
            //布防状态变更推送数据
            iNotifyService.doNotifyArmStatus((ArmStateMsg) obj);
        } else if (apiType == 3) {
            //实时报警推送
            iNotifyService.doNotifyAlarm((AlarmMsg) obj);
        } else if (apiType == 1) {
            //设备状态变更推送
            iNotifyService.doNotifyDeviceStatus((DevStateMsg) obj);
        } else if (apiType == 101) {
            //强制下线互踢
            iNotifyService.doNotifyForced();
        } else if (apiType == 4) {
            //设置结果下发
            iNotifyService.doNotifyProgrammeSet((DevSetResultMsg) obj, actName);
        } else if (apiType == 5) {
            //接收报警通知
            iNotifyService.doRecAlarm((RecAlarmMsg) obj);
        } else if (apiType == 6) {
            //工单状态变更推送
            iNotifyService.doTaskStateChanged((TaskStateChangedMsg) obj, actName);
        } else if (apiType == 7) {
            //卷帘门开关推送
            iNotifyService.doRollDoorStateChanged((RollDoorMsg) obj);
        } else if (apiType == 108) {
            //代管账号审核
            iNotifyService.doHostingAudit((TaskStateChangedMsg) obj);
        }
    }


    public class MyTcpClient extends TCPClientBase {

        public MyTcpClient(byte[] uuid, int appid, String serverAddr, int serverPort, int connectTimeout) throws Exception {
            super(uuid, appid, serverAddr, serverPort, connectTimeout);
        }

        @Override
        public boolean hasNetworkConnection() {
            //判断网络是否可用
            return QrAppUtil.isNetworkAvailable(DDClientService.this);
        }

        @Override
        public void onPushMessage(Message message) {
            // Packets with no data are dropped before the command byte is checked. Only command 32
            // is processed, and only while SPService reports a successful login.
            if (message == null || message.getData() == null || message.getData().length == 0) {
                return;
            }
            if (message.getCmd() == 16) {
                //心跳通道，不处理
            } else if (message.getCmd() == 17) {
                //未定义
            } else if (message.getCmd() == 32) {
                //数据通道
                if (!SPService.isLoginSuccess(context.getApplicationContext())) {
                    return;
                }
                // The JSON starts 5 bytes into the packet. See getDDPushResponsePushBase.
                PushBase pushBase = getDDPushResponsePushBase(message.getData(), message.getContentLength());
                // Forced logout (type 101) is handled even when the data field is empty: the
                // screen is woken and doBll is called with a null object.
                if (pushBase != null && pushBase.getType() == 101) {
                    //被强制下线
                    GlobalUtil.wakeUpAndUnlock(context);
                    doBll(NotifyService.getInstance(context.getApplicationContext()), 101, null);
                } else {
                    // Every other type needs a non-empty data string, which is parsed into the
                    // message class for its type.
                    if (pushBase != null && !(QrStrUtil.isEmpty(pushBase.getData()))) {
                        //json字符串中data中类型
                        if (pushBase.getType() == 2) {
                            //布撤防状态下发
                            ArmStateMsg devArmEntry = QrJsonUtil.fromJson(pushBase.getData(), ArmStateMsg.class);
                            // Duplicate filter: the listed fields are concatenated into a key, and
                            // the message is dispatched only if that key is not yet stored.
                            // Example: sn "A1", armStatus 0, content "x", operator "u", timestamp
                            // 123 give "A10xu123"; a second packet with the same values finds
                            // "A10xu123" stored and is dropped.
                            String cacheKey = devArmEntry.getSn() + devArmEntry.getArmStatus()
                                    + devArmEntry.getContent() + devArmEntry.getOperator()
                                    + devArmEntry.getTimestamp();
                            if (Constant.armCaches.isEmpty() ||
                                    !cacheKey.equals(Constant.armCaches.get(cacheKey))) {
                                doBll(NotifyService.getInstance(context.getApplicationContext()),
                                        2, devArmEntry);
                                Constant.armCaches.put(cacheKey, cacheKey);
                            }
                        } else if (pushBase.getType() == 3) {
                            //实时报警推送
                            AlarmMsg alarmMsg = QrJsonUtil.fromJson(pushBase.getData(), AlarmMsg.class);
                            // Alarms use the same key-and-cache filter. The screen is woken only
                            // for an alarm not seen before, just ahead of the dispatch.
                            String cacheKey = alarmMsg.getSn() + alarmMsg.getType() + alarmMsg.getContent() + alarmMsg.getTime();
                            if (Constant.alarmCaches.isEmpty() ||
                                    !cacheKey.equals(Constant.alarmCaches.get(cacheKey))) {
                                GlobalUtil.wakeUpAndUnlock(context);//唤醒点亮屏幕
                                doBll(NotifyService.getInstance(context.getApplicationContext()),
                                        3, alarmMsg);
                                Constant.alarmCaches.put(cacheKey, cacheKey);
                            }
                        } else if (pushBase.getType() == 1) {
                            //设备、主机状态下发获取
                            DevStateMsg devStateEntry = QrJsonUtil.fromJson(pushBase.getData(), DevStateMsg.class);
                            // Device-state duplicates are judged on sn, AC status, arm status,
                            // signal status and timestamp. A change in any of them produces a new
                            // key, so the message is dispatched.
                            String cacheKey = devStateEntry.getSn() + devStateEntry.getAcStatus()
                                    + devStateEntry.getArmStatus()
                                    + devStateEntry.getSignalStatus()
                                    + devStateEntry.getTimestamp();
                            if (Constant.devStateCaches.isEmpty() ||
                                    !cacheKey.equals(Constant.devStateCaches.get(cacheKey))) {
                                doBll(NotifyService.getInstance(context.getApplicationContext()),
                                        1, devStateEntry);
                                Constant.devStateCaches.put(cacheKey, cacheKey);
                            }
                        } else if (pushBase.getType() == 4) {
                            //设置结果下发
                            DevSetResultMsg devSetResultMsg = QrJsonUtil.fromJson(pushBase.getData(), DevSetResultMsg.class);
                            // Settings results are keyed on sn, result, operator and timestamp.
                            String cacheKey = devSetResultMsg.getSn() + devSetResultMsg.getResult()
                                    + devSetResultMsg.getOperator()
                                    + devSetResultMsg.getTimestamp();
                            if (Constant.devSetCaches.isEmpty() ||
                                    !cacheKey.equals(Constant.devSetCaches.get(cacheKey))) {
                                doBll(NotifyService.getInstance(context.getApplicationContext()),
                                        4, devSetResultMsg);
                                Constant.devSetCaches.put(cacheKey, cacheKey);
                            }
                        } else if (pushBase.getType() == 5) {
                            //接警通知
                            RecAlarmMsg recAlarmMsg = QrJsonUtil.fromJson(pushBase.getData(), RecAlarmMsg.class);
                            // Alarm-receipt duplicates are keyed on sn, device name, operator,
                            // timestamp and type.
                            String cacheKey = recAlarmMsg.getSn() + recAlarmMsg.getDeviceName()
                                    + recAlarmMsg.getOperator()
                                    + recAlarmMsg.getTimestamp()
                                    + recAlarmMsg.getType();
                            if (Constant.recCaches.isEmpty() ||
                                    !cacheKey.equals(Constant.recCaches.get(cacheKey))) {
                                doBll(NotifyService.getInstance(context.getApplicationContext()),
                                        5, recAlarmMsg);
                                Constant.recCaches.put(cacheKey, cacheKey);
                            }
                        } else if (pushBase.getType() == 102) {
                            //临时密码过期提醒
                            TempAtteExpiredMsg tempAtteExpiredMsg = QrJsonUtil.fromJson(pushBase.getData(), TempAtteExpiredMsg.class);
                            // Types 102–105 all parse as TempAtteExpiredMsg with the same key
                            // fields, but each type has its own cache. The same sn, message and
                            // timestamp arriving under two of these types are each dispatched
                            // once.
                            String cacheKey = tempAtteExpiredMsg.getSn() + tempAtteExpiredMsg.getMessage()
                                    + tempAtteExpiredMsg.getTimestamp();
                            if (Constant.tempAtteExpiredCaches.isEmpty() ||
                                    !cacheKey.equals(Constant.tempAtteExpiredCaches.get(cacheKey))) {
                                doBll(NotifyService.getInstance(context.getApplicationContext()),
                                        102, tempAtteExpiredMsg);
                                Constant.tempAtteExpiredCaches.put(cacheKey, cacheKey);
                            }
                        } else if (pushBase.getType() == 103) {
                            //临时出勤卡过期提醒
                            TempAtteExpiredMsg tempAtteExpiredMsg = QrJsonUtil.fromJson(pushBase.getData(), TempAtteExpiredMsg.class);
                            String cacheKey = tempAtteExpiredMsg.getSn() + tempAtteExpiredMsg.getMessage()
                                    + tempAtteExpiredMsg.getTimestamp();
                            if (Constant.tempAtteCaches.isEmpty() ||
                                    !cacheKey.equals(Constant.tempAtteCaches.get(cacheKey))) {
                                doBll(NotifyService.getInstance(context.getApplicationContext()),
                                        103, tempAtteExpiredMsg);
                                Constant.tempAtteCaches.put(cacheKey, cacheKey);
                            }
                        } else if (pushBase.getType() == 104) {
                            //临时密码生效提醒
                            TempAtteExpiredMsg tempAtteExpiredMsg = QrJsonUtil.fromJson(pushBase.getData(), TempAtteExpiredMsg.class);
                            String cacheKey = tempAtteExpiredMsg.getSn() + tempAtteExpiredMsg.getMessage()
                                    + tempAtteExpiredMsg.getTimestamp();
                            if (Constant.tempCaches.isEmpty() ||
                                    !cacheKey.equals(Constant.tempCaches.get(cacheKey))) {
                                doBll(NotifyService.getInstance(context.getApplicationContext()),
                                        104, tempAtteExpiredMsg);
                                Constant.tempCaches.put(cacheKey, cacheKey);
                            }
                        } else if (pushBase.getType() == 105) {
                            //临时出勤卡生效提醒
                            TempAtteExpiredMsg tempAtteExpiredMsg = QrJsonUtil.fromJson(pushBase.getData(), TempAtteExpiredMsg.class);
                            String cacheKey = tempAtteExpiredMsg.getSn() + tempAtteExpiredMsg.getMessage()
                                    + tempAtteExpiredMsg.getTimestamp();
                            if (Constant.atteCaches.isEmpty() ||
                                    !cacheKey.equals(Constant.atteCaches.get(cacheKey))) {
                                doBll(NotifyService.getInstance(context.getApplicationContext()),
                                        105, tempAtteExpiredMsg);
                                Constant.atteCaches.put(cacheKey, cacheKey);
                            }
                        } else if (pushBase.getType() == 6) {
                            //工单通知
                            TaskStateChangedMsg taskStateChangedMsg = QrJsonUtil.fromJson(pushBase.getData(), TaskStateChangedMsg.class);
                            // Task-state messages are keyed on sn, state and task id only, with no
                            // timestamp. A task that later returns to a state it already reported
                            // is not dispatched again.
                            String cacheKey = taskStateChangedMsg.getSn() + taskStateChangedMsg.getState()
                                    + taskStateChangedMsg.getTaskId();
                            if (Constant.taskStateCaches.isEmpty() ||
                                    !cacheKey.equals(Constant.taskStateCaches.get(cacheKey))) {
                                doBll(NotifyService.getInstance(context.getApplicationContext()),
                                        6, taskStateChangedMsg);
                                Constant.taskStateCaches.put(cacheKey, cacheKey);
                            }
                        } else if (pushBase.getType() == 7) {
                            //卷帘门开关状态变更通知
                            RollDoorMsg rollDoorMsg = QrJsonUtil.fromJson(pushBase.getData(), RollDoorMsg.class);
                            // Roll-door messages skip the duplicate filter, so every such packet
                            // is dispatched.
                            doBll(NotifyService.getInstance(context.getApplicationContext()),
                                    7, rollDoorMsg);
                        } else if (pushBase.getType() == 108) {
                            //代管账号审核通知
                            TaskStateChangedMsg taskStateChangedMsg = QrJsonUtil.fromJson(pushBase.getData(), TaskStateChangedMsg.class);
                            // Hosting-audit messages reuse the TaskStateChangedMsg shape and key
                            // fields but keep a separate cache.
                            String cacheKey = taskStateChangedMsg.getSn() + taskStateChangedMsg.getState()
                                    + taskStateChangedMsg.getTaskId();
                            if (Constant.auditCaches.isEmpty() ||
                                    !cacheKey.equals(Constant.auditCaches.get(cacheKey))) {
                                doBll(NotifyService.getInstance(context.getApplicationContext()),
                                        108, taskStateChangedMsg);
                                Constant.auditCaches.put(cacheKey, cacheKey);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void trySystemSleep() {

        }
    }

    /**
     * 字符串转MD5字节数组
     *
     * @param s
     * @return
     * @throws Exception
     */
    public byte[] md5Byte(String s) throws Exception {
        // Hashes the UTF-8 bytes of s into a 16-byte MD5 digest. A null s throws, and the caller
        // catches it.
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(s.getBytes("UTF-8"));
        return md.digest();
    }

    /**
     * 获取设备推送响应消息内容
     *
     * @param bytes        返回数据包
     * @param contentLenth 长度
     * @return PushBase json对象
     */
    public PushBase getDDPushResponsePushBase(byte[] bytes, int contentLenth) {
        // Packets of 5 bytes or fewer give null. Otherwise contentLenth bytes are decoded from
        // offset 5. If that runs past the array end, the exception is caught and null is returned.
        if (bytes != null && bytes.length > 5) {
            PushBase mPushBase = null;
            String jsonStr;
            try {
                jsonStr = new String(bytes, 5, contentLenth, "UTF-8");
                if (!QrStrUtil.isEmpty(jsonStr)) {
                    Log.i("收到推送内容：", jsonStr);
                    // Blank text is not parsed, and mPushBase stays null.
                    mPushBase = QrJsonUtil.fromJson(jsonStr, PushBase.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("收到推送内容,解析错误：", "ResponseBaseShiKeVo error: " + e.getMessage());
            }
            return mPushBase;
        } else {
            return null;
        }
    }

    /*发送短信START*/
    private static PendingIntent sentPI;
    private static PendingIntent deliverPI;
    private static final String SENT_SMS_ACTION = "SWEET_SENT_SMS_ACTION";
    private static final String DELIVERED_SMS_ACTION = "SWEET_DELIVERED_SMS_ACTION";

    /**
     * 注销短信广播
     */
    public void unregisterMSMReceiver() {
        // Both receivers are created in onCreate, so after a normal start both are unregistered
        // here.
        if (sentReceiver != null) {
            unregisterReceiver(sentReceiver);
        }
        if (deliverReceiver != null) {
            unregisterReceiver(deliverReceiver);
        }
    }

    public static PendingIntent getSentPI() {
        return sentPI;
    }

    public static PendingIntent getDeliverPI() {
        return deliverPI;
    }

    private class MySentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the preference is on (default true), a sound plays before the toast. Result
            // codes not listed fall through to the generic failure toast.
            boolean isReportSentSMS = (boolean) SPUtil.getParam(context, "setting_params", "isReportSentSMS", true);
            if (isReportSentSMS) {
                SoundPoolUtil.playSound = true;
                SoundPoolUtil.soundPlay(context, R.raw.sms_report_doorbell);
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        ToastUtil.show(context, R.string.sms_broadcast_send_success);
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        ToastUtil.show(context, R.string.sms_broadcast_send_failure);
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        ToastUtil.show(context, R.string.sms_broadcast_send_failure_no_service_wireless_close);
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        ToastUtil.show(context, R.string.sms_broadcast_send_failure_no_pdu);
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        ToastUtil.show(context, R.string.sms_broadcast_send_failure_no_serivce);
                        break;
                    default:
                        ToastUtil.show(context, R.string.sms_broadcast_send_failure);
                        break;
                }
            }
        }
    }

    private class MyDeliverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only OK and CANCELED map to a toast. Any other delivery result just plays the sound.
            boolean isReportDeliverSMS = (boolean) SPUtil.getParam(context, "setting_params", "isReportDeliverSMS", true);
            if (isReportDeliverSMS) {
                SoundPoolUtil.playSound = true;
                SoundPoolUtil.soundPlay(context, R.raw.sms_report_doorbell);
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        ToastUtil.show(context, R.string.sms_broadcast_receive_success);
                        break;
                    case Activity.RESULT_CANCELED:
                        ToastUtil.show(context, R.string.sms_broadcast_receive_failure);
                        break;
                }
            }
        }
    }
    /*发送短信END*/
}

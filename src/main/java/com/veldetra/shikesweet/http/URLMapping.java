package com.veldetra.shikesweet.http;

/**
 * 网络请求接口地址类
 */

public class URLMapping {

    /**
     * 版本1
     */
    public final static String HTTP_REQUEST_VERSION = "?version=1";

    /**
     * 注册接口
     */
    public final static String USER_REGISTER = "/api-v1/account/register-v1";

    /**
     * 登陆接口
     */
    public final static String USER_LOGIN = "/api-v1/account/login-v2";

    /**
     * 上报登陆状态
     */
    public final static String CLIENT_RUN_STATUS = "/api-v1/account/client-run-status-v1";

    /**
     * 上报推送id
     */
    public final static String REGISTRATION_ID = "/api-v1/account/registration-id-v1";

    /**
     * 上传头像
     */
    public final static String UPLOAD_HEAD = "/api-v1/account/upload-head-scul-v1";

    /**
     * app信息
     */
    public final static String GET_APP_INFO = "/api-v1/other/app-info-v1";

    /**
     * 公告
     */
    public final static String GET_NOTICE = "/api-v1/ad/notice-v1";

    /**
     * 修改用户密码
     */
    public final static String UPDATE_PASSWORD = "/api-v1/account/change-pwd-v1";

    /**
     * 找回密码
     */
    public final static String FIND_PASSWORD = "/api-v1/account/forget-pwd-v1";

    /**
     * 绑定设备
     */
    public final static String ADD_DEVICE = "/api-v1/acct-op-dev/9120/bind-v1";

    /**
     * 删除设备
     */
    public final static String DELETE_DEVICE = "/api-v1/acct-op-dev/9120/unbind-v1";

    /**
     * 修改设备昵称
     */
    public final static String UPDATE_DEVICE_NAME = "/api-v1/acct-op-dev/9120/modify-nickname-v1";

    /**
     * 设备所在防区的操作
     */
    public final static String OPERATION = "/api-v1/device/9120/op-v1";

    /**
     * 设备历史记录
     */
    public final static String GET_HISTORY = "/api-v1/device/9120/history-v1";

    /**
     * 获得一个账号名下的设备列表(含绑定者名字)
     */
    public final static String GET_DEVICE_LIST_BY_UP_VERSION = "/api-v1/acct-op-dev/9120/dev-list-v2";

    /**
     * 获得一个账号名下的设备列表(含绑定者名字和蓝牙MAC)
     */
    public final static String GET_DEVICE_LIST = "/api-v1/acct-op-dev/9120/dev-list-v3";

    /**
     * 扫码绑定设备(自己和分享赠送的都用这个)
     */
    public final static String SCAN_AUTH_DEVICE = "/api-v1/sub-account/attn-qrcode-device-v1";

    /**
     * 提交意见反馈
     */
    public final static String COMMIT_FEEDBACK = "/api-v1/other/advice-v1";

    /**
     * 获得我的子账号列表
     */
    public final static String GET_SUB_ACCOUNT_LIST = "/api-v1/sub-account/list-v2";

    /***
     * 添加子账号、绑定目标账号（搜素子账号）
     */
    public final static String GET_SUB_ACCOUNT_ADD = "/api-v1/sub-account/add-v1";

    /**
     * 删除子账号
     */
    public final static String GET_SUB_ACCOUNT_DELETE = "/api-v1/sub-account/delete-v1";

    /**
     * 用户给某个设备添加子账号
     */
    public final static String GET_SUB_ACCOUNT_AUTH = "/api-v1/sub-account/9120/auth-v1";

    /**
     * 删除用户设备的子账号
     */
    public final static String GET_SUB_ACCOUNT_CANCEL_AUTH = "/api-v1/sub-account/9120/cancel-auth-v1";

    /**
     * 获得自己是子账号的所有设备
     */
    public final static String GET_SUB_DEVICE_LIST = "/api-v1/sub-account/9120/dev-list-v1";

    /**
     * 新增防区中的免撤防码
     */
    public final static String ADD_ZONE_CODE = "/api-v1/device/9120/settings/dev/zone-code-v1";

    /**
     * 设置免撤防码的防区信息
     */
    public final static String SET_CODE_ZONE = "/api-v1/device/9120/settings/dev/set-zone-code-info-v2";

    /**
     * 修改设备中的免撤防码
     */
    public final static String SET_ZONE_NAME = "/api-v1/device/9120/settings/dev/set-zone-name-v1";

    /**
     * 删除一个免撤防码
     */
    public final static String DELETE_CODE_ZONE = "/api-v1/device/9120/settings/dev/del-zone-code-v1";

    /**
     * 删除全部免撤防码
     */
    public final static String DELETE_ALL_ZONE_CODE = "/api-v1/device/9120/settings/dev/del-zone-code-list-v1";

    /**
     * 获取免撤防码列表
     */
    public final static String GET_ZONE_LIST = "/api-v1/device/9120/settings/dev/zone-code-list-v1";

    /**
     * 获取报警电话信息
     */
    public final static String GET_ALARM_PHONE_GROUP = "/api-v1/device/9120/settings/dev/alarm-phone-group-v1";

    /**
     * 获取中心服务器地址
     */
    public final static String GET_CENTER_SERVER_ADDR = "/api-v1/device/9120/settings/gsm/get-net-cfg-v1";

    /**
     * 同步主机时间
     */
    public final static String SYNC_TIME = "/api-v1/device/9120/settings/net/sync-time-v1";

    /**
     * 设置报警电话信息
     */
    public final static String SET_ALARM_PHONE_GROUP = "/api-v1/device/9120/settings/dev/set-alarm-phone-group-v1";

    /**
     * 设置防区延时时间
     */
    public final static String SET_DELAY_TIME = "/api-v1/device/9120/settings/net/set-alarm-cfg-v1";

    /**
     * 获取防区延时时间
     */
    public final static String GET_DELAY_TIME = "/api-v1/device/9120/settings/net/get-alarm-cfg-v1";

    /**
     * 设置中心服务器地址
     */
    public final static String SET_CENTER_SERVER_ADDR = "/api-v1/device/9120/settings/gsm/set-net-cfg-v1";

    /**
     * 设置接警电话信息
     */
    public final static String SET_NET_PANEL = "/api-v1/device/9120/settings/gsm/set-tel-alarm-v1";

    /**
     * 获取接警电话信息
     */
    public final static String GET_NET_PANEL = "/api-v1/device/9120/settings/gsm/get-tel-alarm-v1";

    /**
     * 设置时间防区信息
     */
    public final static String SET_TIME_ARM_INDEX = "/api-v1/device/9120/settings/net/set-time-arm-v1";

    /**
     * 获取时间防区信息
     */
    public final static String GET_TIME_ARM_INDEX = "/api-v1/device/9120/settings/net/get-time-arm-v1";

    /**
     * 对某个iot设备进行在线升级
     */
    public final static String START_ONLINE_UPGRADE = "/api-v1/device/9120/settings/dev/recovery-dev-soft-v1";

    /**
     * 获取主机报警/故障/防区/提示音配置
     */
    public final static String GET_VOICE_VOLUNE = "/api-v1/device/9120/settings/net/get-voice-cfg-v1";

    /**
     * 设置主机报警/故障/防区/提示音配置
     */
    public final static String SET_VOICE_VOLUNE = "/api-v1/device/9120/settings/net/set-voice-cfg-v1";

    /**
     * 扫描中心设备（扫码处理防区设备搬迁公有云设备）
     */
    public final static String ADD_OR_BIND_SK838_DEVICE = "/api-v1/acct-op-dev/9120/838/bind-v1";

    /**
     * 获取online_upgrade
     */
    public final static String GET_ONLINE_UPGRADE_LIST = "/api-v1/device/9120/settings/dev/dev-soft-list-v1";

    /**
     * 处理防区设备申请公有云
     */
    public final static String BIND_SK838_DEVICE = "/api-v1/acct-op-dev/9120/838/838-bind-9120-v1";

    /**
     * 取消防区设备申请公有云
     */
    public final static String REMOVE_SK9120_SK838_BIND = "/api-v1/acct-op-dev/9120/838/838-unbind-9120-v1";

    /**
     * 设备电量，在线状态、sim卡号的查询
     */
    public final static String GET_DEVICE_STATUS = "/api-v1/device/9120/get-dev-state-v1";

    /**
     * 手工绑定设备
     */
    public final static String MANUAL_ADD_DEVICE = "/api-v1/acct-op-dev/9120/hand-bind-v1";

    /**
     * 获得我管理的所有设备
     */
    public final static String GET_MANAGED_DEVICE_LIST = "/api-v1/user-device-org/get-managed-devices";

    /**
     * 获得安防中心的所有设备
     */
    public final static String GET_MANAGED_LIST = "/api-v1/user-device-org/managed-device-by-orgno";

    /**
     * 获取安防中心超时时间
     */
    public final static String GET_TIME_OUT = "/api-v1/user-device-org/get-timeout";

    /**
     * 设置安防中心超时时间
     */
    public final static String SET_TIME_OUT = "/api-v1/user-device-org/setting-timeout";

    /**
     * 更新被纳管设备在群组内的地理位置
     */
    public final static String UPDATE_MANAGED_DEVICE_LOCATION = "/api-v1/user-device-org/modify-address";

    /**
     * 获得被纳管设备信息
     */
    public final static String GET_MANAGED_DEVICE_DETAILS = "/api-v1/user-device-org/managed-device-detail";

    /**
     * 获取省
     */
    public final static String GET_LOCATION_INFO = "/api-v1/user-device-org/area";

    /**
     * 获得未被纳管的设备信息
     */
    public final static String GET_UN_MANAGED_DEVICE_LIST = "/api-v1/user-device-org/unmanaged-device/";

    /**
     * 获取身份认证协议
     */
    public final static String GET_ORG_PROTOCOL = "/api-v1/alarm-center/hosting-service-agreement";

    /**
     * 设备提交身份认证申请
     */
    public final static String COMMIT_DEVICE_MANAGED_APPLY = "/api-v1/user-device-org/apply-managed-v1";

    /**
     * 获得组织信息
     */
    public final static String GET_ORG_DETAILS = "/api-v1/alarm-center/centerinfo-v1";

    /**
     * 离开组织(解除设备身份认证)
     */
    public final static String LEAVE_ORG_DISPOSE = "/api-v1/user-device-org/leave";

    /**
     * 获得我的组织列表
     */
    public final static String GET_MY_ORG_LIST = "/api-v1/user-device-org/list-v1";

    /**
     * 获取安防中心
     */
    public final static String FIND_ORG_LIST = "/api-v1/alarm-center/list-v1";

    /**
     * 常用地址列表
     */
    public final static String GET_COMMON_ADDRESS_LIST = "/api-v1/account/get-all-address";

    /**
     * 添加常用地址
     */
    public final static String ADD_COMMON_ADDRESS = "/api-v1/account/add-common-address";

    /**
     * 修改常用地址
     */
    public final static String EDITOR_COMMON_ADDRESS = "/api-v1/account/update-common-address";

    /**
     * 删除常用地址
     */
    public final static String DELETE_COMMON_ADDRESS = "/api-v1/account/del-address";

    /**
     * 设置默认地址
     */
    public final static String SET_DEFAULT_ADDRESS = "/api-v1/account/set-default-address";

    /**
     * 进行报警警情处理
     */
    public final static String ANSWER_ALARM = "/api-v1/device/9120/answer-alarm-v2";

    /**
     * 获取警情处理进度
     */
    public final static String GET_ALARM_PROGRESS_LIST = "/api-v1/alarm-log/get-alarm-log";

    /**
     * 手机发出心跳信号，控制设备在线/离线状态
     */
    public final static String SEND_HEART_BEAT = "/api-v1/account/send-heart-beat-v1";

    /**
     * 上报警情
     */
    public final static String MANUAL_ALARM = "/api-v1/user-device-org/manual-alarm";

    /**
     * 获取警情明细信息
     */
    public final static String GET_ALARM_DETAILS_INFO = "/api-v1/alarm-log/get-alarm-log-detail";

    /**
     * 取消警情
     */
    public final static String CANCEL_ALARM = "/api-v1/alarm-log/cancel-alarm";

    /**
     * 提交评论
     */
    public final static String SUBMIT_COMMENT = "/api-v1/alarm-log/comment-add";

    /**
     * 得到我的评论列表
     */
    public final static String GET_MINE_COMMENT_LIST = "/api-v1/alarm-log/comment-get-by-account";

    /**
     * 取消托管
     */
    public final static String CANCEL_MANAGED_DEVICE = "/api-v1/user-device-org/cancel-managed";

    /**
     * 安防中心所有评论列表
     */
    public final static String GET_ORG_COMMENT_LIST = "/api-v1/alarm-log/comment-get-by-org";

    /**
     * 设置视频画质
     */
    public final static String VIDEO_QUALITY = "/api-v1/device/9120/video-quality-v1";
    /**
     * 设置视频画面翻转
     */
    public final static String VIDEO_REVERSE = "/api-v1/device/9120/reverse-video-v1";
    /**
     * 报警设置--获取所有参数
     */
    public final static String GET_ALL_PARAMS = "/api-v1/device/9120/settings/get-dev-info-v1";
    /**
     * 远程开关门
     */
    public final static String CTRL_DOOR = "/api-v1/device/9120/roll-door-v1";

    /**
     * 临时关注设备
     */
    public final static String TEMP_ATTENTION_DEV = "/api-v1/device/temp-atte/9120/temp-atte-v1";

    /**
     * 临时关注设备信息
     */
    public final static String GET_ATT_DEV_DETAIL = "/api-v1/device/temp-atte/9120/dev-detail-v1";

    /**
     * 临时关注设备取消
     */
    public final static String CANCEL_TEMP_ATTENTION_DEV = "/api-v1/device/temp-atte/9120/cancel-atte-v1";

    /**
     * 临时关注设备列表信息
     */
    public final static String GET_ATT_DEV_LIST = "/api-v1/device/temp-atte/9120/dev-list-v1";

    /**
     * 临时关注设备延长
     */
    public final static String DELAYED_DEV_ATTENTION_DTIME = "/api-v1/device/temp-atte/9120/time-expand-v1";
    /**
     * 备份当前所有设置
     */
    public final static String BACKUP_ALL = "/api-v1/device/9120/settings/backup/backup-all-v1";
    /**
     * 获取历史备份
     */
    public final static String GET_ALL_BACKUP_LIST = "/api-v1/device/9120/settings/backup/backup-all-list-v1";
    /**
     * 恢复备份
     */
    public final static String RECOVERY_ALL_BACKUP = "/api-v1/device/9120/settings/backup/recovery-all-v1";
    /**
     * 删除对应id组备份
     */
    public final static String DELETE_ALL_BACKUP_BY_ID = "/api-v1/device/9120/settings/backup/delete-backup-all-v1";

    /**
     * 扫码配置Wifi
     */
    public final static String CONNECT_WIFI = "http://192.168.200.1/cgi-bin/wificonfig.cgi";

    /**
     * 获取设备软件版本
     */
    public final static String GET_DEVICE_SOFT_VERSION = "/api-v1/device/9120/settings/dev/dev-soft-update-v1";
}

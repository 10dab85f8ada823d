/*
 * Builds and sends every request this client makes to the backend HTTP API. Each public method
 * creates a StringRequest for a fixed path under Constant.HTTP_PROTOCOL_ADDRESS, usually adds the
 * shared Access-Token header, attaches either a JSON body or an ordered form-parameter map, and
 * passes it with the caller's listener to LiteHttpUtils.executeAsync. getInstance hands out one
 * shared object, and on every call it first reconciles the token held in SPService storage with
 * the global Constant.accessToken, so the token is settled before later requests read it. Every
 * request uses POST, and every method returns void, so replies reach callers only through the
 * listener they pass in.
 */
package com.veldetra.shikesweet.http.litehttp;

import android.content.Context;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.all_params.RespDevInfo;
import com.veldetra.shikesweet.http.protocol.backup.BackupAllList;
import com.veldetra.shikesweet.http.protocol.backup.RespBackup;
import com.veldetra.shikesweet.http.protocol.comment.ReqAlarmCommentAdd;
import com.veldetra.shikesweet.http.protocol.comment.RespAlarmComment;
import com.veldetra.shikesweet.http.protocol.comment.RespMineAlarmComment;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetAlarmCfg;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetAlarmPhone;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetTelAlarm;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetTimeArmCfg;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetVoiceCfg;
import com.veldetra.shikesweet.http.protocol.dev.ReqSetZoneCodeInfo;
import com.veldetra.shikesweet.http.protocol.dev.RespAlarmPhone;
import com.veldetra.shikesweet.http.protocol.dev.RespCodeZoneList;
import com.veldetra.shikesweet.http.protocol.dev.RespGetAlarmCfg;
import com.veldetra.shikesweet.http.protocol.dev.RespGetTelAlarm;
import com.veldetra.shikesweet.http.protocol.dev.RespGetTimeArmCfg;
import com.veldetra.shikesweet.http.protocol.dev.RespGetVoiceCfg;
import com.veldetra.shikesweet.http.protocol.gsm.ReqSetNetCfg;
import com.veldetra.shikesweet.http.protocol.gsm.RespGetNetCfg;
import com.veldetra.shikesweet.http.protocol.managed.AlarmProcessDetailsVo;
import com.veldetra.shikesweet.http.protocol.managed.ManagedDeviceDetailsVo;
import com.veldetra.shikesweet.http.protocol.managed.OrgPage;
import com.veldetra.shikesweet.http.protocol.managed.OrgPameraVo;
import com.veldetra.shikesweet.http.protocol.managed.OrgProtocolVo;
import com.veldetra.shikesweet.http.protocol.managed.ReqApplyInfo;
import com.veldetra.shikesweet.http.protocol.managed.ReqCommonAddressVo;
import com.veldetra.shikesweet.http.protocol.managed.ReqDeviceAddress;
import com.veldetra.shikesweet.http.protocol.managed.RespAlarmProcessList;
import com.veldetra.shikesweet.http.protocol.managed.RespAreaList;
import com.veldetra.shikesweet.http.protocol.managed.RespCommonAddressList;
import com.veldetra.shikesweet.http.protocol.managed.RespManagedDeviceList;
import com.veldetra.shikesweet.http.protocol.managed.RespOrgDetailsVo;
import com.veldetra.shikesweet.http.protocol.managed.RespTimeOutVo;
import com.veldetra.shikesweet.http.protocol.managed.RespUnmanagedDeviceVo;
import com.veldetra.shikesweet.http.protocol.managed.UserOrgList;
import com.veldetra.shikesweet.http.protocol.online_upgrade.RespDevSoftInfo;
import com.veldetra.shikesweet.http.protocol.other.ChildAccountDeviceVo;
import com.veldetra.shikesweet.http.protocol.other.ChildAccountVo;
import com.veldetra.shikesweet.http.protocol.other.DelCodeZonePameraVo;
import com.veldetra.shikesweet.http.protocol.other.ForgetPwdPameraVo;
import com.veldetra.shikesweet.http.protocol.other.HistoryPage;
import com.veldetra.shikesweet.http.protocol.other.HistoryPameraVo;
import com.veldetra.shikesweet.http.protocol.other.LoginPameraVo;
import com.veldetra.shikesweet.http.protocol.other.LoginResultVo;
import com.veldetra.shikesweet.http.protocol.other.ReqAdvice;
import com.veldetra.shikesweet.http.protocol.other.ReqCtrlRollDoor;
import com.veldetra.shikesweet.http.protocol.other.ReqQueryDevice;
import com.veldetra.shikesweet.http.protocol.other.ReqRegister;
import com.veldetra.shikesweet.http.protocol.other.RespAppInfo;
import com.veldetra.shikesweet.http.protocol.other.RespDevDetail;
import com.veldetra.shikesweet.http.protocol.other.RespDevList;
import com.veldetra.shikesweet.http.protocol.other.RespDevState;
import com.veldetra.shikesweet.http.protocol.other.RespHeaderAddress;
import com.veldetra.shikesweet.http.protocol.other.RespNotice;
import com.veldetra.shikesweet.http.protocol.other.RespQueryDevice;
import com.veldetra.shikesweet.http.protocol.other.SetZoneNamePameraVo;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrJsonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

/**
 * http二次封装，http协议参数封装在对应的参数里面
 */
public class HttpUtils {
    /**
     * Request executor fetched once in the constructor; every request method ends by handing its
     * request and listener to it, so this is the only path out to the network in this class.
     */
    private LiteHttpUtils liteHttpUtils;
    /**
     * Lazily created shared instance. After the first getInstance call it is reused, so a Context
     * passed on a later call only feeds the token lookup and is not used to build a new executor.
     */
    private static HttpUtils httpUtils;
    /**
     * Token sent in the Access-Token header. It is static, so all instances share it, and only
     * getInstance writes it. Request methods read it at the moment they build a request, so a
     * reference obtained earlier still sends whatever token the most recent getInstance call
     * settled on. Before any getInstance call it is the empty string, and that empty value is what
     * gets sent.
     */
    private static String accessToken = "";

    /**
     * Public constructor that only wires up the executor. Building an object this way skips the
     * token reconciliation in getInstance, leaving accessToken at whatever value it already holds.
     */
    public HttpUtils(Context context) {
        liteHttpUtils = LiteHttpUtils.getInstance(context);
    }
    /**
     * Must be called before requests that need a token. The token steps below run on every call,
     * not only the first, so calling it again after login picks up a new Constant.accessToken even
     * though the same instance is returned.
     */
    public static HttpUtils getInstance(Context context) {
        //增强型 token 获取机制
        //1 从本地存储获取，为空时使用全局 token
        accessToken = SPService.getAccessToken(context);
        // Step one adopts the global token when local storage is blank. For example, stored ""
        // with global "abc" gives accessToken "abc". This branch does not write "abc" back to
        // storage, so the next call takes the same branch again until the second branch or other
        // code saves it.
        if (accessToken.trim().isEmpty() && Constant.accessToken != null && !Constant.accessToken.trim().isEmpty())
            accessToken = Constant.accessToken;
        //2 新的 token 替代存储的
        else if (Constant.accessToken != null && !Constant.accessToken.trim().isEmpty() && !Constant.accessToken.trim().equals(accessToken.trim())) {
            // Step two runs only when the global token is non-blank and differs from the stored
            // one after trimming. For example, stored "old" with global "new" saves "new" and then
            // uses it. Stored " abc " with global "abc" compares equal after trimming, so nothing
            // changes and the untrimmed stored value stays in use.
            SPService.setAccessToken(context, Constant.accessToken);
            accessToken = Constant.accessToken;
        }
        //3 保持全局token运用
        if (!accessToken.trim().isEmpty() && (Constant.accessToken == null || Constant.accessToken.trim().isEmpty()))
            Constant.accessToken = accessToken;
        // The third step above copies a non-blank stored token into a null or blank
        // Constant.accessToken, so the global and local values agree for other code. Only after
        // all three token steps does the null check create the single instance; each later call
        // returns that same object.
        if (httpUtils == null) {
            httpUtils = new HttpUtils(context);
        }
        return httpUtils;
    }

    /**
     * Serializes any request object with QrJsonUtil.toJson and wraps the text in a JsonBody.
     * Despite its name, it returns an HttpBody rather than a String. Every method that sends a
     * whole request object as JSON goes through it.
     */
    private HttpBody toJSONString(Object o) {
        return new JsonBody(QrJsonUtil.toJson(o));
    }

    /**
     * 用户注册
     */
    public void userRegister(ReqRegister reqRegister, LiteHttpListener<RespBaseInfo> resp) {
        // Registration sends no Access-Token header; the whole ReqRegister object becomes the JSON
        // body.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/register-v1";
        StringRequest request = new StringRequest(url);
        // setHttpBody with HttpMethods.Post sets the body and the method in one call, so JSON-body
        // methods need no separate setMethod as the form-parameter methods do.
        request.setHttpBody(toJSONString(reqRegister), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 登录
     */
    public void userLogin(Context context, LoginPameraVo loginPameraVo, LiteHttpListener<LoginResultVo> resp) {
        // Login is one of the few requests sent without an Access-Token header; its credentials
        // travel as the JSON form of the LoginPameraVo.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/login-v2";
        StringRequest request = new StringRequest(url);
        request.setHttpBody(toJSONString(loginPameraVo), HttpMethods.Post);
        // Two string resources are looked up through the given Context. The English
        // Accept-Language header is added only when they are equal, and is otherwise left out
        // entirely.
        String lan_type = GlobalUtil.getString(context, R.string.language_en);
        String lan_app = GlobalUtil.getString(context, R.string.app_name);
        if (lan_type.equals(lan_app))
            request.addHeader("Accept-Language", "en");
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取设备列表
     */
    public void getDeviceList(boolean versionForward, LiteHttpListener<RespDevList> resp) {
        // versionForward true selects the dev-list-v2 path and false selects dev-list-v3. Both
        // send the same token and no parameters, so the flag alone decides which response layout
        // the RespDevList listener receives.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + (versionForward ? "/api-v1/acct-op-dev/9120/dev-list-v2"
                : "/api-v1/acct-op-dev/9120/dev-list-v3");
        // Form-style requests set POST through setMethod and cast the result back to StringRequest
        // for the local variable.
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        liteHttpUtils.executeAsync(request, resp);
    }
    /**
     * 获取子账号列表
     *
     * @param resp
     */
    public void getSubAccountList(LiteHttpListener<ChildAccountVo> resp) {
        // Lists the current account's sub-accounts. The only input is the token, so the server
        // decides whose list comes back.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/sub-account/list-v2";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 添加子账号
     *
     * @param subAccount
     * @param resp
     */
    public void addSubChildAccount(String subAccount, LiteHttpListener<RespBaseInfo> resp) {
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/sub-account/add-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        // LinkedHashMap iterates in insertion order, so the parameters reach setParamMap in the
        // order they are put. The same pattern is repeated in every form-parameter method below.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("childAccount", subAccount);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 删除子账号
     *
     * @param childAccount
     * @param resp
     */
    public void deleteSubAccount(String childAccount, LiteHttpListener<RespBaseInfo> resp) {
        // Sends the childAccount name as the only form field, with the same shape as the add call
        // but a different path.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/sub-account/delete-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("childAccount", childAccount);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取子账号设备列表
     *
     * @param childAccount
     * @param resp
     */
    public void getSubAccountDeviceList(String childAccount, LiteHttpListener<ChildAccountDeviceVo> resp) {
        // Fetches the devices visible to one sub-account, identified by the childAccount form
        // field.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/sub-account/9120/dev-list-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("childAccount", childAccount);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 给子账号分配设备
     *
     * @param childAccount
     * @param sn
     * @param resp
     */
    public void addAuth(String childAccount, String sn, LiteHttpListener<RespBaseInfo> resp) {
        // Grants one device, identified by sn, to one sub-account. The key order childAccount then
        // sn is kept by the map.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/sub-account/9120/auth-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("childAccount", childAccount);
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 取消给子账号分配的设备
     *
     * @param childAccount
     * @param sn
     * @param resp
     */
    public void cancelAuth(String childAccount, String sn, LiteHttpListener<RespBaseInfo> resp) {
        // Reverses addAuth with the same two fields on the cancel-auth path.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/sub-account/9120/cancel-auth-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("childAccount", childAccount);
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 添加设备
     */
    public void addDevice(String deviceName, String sn, LiteHttpListener<RespBaseInfo> resp) {
        // Binds a scanned or known device. deviceName travels under the key deviceAlias and the
        // serial under sn.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/acct-op-dev/9120/bind-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceAlias", deviceName);
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 手动添加设备
     *
     * @param parameter
     * @param resp
     */
    public void ManualAddDevice(String[] parameter, LiteHttpListener<RespBaseInfo> resp) {
        // Manual binding takes its inputs from an array: index 0 becomes deviceAlias and index 1
        // becomes sn. An array shorter than two elements throws ArrayIndexOutOfBoundsException
        // before any request is built, and entries past index 1 are ignored.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/acct-op-dev/9120/hand-bind-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceAlias", parameter[0]);
        map.put("sn", parameter[1]);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 删除设备
     */
    public void deleteDevice(String sn, LiteHttpListener<RespBaseInfo> resp) {
        // Unbinds the device with the given sn from the current account.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/acct-op-dev/9120/unbind-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 修改设备名称
     */
    public void updateDeviceName(String sn, String newDeviceName, LiteHttpListener<RespBaseInfo> resp) {
        // newDeviceName is sent under the key nickname, not deviceAlias as in the bind calls.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/acct-op-dev/9120/modify-nickname-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("nickname", newDeviceName);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 取消关注设备
     */
    public void cancelTempAttentionDev(String sn, LiteHttpListener<RespBaseInfo> resp) {
        // Ends the temporary attention on a device, the counterpart of tempAttentionDev.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/temp-atte/9120/cancel-atte-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 修改密码
     */
    public void updatePassword(String orgPwd, String newPwd, LiteHttpListener<RespBaseInfo> resp) {
        // The orgPwd argument is sent under the key oldPwd and newPwd under newPwd. Both are
        // passed as given, with no hashing or checks in this method.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/change-pwd-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("oldPwd", orgPwd);
        map.put("newPwd", newPwd);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 忘记密码
     */
    public void findPassword(ForgetPwdPameraVo forgetPwdPameraVo, LiteHttpListener<RespBaseInfo> resp) {
        // Password recovery sends no Access-Token header; everything needed travels in the JSON
        // form of ForgetPwdPameraVo.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/forget-pwd-v1";
        StringRequest request = new StringRequest(url);
        request.setHttpBody(toJSONString(forgetPwdPameraVo), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 查询设备
     */
    public void getAttentionDeviceList(ReqQueryDevice reqQueryDevice, LiteHttpListener<RespQueryDevice> resp) {
        // Unlike most list calls, this one sends both the token and a JSON body built from the
        // ReqQueryDevice filter.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/temp-atte/9120/dev-list-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(reqQueryDevice), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 关注设备
     */
    public void tempAttentionDev(String sn, LiteHttpListener<RespBaseInfo> resp) {
        // Starts temporary attention on a device by sn. The reply is only a RespBaseInfo, so
        // callers fetch details separately through getAttentionDevDetail.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/temp-atte/9120/temp-atte-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取关注设备的详情
     */
    public void getAttentionDevDetail(String sn, LiteHttpListener<RespDevDetail> resp) {

        // Returns details of an attended device. The only field is sn, and the reply is typed
        // RespDevDetail.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/temp-atte/9120/dev-detail-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 续关注时长
     */
    public void delayedDeviceAttentionTime(String sn, Long sec, LiteHttpListener<RespBaseInfo> resp) {
        // sec is a boxed Long and is turned into text by string concatenation: 3600 becomes
        // "3600", and a null Long becomes the literal text "null" rather than an exception.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/temp-atte/9120/time-expand-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("sec", sec + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 布防撤防
     */
    public void operation(String sn, int op, LiteHttpListener<RespBaseInfo> resp) {
        // op is sent as its decimal text, for example 1 becomes "1". Its meaning is decided by the
        // server, not checked here.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/op-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("op", op + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取历史记录
     */
    public void getHistory(Context context, HistoryPameraVo historyPameraVo, LiteHttpListener<HistoryPage> resp) {
        // History uses both the token and the same Accept-Language check as login, then sends the
        // HistoryPameraVo as JSON.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/history-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        String lan_type = GlobalUtil.getString(context, R.string.language_en);
        String lan_app = GlobalUtil.getString(context, R.string.app_name);
        if (lan_type.equals(lan_app))
            request.addHeader("Accept-Language", "en");
        request.setHttpBody(toJSONString(historyPameraVo), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 修改头像
     */
    public void uploadHeader(File file, LiteHttpListener<RespHeaderAddress> resp) throws FileNotFoundException {
        // Profile images go up as a multipart body with a single part named img, labelled
        // image/jpeg whatever the file's real format. The checked FileNotFoundException is
        // declared rather than caught, so callers must handle it.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/upload-head-scul-v1";
        MultipartBody body = new MultipartBody();
        body.addPart("img", file, "image/jpeg");
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(body, HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 应答报警
     */
    public void answerAlarm(String sn, int op, long log_id, LiteHttpListener<RespBaseInfo> resp) {
        // Three fields: sn, op as decimal text, and the long log_id sent under the key logDevId,
        // for example 42L becomes "42".
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/answer-alarm-v2";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("op", op + "");
        map.put("logDevId", log_id + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 主账号处理受管理设备离开企业
     *
     * @param resp
     */
    public void leaveOrgDispose(String sn, long id, LiteHttpListener<RespBaseInfo> resp) {
        // Sends sn and a numeric id together. The id is a long, converted to text the same way as
        // the other numeric fields.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/leave";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("id", id + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取apk信息（版本信息检测）
     */
    public void getAppInfo(LiteHttpListener<RespAppInfo> resp) {
        // Version check sends no Access-Token header and no parameters, so it can run before
        // login.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/other/app-info-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 意见反馈
     *
     * @param reqAdvice
     * @param resp
     */
    public void commitFeedBack(ReqAdvice reqAdvice, LiteHttpListener<RespBaseInfo> resp) {
        // Feedback carries the token plus the ReqAdvice object as JSON.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/other/advice-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(reqAdvice), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取防区信息
     */
    public void getCodeZoneInfo(String sn, int op, LiteHttpListener<RespCodeZoneList> resp) {
        // The zone-code list and addZoneCode send identical sn and op fields and differ only in
        // path, so passing the wrong method quietly hits the other endpoint.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/dev/zone-code-list-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("op", op + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 设置防区码——添加防区码
     */
    public void addZoneCode(String sn, int op, LiteHttpListener<RespBaseInfo> resp) {
        // Same two form fields as getCodeZoneInfo, posted to the zone-code-v1 path.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/dev/zone-code-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("op", op + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 删除防区码
     */
    public void deleteCodeZone(DelCodeZonePameraVo pameraVo, LiteHttpListener<RespBaseInfo> resp) {
        // Deletion of selected zone codes sends a structured DelCodeZonePameraVo as JSON, while
        // deleting all codes in deleteAllZoneCode uses plain form fields.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/dev/del-zone-code-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(pameraVo), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 设置防区码——编辑防区码
     */
    public void setZoneCodeInfo(ReqSetZoneCodeInfo reqSetZoneCodeInfo, LiteHttpListener<RespBaseInfo> resp) {
        // Editing zone-code info sends the full ReqSetZoneCodeInfo object as JSON to the v2 path.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/dev/set-zone-code-info-v2";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(reqSetZoneCodeInfo), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取报警参数设置
     */
    public void getAlarmCfg(String sn, LiteHttpListener<RespGetAlarmCfg> resp) {
        // Settings reads in this class follow one pattern: the device sn as the only form field,
        // with a typed response such as RespGetAlarmCfg. The matching write sends a whole request
        // object as JSON.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/net/get-alarm-cfg-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 设置报警参数
     */
    public void setAlarmCfg(ReqSetAlarmCfg alarmCfg, LiteHttpListener<RespBaseInfo> resp) {
        // Write half of the alarm-config pair; the ReqSetAlarmCfg object is serialized as the
        // body.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/net/set-alarm-cfg-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(alarmCfg), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取报警号码组
     */
    public void getAlarmPhoneGroup(String sn, LiteHttpListener<RespAlarmPhone> resp) {
        // Reads the alarm phone group for one device by sn.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/dev/alarm-phone-group-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 设置报警号码组
     */
    public void setAlarmPhoneGroup(ReqSetAlarmPhone reqSetAlarmPhone, LiteHttpListener<RespBaseInfo> resp) {
        // Writes the alarm phone group from ReqSetAlarmPhone as JSON.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/dev/set-alarm-phone-group-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(reqSetAlarmPhone), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取电话报警参数
     */
    public void getTelAlarm(String sn, LiteHttpListener<RespGetTelAlarm> resp) {
        // Reads phone-alarm settings by sn on the gsm settings path.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/gsm/get-tel-alarm-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 设置电话报警参数
     */
    public void setTelAlarm(ReqSetTelAlarm telAlarm, LiteHttpListener<RespBaseInfo> resp) {
        // Writes phone-alarm settings from ReqSetTelAlarm as JSON.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/gsm/set-tel-alarm-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(telAlarm), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取语音配置参数
     */
    public void getVoiceCfg(String sn, LiteHttpListener<RespGetVoiceCfg> resp) {
        // Reads voice settings by sn.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/net/get-voice-cfg-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 设置语音配置参数
     */
    public void setVoiceCfg(ReqSetVoiceCfg reqVoiceCfg, LiteHttpListener<RespBaseInfo> resp) {
        // Writes voice settings from ReqSetVoiceCfg as JSON.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/net/set-voice-cfg-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(reqVoiceCfg), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取网络参数设置
     */
    public void getNetCfg(String sn, LiteHttpListener<RespGetNetCfg> resp) {
        // Reads network settings by sn; note the path sits under gsm even though the name says
        // net.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/gsm/get-net-cfg-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 设置网络参数
     */
    public void setNetCfg(ReqSetNetCfg netCfg, LiteHttpListener<RespBaseInfo> resp) {
        // Writes network settings from ReqSetNetCfg as JSON.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/gsm/set-net-cfg-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(netCfg), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取时间布防参数
     */
    public void getTimeArmCfg(String sn, LiteHttpListener<RespGetTimeArmCfg> resp) {
        // Reads timed arming settings by sn.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/net/get-time-arm-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 设置时间布防参数
     */
    public void setTimeArmCfg(ReqSetTimeArmCfg telArmCfg, LiteHttpListener<RespBaseInfo> resp) {
        // Writes timed arming settings; the ReqSetTimeArmCfg argument is named telArmCfg but is
        // serialized the same way as the others.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/net/set-time-arm-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(telArmCfg), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 校正设备时间
     */
    public void syncTime(String sn, LiteHttpListener<RespBaseInfo> resp) {
        // Asks for a device time sync using only the sn; no time value is sent from the phone.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/net/sync-time-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取设备的全部备份列表
     */
    public void getAllBackupList(String sn, LiteHttpListener<BackupAllList> resp) {
        // Lists every stored backup for one device; the reply type BackupAllList carries the ids
        // used by restore and delete.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/backup/backup-all-list-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 备份所有参数
     */
    public void backupMachineConfig(String sn, String alias, String remark, LiteHttpListener<RespBackup> resp) {
        // The alias argument is sent under backupName and remark under remark, after sn. A null
        // alias or remark is put into the map as null.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/backup/backup-all-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("backupName", alias);
        map.put("remark", remark);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 恢复备份
     */
    public void restoreAllBackup(String sn, Long fileId, LiteHttpListener<RespBaseInfo> resp) {
        // fileId is a boxed Long sent under the key id; a null fileId becomes the text "null".
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/backup/recovery-all-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("id", fileId + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 通过备份文件id删除备份文件
     */
    public void deleteAllBackupById(Long fileId, LiteHttpListener<RespBaseInfo> resp) {
        // Deletes a backup by id alone, with no sn, so the id by itself must identify the file.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/backup/delete-backup-all-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", fileId + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 恢复某个软件版本
     */
    public void recoverySoftVersion(String sn, int id, LiteHttpListener<RespBaseInfo> resp) {
        // Sends sn and an int id for the software version to restore.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/dev/recovery-dev-soft-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("id", id + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取设备的全部参数
     */
    public void getAllParams(String sn, LiteHttpListener<RespDevInfo> resp) {
        // Fetches the full parameter set of a device in one RespDevInfo reply, keyed only by sn.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/get-dev-info-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 删除所有的防区码
     */
    public void deleteAllZoneCode(String sn, int type, LiteHttpListener<RespBaseInfo> resp) {
        // Clears every zone code of one type on a device. type is sent as decimal text after sn.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/dev/del-zone-code-list-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("type", type + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 设置防区名称
     */
    public void setZoneName(SetZoneNamePameraVo zoneNamePameraVo, LiteHttpListener<RespBaseInfo> resp) {
        // Although the argument is a parameter object, its getters are unpacked into four form
        // fields instead of JSON. A null zoneNamePameraVo throws NullPointerException here, and
        // numeric type and zoneIndex are converted to text.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/dev/set-zone-name-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", zoneNamePameraVo.getSn());
        map.put("type", zoneNamePameraVo.getType() + "");
        map.put("zoneIndex", zoneNamePameraVo.getZoneIndex() + "");
        map.put("name", zoneNamePameraVo.getName());
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取设备状态
     */
    public void getDeviceStatus(String sn, LiteHttpListener<RespDevState> resp) {
        // Polls the current device state by sn with a RespDevState reply.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/get-dev-state-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * App心跳
     */
    public void sendHeartbeat() {
        // Heartbeat carries only the token.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/send-heart-beat-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        // The reply goes to an anonymous listener whose onSuccess is empty, so success is ignored
        // and nothing here reacts to a failure; callers get no signal either way.
        liteHttpUtils.executeAsync(request, new HttpListener<String>() {
            @Override
            public void onSuccess(String s, Response<String> r) {

            }
        });
    }

    /**
     * 上传极光推送注册ID
     */
    public void registerJPush(String registrationId) {
        // Uploads the push registration id under the key registrationId, tied to the account
        // through the token.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/registration-id-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("registrationId", registrationId);
        request.setParamMap(map);
        // As with the heartbeat, the result is discarded by an empty onSuccess.
        liteHttpUtils.executeAsync(request, new HttpListener<String>() {
            @Override
            public void onSuccess(String s, Response<String> r) {

            }
        });
    }

    /**
     * 获取公告
     */
    public void getNotice(LiteHttpListener<RespNotice> resp) {
        // Announcements are fetched with no token and no parameters.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/ad/notice-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * app运行状态
     */
    public void runStatus(int status) {
        // status is sent as decimal text under clientRunStatus; its values are not checked here.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/client-run-status-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("clientRunStatus", status + "");
        request.setParamMap(map);
        // Another fire-and-forget request; the empty onSuccess drops the reply.
        liteHttpUtils.executeAsync(request, new HttpListener<String>() {
            @Override
            public void onSuccess(String s, Response<String> r) {

            }
        });
    }

    /**
     * 设备在线升级
     */
    public void getDeviceSoftUpgradeInfo(String sn, int typeCode, String version, LiteHttpListener<RespDevSoftInfo> resp) {
        // Concatenating sn with "" makes a null sn the text "null" instead of a null map value.
        // typeCode goes as decimal text and version as given.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/settings/dev/dev-soft-update-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn + "");
        map.put("typeCode", typeCode + "");
        map.put("version", version);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 查询企业列表
     */
    public void getOrgList(OrgPameraVo orgPameraVo, LiteHttpListener<OrgPage> resp) {
        // Organization search sends the OrgPameraVo filter as JSON and expects a paged OrgPage.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/alarm-center/list-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(orgPameraVo), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取企业详情
     */
    public void getOrgDetails(int id, LiteHttpListener<RespOrgDetailsVo> resp) {
        // Fetches one organization's details by its int id.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/alarm-center/centerinfo-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", id + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 已添加，但未托管的设备列表
     */
    public void getUnmanagedDeviceList(LiteHttpListener<RespUnmanagedDeviceVo> resp) {
        // The path ends with a slash and is sent exactly as written; there are no parameters
        // besides the token.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/unmanaged-device/";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 申请托管
     */
    public void commitApply(ReqApplyInfo reqApplyInfo, LiteHttpListener<RespBaseInfo> resp) {
        // A hosting application is sent as the JSON form of ReqApplyInfo.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/apply-managed-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(reqApplyInfo), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 我的企业列表
     */
    public void getMyOrgList(int type, LiteHttpListener<UserOrgList> resp) {
        // Lists the account's organizations filtered by an int type.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/list-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", type + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 根据企业编号查询设备列表
     */
    public void getManagedDeviceList(String orgNo, int type, LiteHttpListener<RespManagedDeviceList> resp) {
        // Lists managed devices for an organization number, with the same int type filter as
        // getMyOrgList.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/managed-device-by-orgno";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("orgNo", orgNo);
        map.put("type", type + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取已受托管 的设备的详情
     */
    public void getManagedDeviceDetails(String sn, int type, LiteHttpListener<ManagedDeviceDetailsVo> resp) {
        // Managed-device details are keyed by sn plus type.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/managed-device-detail";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("type", type + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 修改设备地址信息
     */
    public void updateManagedDeviceLocation(ReqDeviceAddress reqDeviceAddress, LiteHttpListener<RespBaseInfo> resp) {
        // Address changes for a managed device go as the JSON ReqDeviceAddress object.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/modify-address";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(reqDeviceAddress), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 取消已受托管的设备
     */
    public void cancelManagedDevice(String sn, LiteHttpListener<ManagedDeviceDetailsVo> resp) {
        // Cancels hosting for one device by sn; the listener type here is ManagedDeviceDetailsVo
        // rather than RespBaseInfo.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/cancel-managed";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取警报日志列表
     */
    public void getAlarmLogList(int type, LiteHttpListener<RespAlarmProcessList> resp) {
        // Alarm logs are filtered by an int type sent as text.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/alarm-log/get-alarm-log";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", type + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 取消警报
     */
    public void cancelAlarm(int id, LiteHttpListener<RespBaseInfo> resp) {
        // Cancels an alarm by its int id.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/alarm-log/cancel-alarm";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", id + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取警报处理详情
     */
    public void getAlarmProcessDetails(int logID, String taskOrder, LiteHttpListener<AlarmProcessDetailsVo> resp) {
        // The logID argument travels under alarmLogId, alongside the taskOrder string.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/alarm-log/get-alarm-log-detail";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("alarmLogId", logID + "");
        map.put("taskOrder", taskOrder);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取企业托管服务协议
     */
    public void getOrgProtocol(long id, long protocolId, LiteHttpListener<OrgProtocolVo> resp) {
        // Both ids are longs and are sent as decimal text under id and protocolId.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/alarm-center/hosting-service-agreement";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", id + "");
        map.put("protocolId", protocolId + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取地区列表
     */
    public void getLocationInfo(int code, LiteHttpListener<RespAreaList> resp) {
        // Region lookup by numeric code; the reply is a RespAreaList for that code.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/area";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("code", code + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 设置警报超时
     */
    public void setTimeOut(int time, LiteHttpListener<RespBaseInfo> resp) {
        // The time argument is sent under the key timeout as decimal text; units and range are
        // left to the server.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/setting-timeout";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("timeout", time + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取超时信息
     */
    public void getTimeOut(LiteHttpListener<RespTimeOutVo> resp) {
        // Reads the timeout setting back with only the token.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/get-timeout";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取受管设备列表-警报区用
     */
    public void getManagedDeviceList_Alarm(LiteHttpListener<RespManagedDeviceList> resp) {
        // A second managed-device list with no filter, unlike getManagedDeviceList, but the same
        // RespManagedDeviceList reply type.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/get-managed-devices";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 手动警报
     */
    public void manualAlarm(String sn, LiteHttpListener<RespBaseInfo> resp) {
        // Raises an alarm by hand for the given sn.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/user-device-org/manual-alarm";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 卷闸门
     */
    public void rollDoor(ReqCtrlRollDoor reqCtrlRollDoor, LiteHttpListener<RespBaseInfo> resp) {
        // Roll-door commands send the ReqCtrlRollDoor object as JSON.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/roll-door-v1";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(reqCtrlRollDoor), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }


    /**
     * 全部地址列表
     */
    public void getCommonAddressList(LiteHttpListener<RespCommonAddressList> resp) {
        // Fetches every saved address for the account with only the token.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/get-all-address";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 添加地址
     */
    public void addCommonAddress(ReqCommonAddressVo reqAdd, LiteHttpListener<RespBaseInfo> resp) {
        // Adding and updating an address send the same ReqCommonAddressVo type and differ only in
        // path.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/add-common-address";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(reqAdd), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 更新地址
     */
    public void updateCommonAddress(ReqCommonAddressVo reqAdd, LiteHttpListener<RespBaseInfo> resp) {
        // Update path for a ReqCommonAddressVo, serialized the same way as the add.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/update-common-address";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(reqAdd), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 删除地址
     */
    public void deleteCommonAddress(int id, LiteHttpListener<RespBaseInfo> resp) {
        // Deletes one saved address by int id.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/del-address";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", id + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 设置默认地址
     */
    public void setDefaultAddress(int id, LiteHttpListener<RespBaseInfo> resp) {
        // Marks one saved address as default by int id.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/set-default-address";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", id + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 企业评论
     */
    public void submitComment(ReqAlarmCommentAdd reqAlarmCommentAdd, LiteHttpListener<RespBaseInfo> resp) {
        // A comment is posted as the JSON form of ReqAlarmCommentAdd.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/alarm-log/comment-add";
        StringRequest request = new StringRequest(url);
        request.addHeader("Access-Token", accessToken);
        request.setHttpBody(toJSONString(reqAlarmCommentAdd), HttpMethods.Post);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取企业评论列表
     */
    public void getOrgCommentList(int id, LiteHttpListener<RespAlarmComment> resp) {
        // The id argument is sent under alarmCenterId, not id.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/alarm-log/comment-get-by-org";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("alarmCenterId", id + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 获取我的评论
     */
    public void getMineCommentList(LiteHttpListener<RespMineAlarmComment> resp) {
        // Lists the current account's own comments with only the token.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/alarm-log/comment-get-by-account";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 视频清晰度控制
     */
    public void videoQuality(String sn, int channel, int quality, LiteHttpListener<RespBaseInfo> resp) {
        // Sends sn, channel and quality; both ints become decimal text in that order.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/video-quality-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("channel", channel + "");
        map.put("quality", quality + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 黑白翻转
     */
    public void reverseVideo(String sn, int type, LiteHttpListener<RespBaseInfo> resp) {
        // Sends sn and an int type for the image flip.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/9120/reverse-video-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        map.put("type", type + "");
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 扫码授权关注设备
     */
    public void scanAuthDevice(String sn, LiteHttpListener<RespBaseInfo> resp) {
        // Attends a device from a scanned code by sn under the sub-account path.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/sub-account/attn-qrcode-device-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 添加对讲设备
     */
    public void addSK838Device(String allias, String sn_9120, String sn_838, LiteHttpListener<RespBaseInfo> resp) {
        // Binds a pair in one call: the deviceAlias, the main serial under sn, and the second
        // serial under sn838.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/acct-op-dev/9120/838/bind-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("deviceAlias", allias);
        map.put("sn", sn_9120);
        map.put("sn838", sn_838);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 绑定9120与SK838的关系
     */
    public void bindSK9120SK838Device(String sn_9120, String sn_838, LiteHttpListener<RespBaseInfo> resp) {
        // Links two already known serials with the same sn and sn838 keys, without an alias.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/acct-op-dev/9120/838/838-bind-9120-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn_9120);
        map.put("sn838", sn_838);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }

    /**
     * 解绑9120与SK838的关系
     */
    public void removeSK9120SK838Bind(String sn_9120, String sn_838, LiteHttpListener<RespBaseInfo> resp) {
        // Unlinks the pair with the same two fields, posted to the unbind path.
        final String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/acct-op-dev/9120/838/838-unbind-9120-v1";
        StringRequest request = (StringRequest) new StringRequest(url).setMethod(HttpMethods.Post);
        request.addHeader("Access-Token", accessToken);
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("sn", sn_9120);
        map.put("sn838", sn_838);
        request.setParamMap(map);
        liteHttpUtils.executeAsync(request, resp);
    }
}

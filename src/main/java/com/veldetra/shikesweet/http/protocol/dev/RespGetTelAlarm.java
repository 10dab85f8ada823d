/*
 * Holds one device's alarm-telephone settings as a response object: the device serial, the GSM and
 * center passwords, the host and group numbers, the listen mode, the call repeat count, the wait
 * between calls, the install location and the alarm language. Each field has its own getter and
 * setter. These store and return the value unchanged, with no checks, defaults or conversions.
 */
package com.veldetra.shikesweet.http.protocol.dev;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

/**
 * 报警电话配置
 *
 */
public class RespGetTelAlarm extends RespBaseInfo {
    /**
     * 设备SN
     */
    private String sn;
    /**
     * GSM密码
     */
    private String gsmPwd;
    /**
     * 主机号码
     */
    private String hostNo;
    /**
     * 手机群组号
     */
    private String groupNo;
    /**
     * 中心密码
     */
    private String centerPwd;
    /**
     * 自动监听模式
     */
    private Integer autoListenMode;
    /**
     * 重复次数
     */
    private Integer repeatCall;
    /**
     * 每次呼叫间隔时间
     */
    private Integer callWaitTimes;
    /**
     * 安装地点
     */
    private String installLocation;
    /**
     * 报警语言
     */
    private Integer language;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getGsmPwd() {
        return gsmPwd;
    }

    public void setGsmPwd(String gsmPwd) {
        this.gsmPwd = gsmPwd;
    }

    public String getHostNo() {
        return hostNo;
    }

    public void setHostNo(String hostNo) {
        this.hostNo = hostNo;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    /**
     * Returns the stored password string as it was set, with no masking or change.
     */
    public String getCenterPwd() {
        return centerPwd;
    }

    public void setCenterPwd(String centerPwd) {
        this.centerPwd = centerPwd;
    }

    /**
     * The numeric settings are Integer, so a value that was never set stays null. Unboxing it, as
     * in int mode = getAutoListenMode(), then throws NullPointerException.
     */
    public Integer getAutoListenMode() {
        return autoListenMode;
    }

    public void setAutoListenMode(Integer autoListenMode) {
        this.autoListenMode = autoListenMode;
    }

    public Integer getRepeatCall() {
        return repeatCall;
    }

    public void setRepeatCall(Integer repeatCall) {
        this.repeatCall = repeatCall;
    }

    public Integer getCallWaitTimes() {
        return callWaitTimes;
    }

    public void setCallWaitTimes(Integer callWaitTimes) {
        this.callWaitTimes = callWaitTimes;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    /**
     * The location is stored as given; nothing trims it or limits its length.
     */
    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    public Integer getLanguage() {
        return language;
    }

    public void setLanguage(Integer language) {
        this.language = language;
    }
}

/*
 * Request for a device identified by sn that carries telephone alarm settings: gsmPwd, hostNo,
 * groupNo, centerPwd, auto listen mode, repeat call, call wait times, install location and
 * language.
 */
package com.veldetra.shikesweet.http.protocol.dev;

public class ReqSetTelAlarm {
    private String sn;
    /**
     * The String fields keep exactly what is set, including null or empty values; no length or
     * format check happens here.
     */
    private String gsmPwd;
    private String hostNo;
    private String groupNo;
    private String centerPwd;
    /**
     * The numeric settings are boxed Integer, so each can be null to mean not given; callers that
     * unbox them must handle that case first.
     */
    private Integer autoListenMode;
    private Integer repeatCall;
    private Integer callWaitTimes;
    private String installLocation;
    /**
     * language is an Integer code rather than a text tag, and this class does not fix which codes
     * are valid.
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

    public String getCenterPwd() {
        return centerPwd;
    }

    public void setCenterPwd(String centerPwd) {
        this.centerPwd = centerPwd;
    }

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

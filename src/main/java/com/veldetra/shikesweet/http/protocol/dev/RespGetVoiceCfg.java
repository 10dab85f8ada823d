/*
 * Holds one device's sound settings as a response object. It has on/off switches for the alarm,
 * arming, GSM fault, arm/disarm prompt and doorbell sounds, a delay for the arming announcement,
 * and three mute windows for the doorbell, the alarm and other prompts. Each window is kept as
 * four separate Integers: start hour, start minute, stop hour and stop minute. Every getter and
 * setter stores and returns its value unchanged, with no range checks, so nulls and out-of-range
 * numbers pass straight through.
 */
package com.veldetra.shikesweet.http.protocol.dev;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

/**
 * 声音配置
 *
 */
public class RespGetVoiceCfg extends RespBaseInfo {
    /**
     * 设备SN
     */
    private String sn;
    /**
     * 报警声音开关
     */
    private Integer cAlarm;
    /**
     * 布防声音开关
     */
    private Integer cArm;
    /**
     * 布防播报延时
     */
    private Integer cArmDelay;
    /**
     * GSM故障声音提示
     */
    private Integer cGSMFault;
    /**
     * 布防/撤防语音提示开关
     */
    private Integer cOperate;
    /**
     * 门铃声音开关
     */
    private Integer cDoorbell;
    /**
     * 门铃静音开始时间小时
     */
    private Integer doorbellMuteStartHour;
    /**
     * 门铃静音开始时间分钟
     */
    private Integer doorbellMuteStartMinute;
    /**
     * 门铃静音停止时间小时
     */
    private Integer doorbellMuteStopHour;
    /**
     * 门铃静音停止时间分钟
     */
    private Integer doorbellMuteStopMinute;
    /**
     * 报警声音静音开始时间小时
     */
    private Integer alarmMuteStartHour;
    /**
     * 报警声音静音开始时间分钟
     */
    private Integer alarmMuteStartMinute;
    /**
     * 报警声音静音停止时间小时
     */
    private Integer alarmMuteStopHour;
    /**
     * 报警声音静音停止时间分钟
     */
    private Integer alarmMuteStopMinute;
    /**
     * 非报警设备提示静音开始时间小时
     */
    private Integer otherMuteStartHour;
    /**
     * 非报警设备提示静音开始时间分钟
     */
    private Integer otherMuteStartMinute;
    /**
     * 非报警设备提示静音停止时间小时
     */
    private Integer otherMuteStopHour;
    /**
     * 非报警设备提示静音停止时间分钟
     */
    private Integer otherMuteStopMinute;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * The accessor names keep the lowercase letter after get and set, so the bean property derived
     * from getcAlarm is cAlarm, matching the field. Renaming it to getCAlarm would change the
     * derived name to CAlarm, and code that looks properties up by name would no longer find it.
     */
    public Integer getcAlarm() {
        return cAlarm;
    }

    public void setcAlarm(Integer cAlarm) {
        this.cAlarm = cAlarm;
    }

    public Integer getcArm() {
        return cArm;
    }

    public void setcArm(Integer cArm) {
        this.cArm = cArm;
    }

    /**
     * The delay is a bare Integer; this class records no unit for it and returns it exactly as
     * set.
     */
    public Integer getcArmDelay() {
        return cArmDelay;
    }

    public void setcArmDelay(Integer cArmDelay) {
        this.cArmDelay = cArmDelay;
    }

    public Integer getcGSMFault() {
        return cGSMFault;
    }

    public void setcGSMFault(Integer cGSMFault) {
        this.cGSMFault = cGSMFault;
    }

    public Integer getcOperate() {
        return cOperate;
    }

    public void setcOperate(Integer cOperate) {
        this.cOperate = cOperate;
    }

    public Integer getcDoorbell() {
        return cDoorbell;
    }

    public void setcDoorbell(Integer cDoorbell) {
        this.cDoorbell = cDoorbell;
    }

    /**
     * A mute time is read by combining two getters; for example, a start hour of 22 and a start
     * minute of 30 give 22:30. The parts are independent fields, so updating only one of them
     * leaves the other at its earlier value.
     */
    public Integer getDoorbellMuteStartHour() {
        return doorbellMuteStartHour;
    }

    public void setDoorbellMuteStartHour(Integer doorbellMuteStartHour) {
        this.doorbellMuteStartHour = doorbellMuteStartHour;
    }

    public Integer getDoorbellMuteStartMinute() {
        return doorbellMuteStartMinute;
    }

    public void setDoorbellMuteStartMinute(Integer doorbellMuteStartMinute) {
        this.doorbellMuteStartMinute = doorbellMuteStartMinute;
    }

    public Integer getDoorbellMuteStopHour() {
        return doorbellMuteStopHour;
    }

    public void setDoorbellMuteStopHour(Integer doorbellMuteStopHour) {
        this.doorbellMuteStopHour = doorbellMuteStopHour;
    }

    public Integer getDoorbellMuteStopMinute() {
        return doorbellMuteStopMinute;
    }

    public void setDoorbellMuteStopMinute(Integer doorbellMuteStopMinute) {
        this.doorbellMuteStopMinute = doorbellMuteStopMinute;
    }

    /**
     * Nothing here requires the stop time to come after the start time. A window such as 23:00 to
     * 06:00 is stored as given, and any meaning of crossing midnight is left to the code that
     * reads it.
     */
    public Integer getAlarmMuteStartHour() {
        return alarmMuteStartHour;
    }

    public void setAlarmMuteStartHour(Integer alarmMuteStartHour) {
        this.alarmMuteStartHour = alarmMuteStartHour;
    }

    public Integer getAlarmMuteStartMinute() {
        return alarmMuteStartMinute;
    }

    public void setAlarmMuteStartMinute(Integer alarmMuteStartMinute) {
        this.alarmMuteStartMinute = alarmMuteStartMinute;
    }

    public Integer getAlarmMuteStopHour() {
        return alarmMuteStopHour;
    }

    public void setAlarmMuteStopHour(Integer alarmMuteStopHour) {
        this.alarmMuteStopHour = alarmMuteStopHour;
    }

    public Integer getAlarmMuteStopMinute() {
        return alarmMuteStopMinute;
    }

    public void setAlarmMuteStopMinute(Integer alarmMuteStopMinute) {
        this.alarmMuteStopMinute = alarmMuteStopMinute;
    }

    /**
     * This third window follows the same four-field pattern as the doorbell and alarm windows; a
     * null in any part means that part was never set.
     */
    public Integer getOtherMuteStartHour() {
        return otherMuteStartHour;
    }

    public void setOtherMuteStartHour(Integer otherMuteStartHour) {
        this.otherMuteStartHour = otherMuteStartHour;
    }

    public Integer getOtherMuteStartMinute() {
        return otherMuteStartMinute;
    }

    public void setOtherMuteStartMinute(Integer otherMuteStartMinute) {
        this.otherMuteStartMinute = otherMuteStartMinute;
    }

    public Integer getOtherMuteStopHour() {
        return otherMuteStopHour;
    }

    public void setOtherMuteStopHour(Integer otherMuteStopHour) {
        this.otherMuteStopHour = otherMuteStopHour;
    }

    public Integer getOtherMuteStopMinute() {
        return otherMuteStopMinute;
    }

    public void setOtherMuteStopMinute(Integer otherMuteStopMinute) {
        this.otherMuteStopMinute = otherMuteStopMinute;
    }
}

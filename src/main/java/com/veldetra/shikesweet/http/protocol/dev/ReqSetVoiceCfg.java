/*
 * Request for a device identified by sn that carries voice settings in two groups: six c-prefixed
 * Integer switches (cAlarm, cArm, cArmDelay, cGSMFault, cOperate, cDoorbell) and three mute
 * windows named doorbell, alarm and other. Each window is split into four Integers, start hour,
 * start minute, stop hour and stop minute, each with its own accessor pair. All fields are boxed,
 * so any of them can be null when not set.
 */
package com.veldetra.shikesweet.http.protocol.dev;

public class ReqSetVoiceCfg {
    private String sn;
    /**
     * The accessor names keep the lowercase c after get and set, as in getcAlarm, so the bean
     * property name matches the field; renaming a field without its accessors breaks that match.
     */
    private Integer cAlarm;
    private Integer cArm;
    private Integer cArmDelay;
    /**
     * cGSMFault follows the same pattern, giving getcGSMFault and setcGSMFault, with the
     * upper-case run inside the name kept as written.
     */
    private Integer cGSMFault;
    private Integer cOperate;
    private Integer cDoorbell;
    /**
     * A window is complete only when all four parts are set; a caller that fills only the hours
     * leaves the minutes null, and nothing here supplies a default.
     */
    private Integer doorbellMuteStartHour;
    private Integer doorbellMuteStartMinute;
    private Integer doorbellMuteStopHour;
    private Integer doorbellMuteStopMinute;
    /**
     * The setters store values as given: nothing limits hours or minutes to a clock range or
     * requires start to come before stop, so a window with start 23:00 and stop 1:00 is kept
     * unchanged as 23, 0, 1, 0.
     */
    private Integer alarmMuteStartHour;
    private Integer alarmMuteStartMinute;
    private Integer alarmMuteStopHour;
    private Integer alarmMuteStopMinute;
    /**
     * The other window mirrors the doorbell and alarm windows field for field, so code that
     * handles one window can use the same four getters for each.
     */
    private Integer otherMuteStartHour;
    private Integer otherMuteStartMinute;
    private Integer otherMuteStopHour;
    private Integer otherMuteStopMinute;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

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

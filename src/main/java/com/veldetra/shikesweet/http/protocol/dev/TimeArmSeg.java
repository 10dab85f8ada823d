/*
 * Describes one timed-arming segment: a start time and a stop time, each split into hour and
 * minute, a flag for each day of the week, an arming type code, and a flag saying whether the
 * segment is in effect. All fields are wrapper types, so each can be null when unset. Every
 * accessor stores or returns its value with no checks.
 */
package com.veldetra.shikesweet.http.protocol.dev;

public class TimeArmSeg {
    private Integer cStartHour;
    private Integer cStartMinute;
    private Integer cStopHour;
    private Integer cStopMinute;
    private Boolean bMonday;
    private Boolean bTuesday;
    private Boolean bWednesday;
    private Boolean bThursday;
    private Boolean bFriday;
    private Boolean bSaturday;
    private Boolean bSunday;
    /**
     * 布防类型
     */
    private Integer armType;
    /**
     * 指明当前时间段的定时布防是否有效
     */
    private Boolean validate;

    public Integer getcStartHour() {
        return cStartHour;
    }

    public void setcStartHour(Integer cStartHour) {
        this.cStartHour = cStartHour;
    }

    public Integer getcStartMinute() {
        return cStartMinute;
    }

    public void setcStartMinute(Integer cStartMinute) {
        this.cStartMinute = cStartMinute;
    }

    public Integer getcStopHour() {
        return cStopHour;
    }

    public void setcStopHour(Integer cStopHour) {
        this.cStopHour = cStopHour;
    }

    public Integer getcStopMinute() {
        return cStopMinute;
    }

    public void setcStopMinute(Integer cStopMinute) {
        this.cStopMinute = cStopMinute;
    }

    /**
     * The days are seven independent Boolean flags rather than a set or a mask. A segment for
     * Monday to Friday therefore has five true flags, with Saturday and Sunday false or null.
     * Using a null flag directly in an if condition throws NullPointerException.
     */
    public Boolean getbMonday() {
        return bMonday;
    }

    public void setbMonday(Boolean bMonday) {
        this.bMonday = bMonday;
    }

    public Boolean getbTuesday() {
        return bTuesday;
    }

    public void setbTuesday(Boolean bTuesday) {
        this.bTuesday = bTuesday;
    }

    public Boolean getbWednesday() {
        return bWednesday;
    }

    public void setbWednesday(Boolean bWednesday) {
        this.bWednesday = bWednesday;
    }

    public Boolean getbThursday() {
        return bThursday;
    }

    public void setbThursday(Boolean bThursday) {
        this.bThursday = bThursday;
    }

    public Boolean getbFriday() {
        return bFriday;
    }

    public void setbFriday(Boolean bFriday) {
        this.bFriday = bFriday;
    }

    public Boolean getbSaturday() {
        return bSaturday;
    }

    public void setbSaturday(Boolean bSaturday) {
        this.bSaturday = bSaturday;
    }

    public Boolean getbSunday() {
        return bSunday;
    }

    public void setbSunday(Boolean bSunday) {
        this.bSunday = bSunday;
    }

    public Integer getArmType() {
        return armType;
    }

    public void setArmType(Integer armType) {
        this.armType = armType;
    }

    /**
     * The result is a nullable Boolean, so a check such as if (seg.getValidate()) throws
     * NullPointerException when the flag was never set.
     */
    public Boolean getValidate() {
        return validate;
    }

    public void setValidate(Boolean validate) {
        this.validate = validate;
    }
}

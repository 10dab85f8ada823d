/*
 * Response returning a device's alarm settings on top of RespBaseInfo, with the same field names
 * and types as ReqSetAlarmCfg, so each value can move across by calling one getter and the
 * matching setter. All settings are boxed, so a field the response leaves out reads as null
 * instead of 0 or false.
 */
package com.veldetra.shikesweet.http.protocol.dev;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

public class RespGetAlarmCfg extends RespBaseInfo {
    private String sn;
    private Integer alarmDelaytime;
    private Integer armDelaytime;
    private Integer audioTimeDelaytime;
    private Integer doorbellReport;
    /**
     * getcReportInterval and getcReportTimes keep the field's lowercase c, so their bean property
     * names match the fields cReportInterval and cReportTimes.
     */
    private Integer cReportInterval;
    private Integer cReportTimes;
    private Integer timeZone;
    /**
     * remember is a Boolean, so check it for null before using it in a condition, where
     * auto-unboxing a null would throw NullPointerException.
     */
    private Boolean remember;

    public Integer getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(Integer timeZone) {
        this.timeZone = timeZone;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getAlarmDelaytime() {
        return alarmDelaytime;
    }

    public void setAlarmDelaytime(Integer alarmDelaytime) {
        this.alarmDelaytime = alarmDelaytime;
    }

    public Integer getArmDelaytime() {
        return armDelaytime;
    }

    public void setArmDelaytime(Integer armDelaytime) {
        this.armDelaytime = armDelaytime;
    }

    public Integer getAudioTimeDelaytime() {
        return audioTimeDelaytime;
    }

    public void setAudioTimeDelaytime(Integer audioTimeDelaytime) {
        this.audioTimeDelaytime = audioTimeDelaytime;
    }

    public Integer getDoorbellReport() {
        return doorbellReport;
    }

    public void setDoorbellReport(Integer doorbellReport) {
        this.doorbellReport = doorbellReport;
    }

    public Boolean getRemember() {
        return remember;
    }

    public void setRemember(Boolean remember) {
        this.remember = remember;
    }

    public Integer getcReportTimes() {
        return cReportTimes;
    }

    public void setcReportTimes(Integer cReportTimes) {
        this.cReportTimes = cReportTimes;
    }

    public Integer getcReportInterval() {
        return cReportInterval;
    }

    public void setcReportInterval(Integer cReportInterval) {
        this.cReportInterval = cReportInterval;
    }
}

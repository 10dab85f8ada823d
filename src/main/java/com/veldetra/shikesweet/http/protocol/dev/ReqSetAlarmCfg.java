/*
 * Request naming a device by sn and carrying its alarm settings: three delay times, a doorbell
 * report value, the cReport interval and count, a time zone and a remember flag. Every setting is
 * a boxed Integer or Boolean, so each can stay null when unset, where a primitive would default to
 * 0 or false. RespGetAlarmCfg holds the same fields with the same names and types.
 */
package com.veldetra.shikesweet.http.protocol.dev;

public class ReqSetAlarmCfg {
    private String sn;
    private Integer alarmDelaytime;
    private Integer armDelaytime;
    private Integer audioTimeDelaytime;
    private Integer doorbellReport;
    /**
     * The accessors getcReportInterval and setcReportInterval keep the field's lowercase first
     * letter, so the bean property name matches the field; renaming either side breaks that match.
     */
    private Integer cReportInterval;
    private Integer cReportTimes;
    private Integer timeZone;
    /**
     * Read through getRemember rather than isRemember, because bean-style tools only use the is
     * prefix for primitive boolean.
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

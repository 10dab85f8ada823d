/*
 * Plain bean holding alarm configuration: the delays, time zone, report count and report interval
 * as strings, and the doorbell report and remember settings as ints. It does no parsing or
 * validation, so each string keeps whatever format the filling code supplies, and the ints start
 * at 0.
 */
package com.veldetra.shikesweet.programme.model;

public class AlarmCfgModel {
	/**
	 * The delays are strings, so an unset delay is null rather than 0.
	 */
	private String alarmDelaytime;
	private String armDelaytime;
	private String audioTimeDelaytime;
	private String timeZone;
	/**
	 * Defaults to 0, as does remember, when it is never set.
	 */
	private int doorbellReport;
	private int remember;
	private String reportTimes;
	private String reportInterval;
	
	public String getAlarmDelaytime() {
		return alarmDelaytime;
	}

	public void setAlarmDelaytime(String alarmDelaytime) {
		this.alarmDelaytime = alarmDelaytime;
	}

	public String getArmDelaytime() {
		return armDelaytime;
	}

	public void setArmDelaytime(String armDelaytime) {
		this.armDelaytime = armDelaytime;
	}

	public String getAudioTimeDelaytime() {
		return audioTimeDelaytime;
	}

	public void setAudioTimeDelaytime(String audioTimeDelaytime) {
		this.audioTimeDelaytime = audioTimeDelaytime;
	}

	public int getDoorbellReport() {
		return doorbellReport;
	}

	public void setDoorbellReport(int doorbellReport) {
		this.doorbellReport = doorbellReport;
	}

	public int getRemember() {
		return remember;
	}

	public void setRemember(int remember) {
		this.remember = remember;
	}

	public String getReportTimes() {
		return reportTimes;
	}

	public void setReportTimes(String reportTimes) {
		this.reportTimes = reportTimes;
	}

	public String getReportInterval() {
		return reportInterval;
	}

	public void setReportInterval(String reportInterval) {
		this.reportInterval = reportInterval;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
	
}

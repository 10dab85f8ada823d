/*
 * Bean holding telephone alarm settings, each one a String read and written through its getter and
 * setter without checks. Values that look numeric, such as the repeat call count and the wait
 * count, are also stored as strings, so unset values are null and any parsing happens in the code
 * that uses them.
 */
package com.veldetra.shikesweet.programme.model;

public class TelAlarmModel {
	/**
	 * Held as plain text in memory; this class does not mask or clear it.
	 */
	private String gsmPwd;//GSM口令
	private String hostNo;//本机号码
	private String groupNo;//组中心号码
	private String centerPwd;//本机中心口令
	private String autoListenMode;//自动侦听模式
	/**
	 * A count stored as text; the setter accepts any string, including ones that are not numbers.
	 */
	private String alarmRepeatCall;//报警重复通话次数
	private String callWaitTimes;//呼叫应答等待次数
	private String installLocation;//安装地点
	/**
	 * Stores whatever language value the caller supplies; this class does not map or check it.
	 */
	private String language;//语言选择
	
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
	public String getAutoListenMode() {
		return autoListenMode;
	}
	public void setAutoListenMode(String autoListenMode) {
		this.autoListenMode = autoListenMode;
	}
	public String getAlarmRepeatCall() {
		return alarmRepeatCall;
	}
	public void setAlarmRepeatCall(String alarmRepeatCall) {
		this.alarmRepeatCall = alarmRepeatCall;
	}
	public String getCallWaitTimes() {
		return callWaitTimes;
	}
	public void setCallWaitTimes(String callWaitTimes) {
		this.callWaitTimes = callWaitTimes;
	}
	public String getInstallLocation() {
		return installLocation;
	}
	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
	
}

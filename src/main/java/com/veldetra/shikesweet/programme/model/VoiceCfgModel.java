/*
 * Bean of voice prompt settings: alarm, arm, arm delay, GSM fault, operate and doorbell prompt
 * values, three mute windows each given as start and stop strings, and three int time frame
 * fields. Values are stored as given with no checks; the strings start null and the ints start at
 * 0.
 */
package com.veldetra.shikesweet.programme.model;

public class VoiceCfgModel {
	/**
	 * Prompt settings are held as strings exactly as supplied, with no fixed set of allowed values
	 * enforced here.
	 */
	private String alarm;
	private String arm;
	private String armDelay;
	private String gsmFault;
	private String operate;
	private String doorbell;// 门铃提示音
	/**
	 * Each mute window is a start/stop pair of strings, and this class checks neither their format
	 * nor that start comes before stop.
	 */
	private String doorbellMuteStop;// 门铃静音结束时间
	private String doorbellMuteStart;// 门铃静音开始时间
	private String alarmMuteStop;// 报警静音结束时间
	private String alarmMuteStart;// 报警静音开始时间
	private String otherMuteStop;// 其余按键静音结束时间
	private String otherMuteStart;// 其余按键静音开始时间
	/**
	 * Three int fields that nothing here ties to the mute windows; each defaults to 0.
	 */
	private int timeFram1;
	private int timeFram2;
	private int timeFram3;
	
	public String getAlarm() {
		return alarm;
	}
	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}
	public String getArm() {
		return arm;
	}
	public void setArm(String arm) {
		this.arm = arm;
	}
	public String getArmDelay() {
		return armDelay;
	}
	public void setArmDelay(String armDelay) {
		this.armDelay = armDelay;
	}
	public String getGsmFault() {
		return gsmFault;
	}
	public void setGsmFault(String gsmFault) {
		this.gsmFault = gsmFault;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public String getDoorbell() {
		return doorbell;
	}
	public void setDoorbell(String doorbell) {
		this.doorbell = doorbell;
	}
	/**
	 * Each time frame getter returns 0 until its setter has run.
	 */
	public int getTimeFram1() {
		return timeFram1;
	}
	public void setTimeFram1(int timeFram1) {
		this.timeFram1 = timeFram1;
	}
	public int getTimeFram2() {
		return timeFram2;
	}
	public void setTimeFram2(int timeFram2) {
		this.timeFram2 = timeFram2;
	}
	public int getTimeFram3() {
		return timeFram3;
	}
	public void setTimeFram3(int timeFram3) {
		this.timeFram3 = timeFram3;
	}
	/**
	 * Mute accessors come in stop-then-start order, like the fields, so keep each window's two
	 * setters matched when editing.
	 */
	public String getDoorbellMuteStop() {
		return doorbellMuteStop;
	}
	public void setDoorbellMuteStop(String doorbellMuteStop) {
		this.doorbellMuteStop = doorbellMuteStop;
	}
	public String getDoorbellMuteStart() {
		return doorbellMuteStart;
	}
	public void setDoorbellMuteStart(String doorbellMuteStart) {
		this.doorbellMuteStart = doorbellMuteStart;
	}
	public String getAlarmMuteStop() {
		return alarmMuteStop;
	}
	public void setAlarmMuteStop(String alarmMuteStop) {
		this.alarmMuteStop = alarmMuteStop;
	}
	public String getAlarmMuteStart() {
		return alarmMuteStart;
	}
	public void setAlarmMuteStart(String alarmMuteStart) {
		this.alarmMuteStart = alarmMuteStart;
	}
	public String getOtherMuteStop() {
		return otherMuteStop;
	}
	public void setOtherMuteStop(String otherMuteStop) {
		this.otherMuteStop = otherMuteStop;
	}
	public String getOtherMuteStart() {
		return otherMuteStart;
	}
	public void setOtherMuteStart(String otherMuteStart) {
		this.otherMuteStart = otherMuteStart;
	}
	
	
}

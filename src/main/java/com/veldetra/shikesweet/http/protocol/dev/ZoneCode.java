/*
 * Describes one alarm zone as a serializable value. It holds the zone's board index, network code,
 * name and code data, the arming modes that include it (full, half, twenty-four-hour), and flags
 * for fault, ignored, delayed alarm, alarm sound, doorbell and intelligent zones. Three integer
 * constants name zone kinds: wireless 0, remote control 1 and wired 2. All fields are primitives
 * or a String, so a new instance starts with zeros and false instead of nulls.
 */
package com.veldetra.shikesweet.http.protocol.dev;

import java.io.Serializable;

public class ZoneCode implements Serializable {

	/**
	 * A fixed serial version keeps instances that were serialized earlier readable after
	 * compatible changes to the class. Changing this value makes deserializing those instances
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6173376078027325082L;
	/**
	 * 无线防区
	 */
	public static final int WIRELESS_ZONE = 0;
	/**
	 * 遥控器
	 */
	public static final int TELECONTROL_ZONE = 1;
	/**
	 * 有线防区
	 */
	public static final int WIRED_ZONE = 2;
	/**
	 * 对应驱动板的防区下标
	 */
	private int zoneIndex;
	/**
	 * 设备的Net编码
	 */
	private int zoneNetCode;
	/**
	 * 防区名称
	 */
	private String zoneName;
	/**
	 * 是否为全防区域
	 */
	private boolean allArm;
	/**
	 * 是否为半防区域
	 */
	private boolean halfArm;
	/**
	 * 是否24小时布防
	 */
	private boolean twentyFourHourArm;
	/**
	 * 对应防区的码数据
	 */
	private int codeData;

	/**
	 * 是否是故障防区
	 */
	private boolean isFault;

	/**
	 * 是否是忽略防区
	 */
	private boolean isNeglected;

	/**
	 * 是否支持延时报警
	 */
	private boolean isDelayAlarmValidate;

	/**
	 * 是否支持发出报警声音
	 */
	private boolean isAlarmSoundOut;

	/**
	 * 是否是门铃防区
	 */
	private boolean isDoorbellZone;

	/**
	 * 是否是智能联动防区
	 */
	private boolean isIntelligentZone;
	
	
	public int getCodeData() {
		return codeData;
	}

	public void setCodeData(int codeData) {
		this.codeData = codeData;
	}

	/**
	 * The accessors for fields that start with "is" drop that prefix, so the bean property derived
	 * from isAlarmSoundOut and setAlarmSoundOut is alarmSoundOut, which differs from the field
	 * name isAlarmSoundOut.
	 */
	public boolean isAlarmSoundOut() {
		return isAlarmSoundOut;
	}

	public void setAlarmSoundOut(boolean isAlarmSoundOut) {
		this.isAlarmSoundOut = isAlarmSoundOut;
	}

	public boolean isDelayAlarmValidate() {
		return isDelayAlarmValidate;
	}

	public void setDelayAlarmValidate(boolean isDelayAlarmValidate) {
		this.isDelayAlarmValidate = isDelayAlarmValidate;
	}

	public boolean isDoorbellZone() {
		return isDoorbellZone;
	}

	public void setDoorbellZone(boolean isDoorbellZone) {
		this.isDoorbellZone = isDoorbellZone;
	}

	public boolean isIntelligentZone() {
		return isIntelligentZone;
	}

	public void setIntelligentZone(boolean isIntelligentZone) {
		this.isIntelligentZone = isIntelligentZone;
	}

	public boolean isNeglected() {
		return isNeglected;
	}

	public void setNeglected(boolean isNeglected) {
		this.isNeglected = isNeglected;
	}

	public int getZoneIndex() {
		return zoneIndex;
	}

	public void setZoneIndex(int zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	public int getZoneNetCode() {
		return zoneNetCode;
	}

	public void setZoneNetCode(int zoneNetCode) {
		this.zoneNetCode = zoneNetCode;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	/**
	 * allArm, halfArm and twentyFourHourArm are separate flags, and nothing here makes them
	 * exclusive, so a zone can be marked for more than one mode at once.
	 */
	public boolean isAllArm() {
		return allArm;
	}

	public void setAllArm(boolean allArm) {
		this.allArm = allArm;
	}

	public boolean isHalfArm() {
		return halfArm;
	}

	public void setHalfArm(boolean halfArm) {
		this.halfArm = halfArm;
	}

	public boolean isTwentyFourHourArm() {
		return twentyFourHourArm;
	}

	public void setTwentyFourHourArm(boolean twentyFourHourArm) {
		this.twentyFourHourArm = twentyFourHourArm;
	}

	public boolean isFault() {
		return isFault;
	}

	public void setFault(boolean isFault) {
		this.isFault = isFault;
	}

}

/*
 * Serializable holder for a push app type and three version numbers for device state, arm state
 * and alarm data, each read and written through plain getters and setters. Two app type constants
 * are declared alongside the fields.
 */
package com.veldetra.shikesweet.service.push;

import java.io.Serializable;

/**
 * @Description: 推送版本
 */
public class PushVer implements Serializable {
	/**
	 * Fixed, so serialized instances stay readable after compatible changes to this class.
	 */
	private static final long serialVersionUID = -1400493639616359748L;
	private int appType;
	private int devStateVer;
	private int armStateVer;
	private int alarmVer;
	public static final int APP_TYPE_XIAOWEISHI = 1;
	public static final int APP_TYPE_SWEET = 2;
	public int getAppType() {
		return appType;
	}
	public void setAppType(int appType) {
		this.appType = appType;
	}
	public int getDevStateVer() {
		return devStateVer;
	}
	public void setDevStateVer(int devStateVer) {
		this.devStateVer = devStateVer;
	}
	public int getArmStateVer() {
		return armStateVer;
	}
	public void setArmStateVer(int armStateVer) {
		this.armStateVer = armStateVer;
	}
	public int getAlarmVer() {
		return alarmVer;
	}
	public void setAlarmVer(int alarmVer) {
		this.alarmVer = alarmVer;
	}
}

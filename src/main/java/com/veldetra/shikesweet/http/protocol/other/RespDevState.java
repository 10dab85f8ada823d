/*
 * Device status response: serial, online flag, arm, mains and signal status, an alarm flag and an
 * alarm log id, on top of RespBaseInfo. The status and log id fields are boxed, so each may be
 * null. DeviceVo, by contrast, starts the matching ints at -1.
 */
package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

public class RespDevState extends RespBaseInfo {

	/**
	 * 设备sn号
	 */
	private String sn ;
	
	/**
	 * 设备是否在线;true=在线;false=离线
	 */
	private boolean isOnline;
	
	/**
	 * 设备布防状态;0=设防，1=半设防，2=撤防
	 */
	private Integer armStatus;    
	
	/**
	 * 市电状态
	 */
	private Integer acStatus;     
	
	/**
	 * 设备联网信号强度
	 */
	private Integer netSignalStatus;    
	
	/**
	 * Primitive boolean, so it reads false when never set.
	 */
	private boolean isAlarming;
	
	/**
	 * Boxed Long, so it is null until set. Callers must check for null before unboxing.
	 */
	private Long alarmLogId;
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	/**
	 * The getter and setter use the name online while the field is isOnline, so bean-style
	 * property access sees online.
	 */
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	public Integer getArmStatus() {
		return armStatus;
	}
	public void setArmStatus(Integer armStatus) {
		this.armStatus = armStatus;
	}
	public Integer getAcStatus() {
		return acStatus;
	}
	public void setAcStatus(Integer acStatus) {
		this.acStatus = acStatus;
	}
	public Integer getNetSignalStatus() {
		return netSignalStatus;
	}
	public void setNetSignalStatus(Integer netSignalStatus) {
		this.netSignalStatus = netSignalStatus;
	}
	public boolean isAlarming() {
		return isAlarming;
	}
	public void setAlarming(boolean isAlarming) {
		this.isAlarming = isAlarming;
	} 
	
	public Long getAlarmLogId() {
		return alarmLogId;
	}
	public void setAlarmLogId(Long alarmLogId) {
		this.alarmLogId = alarmLogId;
	}
}

/*
 * Snapshot of a device's reported state: serial, online flag, arm status, mains power status and
 * network signal level, plus a timestamp. Each int status field is meant to hold one of the
 * matching constants below, where -1 means that state is unknown.
 */
package com.veldetra.shikesweet.service.push.protocol;

public class DevStateMsg {
	/**
	 * Keyboard arm, disarm and half-arm events use consecutive codes 0x2F, 0x30 and 0x31, that is
	 * 47 to 49.
	 */
	public static final int DEV_EVENT_TYPE_KEYBOARD_ARM=0x2F;/*从键盘布防*/
	public static final int DEV_EVENT_TYPE_KEYBOARD_DISARM=0x30;/*从键盘撤防*/
	public static final int DEV_EVENT_TYPE_KEYBOARD_HALFARM=0x31;/*从键盘半布防*/
	
	//0-撤防, 1-全防， 2-半防
	public static final int PUSH_ARM_STATUS_DISARM=0;/*撤防*/
	public static final int PUSH_ARM_STATUS_ALLARMED=1;/*全防*/
	public static final int PUSH_ARM_STATUS_HALFARMED=2;/*半防*/
	public static final int PUSH_ARM_STATUS_UNKNOW=-1;/*布防状态未知*/
	
	public static final int PUSH_AC_STATUS_NORMAL=0;/*正常*/
	public static final int PUSH_AC_STATUS_FAULT=1;/*故障*/
	public static final int PUSH_AC_STATUS_UNKNOW=-1;/*市电状态未知*/
	
	/**
	 * No level 1 constant is defined; the defined signal levels are 0 and 2 to 5.
	 */
	public static final int PUSH_NET_SIGNAL_0=0;
	public static final int PUSH_NET_SIGNAL_2=2;
	public static final int PUSH_NET_SIGNAL_3=3;
	public static final int PUSH_NET_SIGNAL_4=4;
	public static final int PUSH_NET_SIGNAL_5=5;
	public static final int PUSH_NET_SIGNAL_UNKNOW=-1;/*信号状态未知*/
		
	private String sn;
	private boolean isOnline;
	private int armStatus;
	private int acStatus;
	private int signalStatus;
	private long timestamp;
	
	/**
	 * Sets every field except the timestamp, which stays 0 until setTimestamp is called.
	 */
	public DevStateMsg(String sn,boolean isOnline,int armStatus,int acStatus, int signalStatus){
		this.sn=sn;
		this.isOnline=isOnline;
		this.armStatus=armStatus;
		this.acStatus=acStatus;
		this.signalStatus=signalStatus;		
	}
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	public int getArmStatus() {
		return armStatus;
	}
	public void setArmStatus(int armStatus) {
		this.armStatus = armStatus;
	}
	public int getAcStatus() {
		return acStatus;
	}
	public void setAcStatus(int acStatus) {
		this.acStatus = acStatus;
	}
	public int getSignalStatus() {
		return signalStatus;
	}
	public void setSignalStatus(int signalStatus) {
		this.signalStatus = signalStatus;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	

}

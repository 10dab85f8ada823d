/*
 * Exposes five fields through getters only; no constructor or setter here assigns them, so each
 * keeps its default of null or 0 until it is filled from outside the class.
 */
package com.veldetra.shikesweet.service.push.protocol;

/**
 * Push type 5: a user received (answered) a host's alarm.
 */
public class RecAlarmMsg {
	private String sn;
	private String deviceName;
	private String operator;
	private long timestamp;
	private int type;

	public String getSn() {
		return sn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getOperator() {
		return operator;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getType() {
		return type;
	}
}

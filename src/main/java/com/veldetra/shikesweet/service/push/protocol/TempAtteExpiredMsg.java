package com.veldetra.shikesweet.service.push.protocol;

/**
 * Push types 102-105: a temporary attention of a device ends soon or has ended.
 */
public class TempAtteExpiredMsg {
	private String sn;
	private String deviceName;
	private String message;
	private long timestamp;

	public String getSn() {
		return sn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getMessage() {
		return message;
	}

	public long getTimestamp() {
		return timestamp;
	}
}

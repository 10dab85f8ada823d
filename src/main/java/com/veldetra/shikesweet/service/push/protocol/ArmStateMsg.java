package com.veldetra.shikesweet.service.push.protocol;

/**
 * Push type 2: a host's arm state changed.
 */
public class ArmStateMsg {
	private String sn;
	private String deviceName;
	private int armStatus;/*0 disarmed, 1 armed, 2 half, 47/48/49 keyboard arm/disarm/half*/
	private String content;
	private String operator;
	private long timestamp;/*seconds*/

	public String getSn() {
		return sn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getArmStatus() {
		return armStatus;
	}

	public String getContent() {
		return content;
	}

	public String getOperator() {
		return operator;
	}

	public long getTimestamp() {
		return timestamp;
	}
}

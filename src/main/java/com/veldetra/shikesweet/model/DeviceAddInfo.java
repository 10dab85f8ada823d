package com.veldetra.shikesweet.model;

/**
 * A device whose Wi-Fi setup finished but whose adding is still to be offered, kept as JSON in
 * SharedPreferences.
 */
public class DeviceAddInfo {
	private String deviceName;
	private String sn;
	/** true once the add dialog was offered for it */
	private boolean isOperation;

	public DeviceAddInfo(String deviceName, String sn, boolean isOperation) {
		this.deviceName = deviceName;
		this.sn = sn;
		this.isOperation = isOperation;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getSn() {
		return sn;
	}

	public boolean getIsOperation() {
		return isOperation;
	}

	public void setIsOperation(boolean isOperation) {
		this.isOperation = isOperation;
	}
}

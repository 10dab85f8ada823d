/*
 * Names one zone or remote control of a device: serial, kind, index within that kind, and the new
 * name.
 */
package com.veldetra.shikesweet.http.protocol.other;

/**
 * Parameters of set-zone-name (sent as form fields).
 */
public class SetZoneNamePameraVo {

	private String sn;
	// 0 remote control, 1 zone
	private int type;
	/**
	 * Index within the kind chosen by type, so the same number can point to a zone or to a remote
	 * control.
	 */
	private int zoneIndex;
	private String name;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getZoneIndex() {
		return zoneIndex;
	}

	public void setZoneIndex(int zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}

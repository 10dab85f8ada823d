/*
 * Describes one device in an admin's list: serial, name, model, version, linked camera serial,
 * ownership, and online and attention flags, each with a getter and setter.
 */
package com.veldetra.shikesweet.http.protocol.other;

/**
 * One device of the temporary-attention list (admin users).
 */
public class AdminDevice {

	private String sn;
	private String name;
	// device model
	private String type;
	private String versionName;
	/**
	 * Serial of the camera linked to the device; it stays null unless set.
	 */
	private String cameraSn;
	// 0 mine, 1 shared, 2 attention
	private int ownership;
	private boolean online;
	/**
	 * Attention flag; false until set.
	 */
	private boolean attention;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getCameraSn() {
		return cameraSn;
	}

	public void setCameraSn(String cameraSn) {
		this.cameraSn = cameraSn;
	}

	public int getOwnership() {
		return ownership;
	}

	/**
	 * No range check; values outside the documented 0 to 2 are stored as given.
	 */
	public void setOwnership(int ownership) {
		this.ownership = ownership;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isAttention() {
		return attention;
	}

	public void setAttention(boolean attention) {
		this.attention = attention;
	}

}

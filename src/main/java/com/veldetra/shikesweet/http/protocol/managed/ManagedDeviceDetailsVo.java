/*
 * Holds one managed device's service details on top of the RespBaseInfo reply fields: serial,
 * names, organisation, protocol id, status, three service times, and the location. Only the
 * location fields have setters. Code holding this reply can change where the device stands, but
 * not its service data.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.io.Serializable;

/**
 * Reply of managed-device-detail: the service of one device (times: ms as text).
 */
public class ManagedDeviceDetailsVo extends RespBaseInfo implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier with the old
	 * value unreadable.
	 */
	private static final long serialVersionUID = -319850027525035893L;

	private String sn;
	private String devName;
	private String orgName;
	private String orgNo;
	private long protocolId;
	// 0 in service, 1 cancelled, 2 expired
	private int status;
	/**
	 * This time, like the next two, holds milliseconds as a string. A caller must parse it to a
	 * number, for example with Long.parseLong, before comparing or formatting it.
	 */
	private String managedTime;
	private String lastChargeTime;
	private String expiredTime;
	private String province;
	private String city;
	private String district;
	private String street;
	private String address;
	/**
	 * Latitude and longitude default to 0.0 when never filled, so a 0,0 position cannot be told
	 * apart from a missing one.
	 */
	private double latitude;
	private double longitude;

	public String getSn() {
		return sn;
	}

	public String getDevName() {
		return devName;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getOrgNo() {
		return orgNo;
	}

	public long getProtocolId() {
		return protocolId;
	}

	public int getStatus() {
		return status;
	}

	public String getManagedTime() {
		return managedTime;
	}

	public String getLastChargeTime() {
		return lastChargeTime;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}

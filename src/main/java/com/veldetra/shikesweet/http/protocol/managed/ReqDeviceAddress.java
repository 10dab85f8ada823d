/*
 * Pairs a device serial with an address breakdown and coordinates, with a getter and setter for
 * each. UnmanagedDeviceVo extends this class and copies these fields into a Parcel through these
 * accessors. Renaming or retyping a field here must be mirrored in that class's parcel code.
 */
package com.veldetra.shikesweet.http.protocol.managed;

/**
 * Request of modify-address: a device and where it stands.
 */
public class ReqDeviceAddress {

	private String sn;
	private String province;
	private String city;
	private String district;
	private String street;
	private String address;
	/**
	 * Coordinates are doubles that default to 0.0 when unset. Nothing here checks their range.
	 */
	private double latitude;
	private double longitude;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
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

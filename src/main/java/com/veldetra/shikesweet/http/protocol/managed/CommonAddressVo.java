/*
 * Holds one saved address as province, city, district, street, free text and coordinates, plus
 * whether it is the default. Every field has both a getter and a setter, so an instance can be
 * read and then edited in place.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of the user's common addresses (area = district, lnt = longitude).
 */
public class CommonAddressVo implements Serializable {

	private static final long serialVersionUID = -4025398984728964711L;

	private int id;
	private String province;
	private String city;
	private String area;
	private String street;
	private String address;
	/**
	 * Coordinates are doubles, so an unset one stays 0.
	 */
	private double lat;
	private double lnt;
	/**
	 * The JSON key is "default", a Java keyword, so the field takes another name and this
	 * annotation maps the two for Gson.
	 */
	@SerializedName("default")
	private boolean isDefault;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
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

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLnt() {
		return lnt;
	}

	public void setLnt(double lnt) {
		this.lnt = lnt;
	}

	/**
	 * The accessors drop the "is" prefix: isDefault() and setDefault() both work on the isDefault
	 * field.
	 */
	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

}

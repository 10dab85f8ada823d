/*
 * One search tip for the map picker: area code, district, name, a place id and coordinates. Only
 * latitude and longitude can be read back; the other fields are write-only here.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import java.io.Serializable;

/**
 * One input tip of the map search (local, handed back to the map picker).
 */
public class TipVo implements Serializable {

	/**
	 * Fixed serialization version so a TipVo passed as Serializable restores against matching
	 * fields.
	 */
	private static final long serialVersionUID = 3674758256874408928L;

	private String adcode;
	private String district;
	private String name;
	private String poiID;
	private double latitude;
	private double longitude;

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPoiID(String poiID) {
		this.poiID = poiID;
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

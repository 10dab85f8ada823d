/*
 * Describes one place for the map picker: area, city and province codes and names, a direction,
 * snippet and title, a distance, coordinates, and a selection flag. The codes, the direction and
 * the distance have setters only. They are stored but never read back through this class.
 */
package com.veldetra.shikesweet.http.protocol.managed;

/**
 * One place found around the map point (local to the map picker).
 */
public class PoiVo {

	private String adCode;
	private String adName;
	private String cityCode;
	private String cityName;
	private String direction;
	private String provinceCode;
	private String provinceName;
	private String snippet;
	private String title;
	/**
	 * Whole-number distance in whatever unit the caller supplies; it has no getter.
	 */
	private int distance;
	private double latitude;
	private double longitude;
	/**
	 * Selection mark for the picker list; it starts false and changes only through setCheck.
	 */
	private boolean check;

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDistance(int distance) {
		this.distance = distance;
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

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}

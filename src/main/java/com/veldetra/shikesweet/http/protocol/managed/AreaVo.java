package com.veldetra.shikesweet.http.protocol.managed;

/**
 * One area (province, city, district or street) of the area picker.
 */
public class AreaVo {

	private int code;
	private String name;

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

}

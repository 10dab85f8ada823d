package com.veldetra.shikesweet.http.protocol.managed;

import java.io.Serializable;

/**
 * One device under (or applied for) a monitoring organisation's service.
 */
public class ManagedDeviceVo implements Serializable {

	private static final long serialVersionUID = -2883313826028008850L;

	private String sn;
	private String name;
	private String deviceType;
	private String province;
	private String city;
	private String district;
	private String street;
	private String address;
	// managed: 0 in service, 1 cancelled, 2 expired; applied: 0 reviewing, 1 approved, 2 rejected
	private int status;
	// ms as text
	private String expiredTime;

	public String getSn() {
		return sn;
	}

	public String getName() {
		return name;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddress() {
		return address;
	}

	public int getStatus() {
		return status;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

}

/*
 * Row describing one device as seen by a child account: serial, name, model, account, ownership,
 * online flag and a bind type code. It can be built in one call by the full constructor or filled
 * field by field through setters. The static constants give the codes that bindType is compared
 * against, in two ranges, 0 to 3 and 4 to 8.
 */
package com.veldetra.shikesweet.http.protocol.other;

public class ChildAccountDeviceListVo {

	private String sn;
	private String deviceName;
	private String deviceType;
	private String childAccount;
	private int ownership;
	private boolean online;
	/**
	 * Boxed Integer, unlike the primitive ownership and online fields, so it can be null. Any code
	 * that unboxes it must check for null first.
	 */
	private Integer bindType;
	
	/**
	 * Codes 0 to 3 form the first group of bind types. Each value is distinct, so a single int
	 * identifies one case.
	 */
	public static final int TYPE_BIND_TEMP_ATTE = 0;   // 临时授权关注
	public static final int TYPE_BIND_TEMP_AUTH = 1;   // 临时授权
	public static final int TYPE_BIND_NORMAL_AUTH = 2; // 普通授权
	public static final int TYPE_BIND_NO_RELA = 3; // 没有关联
	
	/**
	 * Codes 4 to 7 mirror codes 2, 0 and 1 in the second group, as their comments show, and code 8
	 * covers the rest. Keep the two ranges apart when adding values.
	 */
	public static final int TYPE_ADMINTEMP_BIND = 4; // admin = bind
	public static final int TYPE_ADMINTEMP_NORMAL_AUTH = 5; // admin = TYPE_BIND_NORMAL_AUTH
	public static final int TYPE_ADMINTEMP_TEMP_ATTE = 6; // admin = TYPE_BIND_TEMP_ATTE
	public static final int TYPE_ADMINTEMP_TEMP_AUTH = 7; // admin = TYPE_BIND_TEMP_AUTH
	public static final int TYPE_ADMINTEMP_OTHER_TEMP_AUTH = 8; // 其他的都是临时授权
	
	/**
	 * The parameter order differs from the field order: bindType comes fifth, before ownership and
	 * online. A caller that passes them in field order will store the wrong values.
	 */
	public ChildAccountDeviceListVo(String sn, String deviceName, String deviceType, String childAccount, Integer bindType,
			int ownership, boolean online) {
		super();
		this.sn = sn;
		this.deviceName = deviceName;
		this.deviceType = deviceType;
		this.childAccount = childAccount;
		this.bindType = bindType;
		this.ownership = ownership;
		this.online = online;
	}

	/**
	 * Leaves every string and bindType null, ownership 0 and online false until the setters run.
	 */
	public ChildAccountDeviceListVo() {
	}

	public String getDeviceName() {
		return deviceName;
	}



	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}



	public String getDeviceType() {
		return deviceType;
	}



	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}



	public String getChildAccount() {
		return childAccount;
	}



	public void setChildAccount(String childAccount) {
		this.childAccount = childAccount;
	}



	public int getOwnership() {
		return ownership;
	}



	public void setOwnership(int ownership) {
		this.ownership = ownership;
	}



	public boolean isOnline() {
		return online;
	}



	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public Integer getBindType() {
		return bindType;
	}

	public void setBindType(Integer bindType) {
		this.bindType = bindType;
	}

}

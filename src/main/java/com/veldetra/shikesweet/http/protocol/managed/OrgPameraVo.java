/*
 * Request for a page of organisations, filtered by number, name and address on top of the Pageable
 * fields. It has setters only.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.Pageable;

/**
 * Request of the organisation search (alarm-center list).
 */
public class OrgPameraVo extends Pageable {

	private String orgNO;
	private String orgName;
	private String address;

	public void setOrgNO(String orgNO) {
		this.orgNO = orgNO;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}

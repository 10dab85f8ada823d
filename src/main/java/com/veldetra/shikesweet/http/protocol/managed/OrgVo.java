/*
 * One organisation entry of a list: numeric id, organisation number, full name and logo path.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import java.io.Serializable;

/**
 * One monitoring organisation of a list.
 */
public class OrgVo implements Serializable {

	/**
	 * Fixed serialization version shared by writer and reader of serialized instances.
	 */
	private static final long serialVersionUID = 3127088741924030710L;

	private int id;
	private String orgNo;
	private String fullName;
	// logo path
	private String logoUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrgNo() {
		return orgNo;
	}

	public void setOrgNo(String orgNo) {
		this.orgNo = orgNo;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * The logo path has a getter but no setter, unlike the other fields.
	 */
	public String getLogoUrl() {
		return logoUrl;
	}

}

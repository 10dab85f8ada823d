package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.comment.AlarmCommentVo;

/**
 * Reply of centerinfo: one organisation, its comment count and its newest comment (inherited fields).
 */
public class RespOrgDetailsVo extends AlarmCommentVo {

	private int id;
	private String orgNo;
	private String fullName;
	// logo path
	private String logo;
	private String address;
	private String tel;
	private String desciption;
	// 1 = the user has a device under this organisation
	private int isHaveManagedDevice;
	// number of comments
	private int total;

	public int getId() {
		return id;
	}

	public String getOrgNo() {
		return orgNo;
	}

	public String getFullName() {
		return fullName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getDesciption() {
		return desciption;
	}

	public int getIsHaveManagedDevice() {
		return isHaveManagedDevice;
	}

	public int getTotal() {
		return total;
	}

}

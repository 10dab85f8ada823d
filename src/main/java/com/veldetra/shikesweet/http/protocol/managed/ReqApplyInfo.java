/*
 * Request asking an organisation to take over devices: organisation number, contact phone, address
 * and note, the chosen protocol id, and a list of ApplyDevice entries. It has setters only.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import java.util.List;

/**
 * Request of apply-managed: the devices to hand to an organisation, and the contact.
 */
public class ReqApplyInfo {

	private String orgNo;
	private String tel;
	private String address;
	private String note;
	private long protocolId;
	private List<ApplyDevice> list;

	public void setOrgNo(String orgNo) {
		this.orgNo = orgNo;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setProtocolId(long protocolId) {
		this.protocolId = protocolId;
	}

	/**
	 * The list is stored by reference, so changes made to it after this call show up in the
	 * request.
	 */
	public void setList(List<ApplyDevice> list) {
		this.list = list;
	}

}

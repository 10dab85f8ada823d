/*
 * Reply extending RespBaseInfo with the company's name, phone, email, fax, service phone, website
 * and address. All are strings with getters only.
 */
package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

/**
 * Reply of app-info: the company behind the service.
 */
public class RespAppInfo extends RespBaseInfo {

	private String companyName;
	private String companyTel;
	private String companyEmail;
	private String companyFax;
	/**
	 * Service line kept separate from the general company phone above.
	 */
	private String serviceTel;
	private String companySite;
	private String companyAddr;

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyTel() {
		return companyTel;
	}

	public String getCompanyEmail() {
		return companyEmail;
	}

	public String getCompanyFax() {
		return companyFax;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public String getCompanySite() {
		return companySite;
	}

	public String getCompanyAddr() {
		return companyAddr;
	}

}

/*
 * Login request: app key, account, password hash, verification code and push version, set through
 * setters only.
 */
package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.service.push.PushVer;

/**
 * Request of login.
 */
public class LoginPameraVo {

	private String appKey;
	private String account;
	// MD5 of the typed password
	private String password;
	private String verifyCode;
	/**
	 * Push version object carried along with the credentials exactly as passed in.
	 */
	private PushVer pushVer;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setPushVer(PushVer pushVer) {
		this.pushVer = pushVer;
	}

}

/*
 * Login reply extending RespBaseInfo with access token, video server address, head picture path,
 * real name and user type, all with getters only.
 */
package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

/**
 * Reply of login.
 */
public class LoginResultVo extends RespBaseInfo {

	/**
	 * Stays null when the reply carries no token.
	 */
	private String accessToken;
	private String videoServerIp;
	private String headSculPath;
	private String realname;
	// 0 ordinary, 1 admin
	private int userType;

	public String getAccessToken() {
		return accessToken;
	}

	public String getVideoServerIp() {
		return videoServerIp;
	}

	public String getHeadSculPath() {
		return headSculPath;
	}

	public String getRealname() {
		return realname;
	}

	public int getUserType() {
		return userType;
	}

}

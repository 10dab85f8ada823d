/*
 * Serializable holder for three strings, account, passAns and newPwd, each set and read through
 * plain accessors. It performs no validation, trimming or encoding.
 */
package com.veldetra.shikesweet.http.protocol.other;

import java.io.Serializable;

public class ForgetPwdPameraVo implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1670270463740458747L;
	
	private String account;
	private String passAns;
	/**
	 * Held as given in a plain String field. It is serialized along with the other fields.
	 */
	private String newPwd;
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassAns() {
		return passAns;
	}
	public void setPassAns(String passAns) {
		this.passAns = passAns;
	}
	public String getNewPwd() {
		return newPwd;
	}
	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	
}

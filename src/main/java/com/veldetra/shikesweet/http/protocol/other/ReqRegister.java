/*
 * Registration request: name, account, password hash, email, a password-related answer, address,
 * gender, identity card number and phone. Each is set through its own setter and never read back
 * here.
 */
package com.veldetra.shikesweet.http.protocol.other;

/**
 * Request of register.
 */
public class ReqRegister {

	private String name;
	private String account;
	// MD5 of the typed password
	private String password;
	private String email;
	private String passAns;
	private String address;
	/**
	 * Gender is an int code. This class does no range check on it.
	 */
	private int gender;
	private String idCardNo;
	private String tel;

	public void setName(String name) {
		this.name = name;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassAns(String passAns) {
		this.passAns = passAns;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}

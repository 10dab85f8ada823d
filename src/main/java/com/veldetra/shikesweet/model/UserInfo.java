/*
 * Holds the logged-in user's head picture path, account, password, display name and user type,
 * each with a getter and setter.
 */
package com.veldetra.shikesweet.model;

/**
 * The logged-in user, kept as JSON in SharedPreferences (SPService stores account and password
 * encrypted).
 */
public class UserInfo {
	private String headUrl;
	private String account;
	/**
	 * Held exactly as passed to setPassword. This class does no hashing or encryption of its own.
	 */
	private String password;
	private String name;
	/** 0 ordinary user, 1 admin */
	private int userType;

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUserType() {
		return userType;
	}

	/**
	 * No check; values other than 0 and 1 are stored as given.
	 */
	public void setUserType(int userType) {
		this.userType = userType;
	}
}

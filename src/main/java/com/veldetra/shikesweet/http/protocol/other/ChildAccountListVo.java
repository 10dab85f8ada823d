/*
 * One child account entry: login account, display name and head-picture path, each with a getter
 * and setter.
 */
package com.veldetra.shikesweet.http.protocol.other;

import java.io.Serializable;

/**
 * One child account the user shares devices with.
 */
public class ChildAccountListVo implements Serializable {

	/**
	 * Fixed serialization version; keep it when fields change if entries serialized earlier must
	 * still load.
	 */
	private static final long serialVersionUID = 520026739990732204L;

	private String account;
	private String name;
	// head picture path
	private String headScul;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadScul() {
		return headScul;
	}

	public void setHeadScul(String headScul) {
		this.headScul = headScul;
	}

}

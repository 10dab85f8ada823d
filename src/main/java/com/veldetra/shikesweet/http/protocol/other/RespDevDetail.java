/*
 * Reply extending RespBaseInfo with one device's ownership, identity, version, camera, flags and
 * remaining attention time. Only the remaining time has a setter.
 */
package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

/**
 * Reply of temp-atte dev-detail: one device and the attention time left (ms).
 */
public class RespDevDetail extends RespBaseInfo {

	// 0 mine, 1 shared, 2 attention
	private int belong;
	private String sn;
	private String name;
	private String type;
	private String versionName;
	private String cameraSn;
	private boolean attention;
	private boolean online;
	private boolean withCamera;
	/**
	 * A boxed Long, so an absent time stays null rather than 0. Unboxing it without a null check
	 * throws NullPointerException.
	 */
	private Long surplusTime;

	public int getBelong() {
		return belong;
	}

	public String getSn() {
		return sn;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getCameraSn() {
		return cameraSn;
	}

	public boolean isAttention() {
		return attention;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isWithCamera() {
		return withCamera;
	}

	public Long getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(Long surplusTime) {
		this.surplusTime = surplusTime;
	}

}

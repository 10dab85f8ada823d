package com.veldetra.shikesweet.http.protocol.online_upgrade;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

/**
 * Reply of dev-soft-update: the newer firmware (null = up to date) and the upgrade state.
 */
public class RespDevSoftInfo extends RespBaseInfo {

	private DevSoftInfo devSoftInfo;
	// 0 idle, 1 upgrading
	private int status;
	private int progress;

	public DevSoftInfo getDevSoftInfo() {
		return devSoftInfo;
	}

	public int getStatus() {
		return status;
	}

	public int getProgress() {
		return progress;
	}

}

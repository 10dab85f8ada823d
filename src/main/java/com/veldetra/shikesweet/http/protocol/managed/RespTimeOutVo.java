package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

/**
 * Reply of get-timeout: the alarm handling time-out in minutes (0 = off).
 */
public class RespTimeOutVo extends RespBaseInfo {

	private int timeOut;

	public int getTimeOut() {
		return timeOut;
	}

}

package com.veldetra.shikesweet.http.protocol.gsm;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

/**
 * Reply of get-net-cfg: the host's two centre servers and the way it reaches them.
 */
public class RespGetNetCfg extends RespBaseInfo {

	private String ip1;
	private String ip2;
	private int port1;
	private int port2;
	private int way;

	public String getIp1() {
		return ip1;
	}

	public String getIp2() {
		return ip2;
	}

	public int getPort1() {
		return port1;
	}

	public int getPort2() {
		return port2;
	}

	public int getWay() {
		return way;
	}

}

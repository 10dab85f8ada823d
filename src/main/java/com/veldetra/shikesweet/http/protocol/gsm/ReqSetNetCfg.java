package com.veldetra.shikesweet.http.protocol.gsm;

/**
 * Request of set-net-cfg: the host's two centre servers and the way it reaches them.
 */
public class ReqSetNetCfg {

	private String sn;
	private String ip1;
	private String ip2;
	private int port1;
	private int port2;
	private int way;

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setIp1(String ip1) {
		this.ip1 = ip1;
	}

	public void setIp2(String ip2) {
		this.ip2 = ip2;
	}

	public void setPort1(int port1) {
		this.port1 = port1;
	}

	public void setPort2(int port2) {
		this.port2 = port2;
	}

	public void setWay(int way) {
		this.way = way;
	}

}

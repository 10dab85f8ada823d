package com.veldetra.shikesweet.programme.model;

/**
 * Network settings as last loaded, as shown text (servers, ports, way), to tell whether the user changed them.
 */
public class NetCfgModel {
	private String ip1;
	private String ip2;
	private String port1;
	private String port2;
	private String way;

	public String getIp1() {
		return ip1;
	}

	public void setIp1(String ip1) {
		this.ip1 = ip1;
	}

	public String getIp2() {
		return ip2;
	}

	public void setIp2(String ip2) {
		this.ip2 = ip2;
	}

	public String getPort1() {
		return port1;
	}

	public void setPort1(String port1) {
		this.port1 = port1;
	}

	public String getPort2() {
		return port2;
	}

	public void setPort2(String port2) {
		this.port2 = port2;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}
}

package com.veldetra.shikesweet.model;

/**
 * A Wi-Fi network the alarm host reported over UDP, with its signal in dBm.
 */
public class UDPWifiData {
	private String ssid;
	private int level;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}

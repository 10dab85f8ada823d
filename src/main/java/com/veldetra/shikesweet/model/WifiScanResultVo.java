package com.veldetra.shikesweet.model;

import java.io.Serializable;

/**
 * A row of the Wi-Fi lists: the network, its cipher type (WifiAdmin.getCipherType), a status
 * line and its signal icon.
 */
public class WifiScanResultVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ssid;
	private String bssid;
	private int encryptionType;
	private String info;
	private int img;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public int getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(int encryptionType) {
		this.encryptionType = encryptionType;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}
}

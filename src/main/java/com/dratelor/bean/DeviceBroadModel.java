package com.dratelor.bean;

import java.io.Serializable;

/**
 * A camera found on the LAN (or picked from the list) to add or bind.
 */
public class DeviceBroadModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String groupId;
	public int sn;
	/** 0 add, 1 bind */
	public int bindType;
	public String alias;
	public String ip;
	public int port;
	public int count;
	public int netmod;
}

/*
 * Serializable device record that owns a list of JVChannel objects built in its constructor. For
 * channelCount n > 0 it adds n channels with index 0 to n-1, channel numbers 1 to n, and group
 * joined with sn as the name. setChannelCount and setChannels do not affect each other, so after
 * either call the count and the list size can differ.
 */
package com.veldetra.shikesweet.model.jvvideo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 杰威设备类
 */
public class JVDevice implements Serializable {
	private static final long serialVersionUID = -8015753733431695678L;
	private String group; // 设备组号
	private int sn; // 设备sn
	private int deviceType;
	private boolean isJFH;//是否是JFH设备
	private int channelCount; // 通道个数，如1，4等
	/**
	 * Starts empty, so a device built with channelCount 0 or less has no channels.
	 */
	private List<JVChannel> channels = new ArrayList<>(); // 该设备通道
	private String alias; //别名

	public JVDevice(String group, int sn, int channelCount, String alias) {
		this.group = group;
		this.sn = sn;
		this.alias = alias;
		this.channelCount = channelCount;
		// Example: group "A", sn 5 and count 2 give channels (0, 1, "A5") and (1, 2, "A5"); every
		// channel gets the same name.
		if (this.channelCount > 0) {
			for (int i = 0; i < channelCount; i++) {
				this.channels.add(new JVChannel(i, i + 1, this.group + this.sn));
			}
		}
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public int getChannelCount() {
		return channelCount;
	}
	
	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it change this device.
	 */
	public List<JVChannel> getChannels() {
		return channels;
	}

	public void setChannels(List<JVChannel> channels) {
		this.channels = channels;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isJFH() {
		return isJFH;
	}

	public void setJFH(boolean JFH) {
		isJFH = JFH;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}

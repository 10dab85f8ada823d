package com.veldetra.shikesweet.model;

import java.io.Serializable;

/**
 * One status-bar notification, sent from NotifyService to DDClientService in a broadcast.
 */
public class NotifyDataMode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String deviceName;
	private String account;
	private String content;
	/** notification kind (6 = alarm task state) */
	private int type;
	/** for type 6: the task state, used as the tab to open */
	private int taskType;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
}

package com.veldetra.shikesweet.http.protocol.online_upgrade;

/**
 * A host firmware newer than the installed one (time in ms).
 */
public class DevSoftInfo {

	private int id;
	private String fileName;
	private long time;
	private String description;

	public int getId() {
		return id;
	}

	public String getFileName() {
		return fileName;
	}

	public long getTime() {
		return time;
	}

	public String getDescription() {
		return description;
	}

}

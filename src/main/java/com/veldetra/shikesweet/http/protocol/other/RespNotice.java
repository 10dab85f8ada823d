/*
 * Announcement reply extending RespBaseInfo with id, content, author name and time, all strings
 * with getters only.
 */
package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

/**
 * Reply of notice: the current announcement (content null = none).
 */
public class RespNotice extends RespBaseInfo {

	private String id;
	private String content;
	private String username;
	/**
	 * Time is kept as text; this class fixes no format for it.
	 */
	private String time;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getUsername() {
		return username;
	}

	public String getTime() {
		return time;
	}

}

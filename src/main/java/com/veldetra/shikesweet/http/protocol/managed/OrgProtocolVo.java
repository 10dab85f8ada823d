/*
 * Response object that carries a protocol id and its text content on top of the shared
 * RespBaseInfo response fields, through plain accessors.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

public class OrgProtocolVo extends RespBaseInfo {

	/**
	 * Primitive long, so it reads 0 rather than null when never set.
	 */
	private long protocolId;
	private String content;

	public long getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(long protocolId) {
		this.protocolId = protocolId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

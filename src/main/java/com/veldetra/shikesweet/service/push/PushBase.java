package com.veldetra.shikesweet.service.push;

/**
 * The envelope of every push: the message type and the message itself as JSON text.
 */
public class PushBase {
	private int type;
	/** JSON text of the message object (decoded again by type) */
	private String data;

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}

/*
 * Serializable snapshot of device status: an online flag and four integer state codes. It can be
 * built in one call by the five-argument constructor, or empty by the no-argument one and then
 * filled through the setters.
 */
package com.veldetra.shikesweet.http.protocol.other;

import java.io.Serializable;

public class StatusResultVo implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 5325872076730824351L;
	
	/**
	 * The fields have package access, so code in the same package can read and write them
	 * directly, bypassing the accessors.
	 */
	boolean isOnline;
	int defenceState;//防区状态
	int hornState;//压黄喇叭状态
	int relayState;//压黄继电器状态
	int powerState;//停电状态
	
	/**
	 * Leaves isOnline false and every state field at 0.
	 */
	public StatusResultVo(){}

	/**
	 * Arguments go in the order online, defence, horn, relay, then power. The four ints share one
	 * type, so swapping two of them compiles but stores the wrong states.
	 */
	public StatusResultVo(
			boolean isOnline,
			int defenceState,
			int hornState,
			int relayState,
			int powerState) {
		super();
		this.isOnline = isOnline;
		this.defenceState = defenceState;
		this.hornState = hornState;
		this.relayState = relayState;
		this.powerState = powerState;
	}

	public boolean isOnline() {
		return isOnline;
	}

	/**
	 * The accessors use the name online for the isOnline field, so bean-style property access sees
	 * online.
	 */
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public int getDefenceState() {
		return defenceState;
	}

	public void setDefenceState(int defenceState) {
		this.defenceState = defenceState;
	}

	public int getHornState() {
		return hornState;
	}

	public void setHornState(int hornState) {
		this.hornState = hornState;
	}

	public int getRelayState() {
		return relayState;
	}

	public void setRelayState(int relayState) {
		this.relayState = relayState;
	}

	public int getPowerState() {
		return powerState;
	}

	public void setPowerState(int powerState) {
		this.powerState = powerState;
	}
	
}

package com.veldetra.shikesweet.service.push.protocol;

/**
 * Push type 7: result of a roll-door command.
 */
public class RollDoorMsg {
	private int state;/*0 ok, 1 failed, 2 timeout, 3 gateway offline*/

	public int getState() {
		return state;
	}
}

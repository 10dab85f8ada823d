package com.veldetra.shikesweet.http.protocol.other;

/**
 * Request of roll-door, which nothing sends; no field is known.
 */
public class ReqCtrlRollDoor {
}

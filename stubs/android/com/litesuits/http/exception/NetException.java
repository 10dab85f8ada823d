// Stand-in for lite-http 2.x's NetException, written for this app: why the network failed.
package com.litesuits.http.exception;

public enum NetException {
    /** No active network (when the config asks to detect it). */
    NetworkNotAvilable,
    /** Connection refused, reset or timed out. */
    NetworkUnstable,
    /** The network is switched off (not produced by this replacement). */
    NetworkDisabled
}

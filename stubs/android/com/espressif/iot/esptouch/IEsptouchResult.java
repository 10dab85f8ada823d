package com.espressif.iot.esptouch;

/** Stand-in for the ESPTouch (smart-config) library: the outcome of one configured device. */
public interface IEsptouchResult {
    boolean isSuc();

    boolean isCancelled();
}

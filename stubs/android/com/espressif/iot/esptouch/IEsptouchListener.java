package com.espressif.iot.esptouch;

/** Stand-in for the ESPTouch (smart-config) library: told of each device as it is found. */
public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}

package com.veldetra.shikesweet.http.protocol.managed;

/**
 * One device of a managed-service application, with its address.
 */
public class ApplyDevice extends ReqDeviceAddress {
}

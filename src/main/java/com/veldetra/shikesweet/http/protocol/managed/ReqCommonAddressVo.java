package com.veldetra.shikesweet.http.protocol.managed;

/**
 * Request of add/update-common-address (same fields as CommonAddressVo).
 */
public class ReqCommonAddressVo extends CommonAddressVo {
}

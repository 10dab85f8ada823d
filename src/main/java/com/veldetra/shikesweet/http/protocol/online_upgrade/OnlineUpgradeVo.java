package com.veldetra.shikesweet.http.protocol.online_upgrade;

/**
 * Element of RespOnlineUpgrade, which nothing requests; no field is known.
 */
public class OnlineUpgradeVo {
}

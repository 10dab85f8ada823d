/*
 * Response that adds one list of ZoneCode entries to RespBaseInfo, stored and returned as the same
 * reference.
 */
package com.veldetra.shikesweet.http.protocol.dev;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

public class RespCodeZoneList extends RespBaseInfo {

	private List<ZoneCode> zones;

	public List<ZoneCode> getZones() {
		return zones;
	}

	public void setZones(List<ZoneCode> zones) {
		this.zones = zones;
	}
}

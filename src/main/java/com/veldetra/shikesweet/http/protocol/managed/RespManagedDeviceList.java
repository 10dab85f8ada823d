/*
 * Response wrapper that adds a list of ManagedDeviceVo entries to the shared RespBaseInfo fields.
 * The list is null until setList runs.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

public class RespManagedDeviceList extends RespBaseInfo {

	private List<ManagedDeviceVo> list;

	public List<ManagedDeviceVo> getList() {
		return list;
	}

	public void setList(List<ManagedDeviceVo> list) {
		this.list = list;
	}
}

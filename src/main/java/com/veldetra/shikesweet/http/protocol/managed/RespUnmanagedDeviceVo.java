/*
 * Response wrapper that adds a list of UnmanagedDeviceVo entries to the shared RespBaseInfo
 * fields. The list stays null until setList runs.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

public class RespUnmanagedDeviceVo extends RespBaseInfo {
	private List<UnmanagedDeviceVo> list;

	public List<UnmanagedDeviceVo> getList() {
		return list;
	}

	public void setList(List<UnmanagedDeviceVo> list) {
		this.list = list;
	}
}

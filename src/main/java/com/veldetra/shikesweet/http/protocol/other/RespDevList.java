/*
 * Response wrapper that adds a list of DeviceVo entries to the RespBaseInfo fields.
 */
package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

public class RespDevList extends RespBaseInfo {
	
	/**
	 * The field is named devList, but its accessors are getDeviceVos and setDeviceVos. Code that
	 * finds the list by property name sees deviceVos, while code that reads fields sees devList.
	 */
	private List<DeviceVo> devList;

	public List<DeviceVo> getDeviceVos() {
		return devList;
	}

	public void setDeviceVos(List<DeviceVo> deviceVos) {
		this.devList = deviceVos;
	}
}

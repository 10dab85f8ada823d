/*
 * Serializable response that adds a list of ChildAccountDeviceListVo rows to the RespBaseInfo
 * fields. The fixed serialVersionUID keeps serialized forms compatible while the class shape stays
 * the same.
 */
package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.io.Serializable;
import java.util.List;

public class ChildAccountDeviceVo extends RespBaseInfo implements Serializable
{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 6844647290526287264L;
	
	/**
	 * Null until setDevList is called. The setter keeps the caller's list reference.
	 */
	private List<ChildAccountDeviceListVo> devList;

	public List<ChildAccountDeviceListVo> getDevList() {
		return devList;
	}

	public void setDevList(List<ChildAccountDeviceListVo> devList) {
		this.devList = devList;
	}

	
}

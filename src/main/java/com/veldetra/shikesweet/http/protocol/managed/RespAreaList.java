package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

/**
 * Reply of area: the sub-areas of one area (empty at the last level).
 */
public class RespAreaList extends RespBaseInfo {

	private List<AreaVo> list;

	public List<AreaVo> getList() {
		return list;
	}

}

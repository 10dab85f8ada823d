/*
 * Response wrapper that adds a list of AlarmProcessVo entries to the common RespBaseInfo fields.
 * The list stays null until setList is called.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

public class RespAlarmProcessList extends RespBaseInfo {

	private List<AlarmProcessVo> list;

	public List<AlarmProcessVo> getList() {
		return list;
	}

	public void setList(List<AlarmProcessVo> list) {
		this.list = list;
	}
}

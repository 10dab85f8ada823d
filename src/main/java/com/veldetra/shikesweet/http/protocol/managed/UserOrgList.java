/*
 * Response wrapper that adds a list of OrgVo entries to the RespBaseInfo fields. The list is null
 * until set.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

public class UserOrgList extends RespBaseInfo {

	private List<OrgVo> list;

	public List<OrgVo> getList() {
		return list;
	}

	public void setList(List<OrgVo> list) {
		this.list = list;
	}
}

/*
 * Response wrapper that adds a list of OnlineUpgradeVo entries to the shared RespBaseInfo fields.
 * The list stays null until setList runs.
 */
package com.veldetra.shikesweet.http.protocol.online_upgrade;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

public class RespOnlineUpgrade extends RespBaseInfo {

	private List<OnlineUpgradeVo> list;

	public List<OnlineUpgradeVo> getList() {
		return list;
	}

	public void setList(List<OnlineUpgradeVo> list) {
		this.list = list;
	}
}

/*
 * Response that carries a list of BackupInfo entries on top of the fields inherited from
 * RespBaseInfo.
 */
package com.veldetra.shikesweet.http.protocol.backup;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

public class BackupAllList extends RespBaseInfo {
	private List<BackupInfo> list;

	public List<BackupInfo> getList() {
		return list;
	}

	public void setList(List<BackupInfo> list) {
		this.list = list;
	}
}

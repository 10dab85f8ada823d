/*
 * Response wrapper that adds a Page of AdminDevice entries to the RespBaseInfo fields. The page is
 * null until setPage is called.
 */
package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.Page;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

public class RespQueryDevice extends RespBaseInfo {

	/**
	 *查询设备分页
	 */
	private Page<AdminDevice> page;


	public Page<AdminDevice> getPage() {
		return page;
	}


	public void setPage(Page<AdminDevice> page) {
		this.page = page;
	}
	
}

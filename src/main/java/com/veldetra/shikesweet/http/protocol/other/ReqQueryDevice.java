package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.Pageable;

/**
 * Request of the temporary-attention device list.
 */
public class ReqQueryDevice extends Pageable {

	private String sn;

	public void setSn(String sn) {
		this.sn = sn;
	}

}

package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

/**
 * Reply of upload-head-scul: the path of the uploaded head picture.
 */
public class RespHeaderAddress extends RespBaseInfo {

	private String path;

	public String getPath() {
		return path;
	}

}

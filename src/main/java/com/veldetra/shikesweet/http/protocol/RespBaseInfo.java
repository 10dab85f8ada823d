package com.veldetra.shikesweet.http.protocol;

import java.io.Serializable;

/**
 * Base of every backend reply: errCode (3000 = success, see StatusCode) and errMsg.
 */
public class RespBaseInfo implements Serializable {

	private static final long serialVersionUID = -2557990164069516899L;

	private int errCode;
	private String errMsg;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

}

package com.veldetra.shikesweet.http.protocol.managed;

/**
 * Reply of get-alarm-log-detail: the alarm with its handling times and picture paths.
 */
public class AlarmProcessDetailsVo extends AlarmProcessVo {

	private String allotTime;
	private String acceptTime;
	private String completeTime;
	private String[] picUrl;

	public String getAllotTime() {
		return allotTime;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public String[] getPicUrl() {
		return picUrl;
	}

}

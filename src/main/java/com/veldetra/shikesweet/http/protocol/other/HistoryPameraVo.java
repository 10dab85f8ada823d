package com.veldetra.shikesweet.http.protocol.other;

/**
 * Request of history: a page of records of one device (sn) or all, by type or by time range (ms).
 */
public class HistoryPameraVo extends ReqQueryDevice {

	private String type;
	private Long startTime;
	private Long endTime;

	public void setType(String type) {
		this.type = type;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

}

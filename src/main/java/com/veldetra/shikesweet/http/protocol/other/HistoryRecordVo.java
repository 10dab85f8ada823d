package com.veldetra.shikesweet.http.protocol.other;

/**
 * One history record (time in ms).
 */
public class HistoryRecordVo {

	private String sn;
	private String devAlias;
	private String operator;
	private String content;
	private long time;
	// 1 armed, 2 disarmed, 3 half-armed, 4 alarm, 5 doorbell, 7 state, 8 managed
	private int op;

	public String getSn() {
		return sn;
	}

	public String getDevAlias() {
		return devAlias;
	}

	public String getOperator() {
		return operator;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}

	public int getOp() {
		return op;
	}

}

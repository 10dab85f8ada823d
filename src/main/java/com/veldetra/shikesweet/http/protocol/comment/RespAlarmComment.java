/*
 * Response carrying a total, three mark fields and a list of AlarmCommentVo items, added to what
 * RespBaseInfo provides.
 */
package com.veldetra.shikesweet.http.protocol.comment;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

public class RespAlarmComment extends RespBaseInfo {
	
	
	private int total;
	
	private int markHigh;
	
	private int markAverage;
	
	private int markLow;
	
	/**
	 * Stored and returned as the same list reference, with no copy; it stays null until setComment
	 * is called.
	 */
	private List<AlarmCommentVo> comment;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getMarkHigh() {
		return markHigh;
	}

	public void setMarkHigh(int markHigh) {
		this.markHigh = markHigh;
	}

	public int getMarkAverage() {
		return markAverage;
	}

	public void setMarkAverage(int markAverage) {
		this.markAverage = markAverage;
	}

	public int getMarkLow() {
		return markLow;
	}

	public void setMarkLow(int markLow) {
		this.markLow = markLow;
	}

	public List<AlarmCommentVo> getComment() {
		return comment;
	}

	public void setComment(List<AlarmCommentVo> comment) {
		this.comment = comment;
	}
	

	
}

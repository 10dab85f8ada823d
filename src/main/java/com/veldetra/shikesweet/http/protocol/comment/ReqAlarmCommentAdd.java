/*
 * Request holding one comment on an alarm log entry: the target id, the text, two scores, a mark
 * and an anonymity flag, all plain fields set and read through accessors.
 */
package com.veldetra.shikesweet.http.protocol.comment;

import java.io.Serializable;

public class ReqAlarmCommentAdd implements Serializable{
	/**
	 * Fixed serialization id; Java serialization reads back a stored instance only while this
	 * value matches, so changing it breaks reading older ones.
	 */
	private static final long serialVersionUID = -4036935817128813291L;
	
	
	/**
	 * Values 0, 1 and 2 for mark; setMark checks nothing, so any int is kept as given.
	 */
	public static final int GOOD_COMMENT = 0;
	
	public static final int MEDIUM_COMMENT = 1;
	
	public static final int BAD_COMMENT = 2;
	
	
	
	private int alarmLogId;
	
	private String content;
	
	private int alarmCenterScore;
	
	private int processSpeedScore;
	
	private int mark;
	
	/**
	 * The accessors are isAnonymous and setAnonymous, so bean-style tools see a property named
	 * anonymous while the field is named isAnonymous.
	 */
	private boolean isAnonymous;

	public int getAlarmLogId() {
		return alarmLogId;
	}

	public void setAlarmLogId(int alarmLogId) {
		this.alarmLogId = alarmLogId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getAlarmCenterScore() {
		return alarmCenterScore;
	}

	public void setAlarmCenterScore(int alarmCenterScore) {
		this.alarmCenterScore = alarmCenterScore;
	}

	public int getProcessSpeedScore() {
		return processSpeedScore;
	}

	public void setProcessSpeedScore(int processSpeedScore) {
		this.processSpeedScore = processSpeedScore;
	}

	public boolean isAnonymous() {
		return isAnonymous;
	}

	public void setAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}
	
	
	
	
}

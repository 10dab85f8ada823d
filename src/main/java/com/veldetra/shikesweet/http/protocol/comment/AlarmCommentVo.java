/*
 * Holds one comment read from the backend: the commenter's name and picture, the text, its date,
 * two scores and an anonymous flag. It has only getters, so the app reads it but never changes it.
 */
package com.veldetra.shikesweet.http.protocol.comment;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.io.Serializable;

/**
 * One user comment on a monitoring organisation.
 */
public class AlarmCommentVo extends RespBaseInfo implements Serializable {

	private static final long serialVersionUID = -2037665623954925858L;

	private String appAccountName;
	// head picture path
	private String appAccountHead;
	private String content;
	private String createdDate;
	/**
	 * Both scores are plain ints, so a score that is never set stays 0.
	 */
	private int alarmCenterScore;
	private int processSpeedScore;
	private boolean anonymous;

	public String getAppAccountName() {
		return appAccountName;
	}

	public String getAppAccountHead() {
		return appAccountHead;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public int getAlarmCenterScore() {
		return alarmCenterScore;
	}

	public int getProcessSpeedScore() {
		return processSpeedScore;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

}

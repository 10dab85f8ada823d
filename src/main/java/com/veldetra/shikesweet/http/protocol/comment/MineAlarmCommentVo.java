/*
 * Read-only holder for one of the user's own comments: the organisation's id, number and short
 * name, the text, its date and the two scores. Unlike AlarmCommentVo it does not extend
 * RespBaseInfo, so it carries no error fields.
 */
package com.veldetra.shikesweet.http.protocol.comment;

/**
 * One comment the user wrote, with the organisation it is about.
 */
public class MineAlarmCommentVo {

	private int orgId;
	private String orgNo;
	private String orgShortName;
	private String content;
	private String createdDate;
	private int alarmCenterScore;
	private int processSpeedScore;

	public int getOrgId() {
		return orgId;
	}

	public String getOrgNo() {
		return orgNo;
	}

	public String getOrgShortName() {
		return orgShortName;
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

}

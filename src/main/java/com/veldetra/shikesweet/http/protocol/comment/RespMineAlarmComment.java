/*
 * Response that adds one list of MineAlarmCommentVo items to RespBaseInfo; the list is null until
 * set and is returned as the same reference.
 */
package com.veldetra.shikesweet.http.protocol.comment;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.util.List;

public class RespMineAlarmComment extends RespBaseInfo {
	
	private List<MineAlarmCommentVo> comment;

	public List<MineAlarmCommentVo> getComment() {
		return comment;
	}

	public void setComment(List<MineAlarmCommentVo> comment) {
		this.comment = comment;
	}
	
	
}

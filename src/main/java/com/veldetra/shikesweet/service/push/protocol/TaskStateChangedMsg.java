package com.veldetra.shikesweet.service.push.protocol;

/**
 * Push types 6 (alarm task state) and 108 (managed-device audit).
 */
public class TaskStateChangedMsg {
	private String sn;
	private int state;/*6: task state; 108: 1 approved, 2 rejected*/
	private long taskId;

	public String getSn() {
		return sn;
	}

	public int getState() {
		return state;
	}

	public long getTaskId() {
		return taskId;
	}
}

/*
 * Read-only holder of one alarm's handling record: the device, the organisation, the alarm type
 * and text, its state, start time, feedback, task order, and whether the user has commented on it.
 * Because it extends RespBaseInfo it can serve as a reply on its own, and AlarmProcessDetailsVo
 * adds the detail fields on top.
 */
package com.veldetra.shikesweet.http.protocol.managed;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.io.Serializable;

/**
 * One alarm handed to a monitoring organisation and how far its handling got (times: ms as text).
 */
public class AlarmProcessVo extends RespBaseInfo implements Serializable {

	private static final long serialVersionUID = -2720983794578792279L;

	private int id;
	private String sn;
	private String deviceName;
	private String orgName;
	private String orgNo;
	private String alarmType;
	private String alarmInfo;
	// 0 waiting, 1 processing, 2 done, 3 cancelled
	private int processState;
	/**
	 * Times are strings, not numbers, so they must be parsed before any arithmetic.
	 */
	private String processStartTime;
	private String fedback;
	private String taskOrder;
	private boolean hadCommented;

	public int getId() {
		return id;
	}

	public String getSn() {
		return sn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getOrgNo() {
		return orgNo;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public String getAlarmInfo() {
		return alarmInfo;
	}

	public int getProcessState() {
		return processState;
	}

	public String getProcessStartTime() {
		return processStartTime;
	}

	public String getFedback() {
		return fedback;
	}

	public String getTaskOrder() {
		return taskOrder;
	}

	public boolean isHadCommented() {
		return hadCommented;
	}

}

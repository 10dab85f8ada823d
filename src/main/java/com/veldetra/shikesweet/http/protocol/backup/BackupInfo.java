/*
 * Holds only fields with getters and setters. The wrapper types let backupId and time stay null
 * when no value is given, and the error fields come from RespBaseInfo.
 */
package com.veldetra.shikesweet.http.protocol.backup;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.io.Serializable;

/**
 * One whole-configuration backup of a host (time in ms); also the reply of backup-all.
 */
public class BackupInfo extends RespBaseInfo implements Serializable {

	/**
	 * The fixed serialVersionUID keeps Java-serialised instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -94228626355498409L;

	private Long backupId;
	private String backupName;
	// who made the backup
	private String name;
	private String remark;
	/**
	 * Milliseconds; null means no time was given.
	 */
	private Long time;

	public Long getBackupId() {
		return backupId;
	}

	public void setBackupId(Long backupId) {
		this.backupId = backupId;
	}

	public String getBackupName() {
		return backupName;
	}

	public void setBackupName(String backupName) {
		this.backupName = backupName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

}

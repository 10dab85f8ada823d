package com.veldetra.shikesweet.service.push.protocol;

/**
 * Push type 3: an alarm (or doorbell) raised by a host.
 */
public class AlarmMsg {
	private String sn;
	private String deviceName;
	private int type;/*0 alarm, 1 doorbell, 2/3/4/43/44 device-state alarms, 38/50/51 alarms*/
	private String content;
	private long time;/*seconds*/
	private long alarmLogId;
	private boolean isManaged;/*device under a monitoring organisation*/

	public String getSn() {
		return sn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}

	public long getAlarmLogId() {
		return alarmLogId;
	}

	public boolean getIsManaged() {
		return isManaged;
	}
}

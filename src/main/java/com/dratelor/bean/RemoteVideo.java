package com.dratelor.bean;

/**
 * A recorded file on a camera, as listed for remote playback.
 */
public class RemoteVideo {
	public String remoteDate;
	/** "A" alarm, "M" motion, "T" timed, other: all-day */
	public String remoteKind;
	public String remoteDisk;
	public boolean isCheck;
}

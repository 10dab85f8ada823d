package com.dratelor.bean;

/**
 * State of the remote playback screen: the file playing and its progress in frames.
 */
public class RemotePlay {
	private boolean seeking;
	private boolean enableRemote;
	private boolean pause;
	private boolean listening;
	private boolean recordVideoing;
	private int currentProgress;
	private int totalProgress;
	/** remoteDate + remoteKind of the file playing, "" when none */
	private String videoName = "";

	/** Starts a new file: its name, progress and length back to 0. */
	public void reset(String videoName) {
		this.videoName = videoName;
		currentProgress = 0;
		totalProgress = 0;
		seeking = false;
	}

	public String getVideoName() {
		return videoName;
	}

	public boolean isSeeking() {
		return seeking;
	}

	public void setSeeking(boolean seeking) {
		this.seeking = seeking;
	}

	public boolean isEnableRemote() {
		return enableRemote;
	}

	public void setEnableRemote(boolean enableRemote) {
		this.enableRemote = enableRemote;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	public boolean isListening() {
		return listening;
	}

	public void setListening(boolean listening) {
		this.listening = listening;
	}

	public boolean isRecordVideoing() {
		return recordVideoing;
	}

	public void setRecordVideoing(boolean recordVideoing) {
		this.recordVideoing = recordVideoing;
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}

	public int getTotalProgress() {
		return totalProgress;
	}

	public void setTotalProgress(int totalProgress) {
		this.totalProgress = totalProgress;
	}
}

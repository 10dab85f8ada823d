/*
 * Serializable state of one video channel: its position, channel number and name, plus flags for
 * connecting, connected, paused, voice call, listening and recording. JVDevice creates one per
 * channel with index i and channel i + 1, so index counts from zero while channel counts from one.
 * Every flag starts false and this class does not keep the flags consistent with each other;
 * callers set each one.
 */
package com.veldetra.shikesweet.model.jvvideo;

import java.io.Serializable;

/**
 * 杰威通道类
 */
public class JVChannel implements Serializable {

	/**
	 * Named screen values; screenTag starts at -1, which is neither of these, so a fresh channel
	 * matches no named screen value.
	 */
	public static final int SCREEN_NORMAL = 0;
	public static final int SCREEN_OVERTURN = 4;

	/**
	 * Pins the serialization version; it must change if the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 6674778156775975437L;

	private int index; //通道序号
	private int channel; // 通道号
	private String channelName; // 通道名称
	private boolean isConnected; // 通道是否已经连接
	private boolean isConnecting; //通道是否正在连接
	private boolean isPaused; // 是否已经暂停播放视频
	private boolean isVoiceCalling; // 是否正在语音对讲
	private boolean isListening; // 是否单向监听
	private boolean isRecordVideoing; //是否录像
	/**
	 * Defaults to 0 until setStreamIndex is called.
	 */
	private int streamIndex; // 功能流的索引, 如截图，锐化，对讲，以及单向传输
	/**
	 * Stays -1 until setScreenTag runs.
	 */
	private int screenTag = -1; //模拟设备截图参数
	/**
	 * Also stays -1 until setEffect_flag runs.
	 */
	private int effect_flag = -1; //模拟设备锐化参数

	/**
	 * Takes only identity values. Every flag starts false, streamIndex starts at 0, and screenTag
	 * and effect_flag start at -1.
	 */
	public JVChannel(int index, int channel, String channelName) {
		this.index = index;
		this.channel = channel;
		this.channelName = channelName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	public boolean isVoiceCalling() {
		return isVoiceCalling;
	}

	public void setVoiceCalling(boolean isVoiceCalling) {
		this.isVoiceCalling = isVoiceCalling;
	}

	public boolean isListening() {
		return isListening;
	}

	public void setListening(boolean pIsListening) {
		isListening = pIsListening;
	}

	public int getStreamIndex() {
		return streamIndex;
	}

	public void setStreamIndex(int streamIndex) {
		this.streamIndex = streamIndex;
	}

	public boolean isRecordVideoing() {
		return isRecordVideoing;
	}

	public void setRecordVideoing(boolean isRecordVideoing) {
		this.isRecordVideoing = isRecordVideoing;
	}

	public boolean isConnecting() {
		return isConnecting;
	}

	public void setConnecting(boolean isConnecting) {
		this.isConnecting = isConnecting;
	}

	public int getScreenTag() {
		return screenTag;
	}

	public void setScreenTag(int screenTag) {
		this.screenTag = screenTag;
	}

	public int getEffect_flag() {
		return effect_flag;
	}

	public void setEffect_flag(int effect_flag) {
		this.effect_flag = effect_flag;
	}
	
}

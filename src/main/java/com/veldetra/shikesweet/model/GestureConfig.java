/*
 * Pairs a gesture key string with a flag saying whether that gesture may send lock commands; both
 * are set in the constructor and can be changed later through the setters.
 */
package com.veldetra.shikesweet.model;

public class GestureConfig {
	/**
	 * key:手势值，isUnlock：手势是否可以给锁发指令(布防，撤防，开关门)
	 */
	private String key;
	private boolean isUnlock;
	
	public GestureConfig(String key, boolean isUnlock) {
		this.key = key;
		this.isUnlock = isUnlock;
	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public boolean isUnlock() {
		return isUnlock;
	}
	public void setUnlock(boolean isUnlock) {
		this.isUnlock = isUnlock;
	}
}

package com.dratelor.base;

/**
 * Receives the camera SDK's callbacks (MyApplication.onJniNotify hands them to the current
 * screen).
 */
public interface IHandlerLikeNotify {
	void onNotify(int what, int arg1, int arg2, Object obj);
}

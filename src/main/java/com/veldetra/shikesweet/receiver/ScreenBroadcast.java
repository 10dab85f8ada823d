/*
 * setOnScreenStateListener stores the listener and registers this receiver for three system
 * actions. onReceive passes each of those actions to the stored listener. unregisterReceiver
 * clears the listener and unregisters, so the same Context should be used for both calls.
 */
package com.veldetra.shikesweet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on, screen off and unlock (user present) to one listener; registers itself when
 * the listener is set.
 */
public class ScreenBroadcast extends BroadcastReceiver {
	private OnScreenStateListener mScreenStateListener;

	public interface OnScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reads the field once into a local, so the listener checked for null is the same one that
		// is called, even if unregisterReceiver clears the field in between.
		OnScreenStateListener listener = mScreenStateListener;
		if (listener == null || intent == null) {
			return;
		}
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			listener.onScreenOn();
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			listener.onScreenOff();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			listener.onUserPresent();
		}
	}

	public void setOnScreenStateListener(Context context, OnScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(this, filter);
	}

	public void unregisterReceiver(Context context) {
		// Cleared before unregistering, so a broadcast already on its way is dropped by the null
		// check in onReceive.
		mScreenStateListener = null;
		try {
			context.unregisterReceiver(this);
		} catch (IllegalArgumentException ignored) {
			// never registered
		}
	}
}

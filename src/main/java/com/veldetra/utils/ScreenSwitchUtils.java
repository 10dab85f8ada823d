/*
 * Keeps one app-wide instance that tracks whether the screen is portrait and asks the activity
 * attached between start and stop for the matching orientation. Button toggles go through
 * setPortrait. Sensor readings also go through setPortrait if setUsedSensor(true) was called
 * before start. With no activity attached, only the flag changes.
 */
package com.veldetra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Switches the video screens between portrait and landscape, by button (toggleScreen) or, when
 * the sensor is used, by turning the phone.
 */
public class ScreenSwitchUtils {
	private static ScreenSwitchUtils instance;

	private final Context context;
	private Activity activity;
	private boolean usedSensor;
	private boolean portrait = true;
	private OrientationEventListener listener;

	private ScreenSwitchUtils(Context context) {
		this.context = context;
	}

	/**
	 * Holds the application context so the shared instance keeps no activity alive; the arguments
	 * of later calls are ignored.
	 */
	public static synchronized ScreenSwitchUtils init(Context context) {
		if (instance == null) {
			instance = new ScreenSwitchUtils(context.getApplicationContext());
		}
		return instance;
	}

	public void setUsedSensor(boolean usedSensor) {
		this.usedSensor = usedSensor;
	}

	/** Starts following the activity (from its onStart). */
	public void start(Activity activity) {
		this.activity = activity;
		// The flag is re-read from the activity's configuration on each start, so any orientation
		// other than landscape counts as portrait.
		portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		if (usedSensor && listener == null) {
			listener = new OrientationEventListener(context) {
				@Override
				public void onOrientationChanged(int degrees) {
					if (degrees == ORIENTATION_UNKNOWN) {
						return;
					}
					// Readings near 0 or 180 degrees count as portrait and all others as
					// landscape, with 45, 135, 225 and 315 themselves landscape; for example, 100
					// gives landscape.
					boolean upright = degrees < 45 || degrees > 315 || (degrees > 135 && degrees < 225);
					// Only a change requests a new orientation, so steady readings do not repeat
					// the request.
					if (upright != portrait) {
						setPortrait(upright);
					}
				}
			};
			listener.enable();
		}
	}

	/** Stops following it (from its onStop). */
	public void stop() {
		if (listener != null) {
			listener.disable();
			// The listener is cleared so that the next start with the sensor on builds and enables
			// a fresh one.
			listener = null;
		}
		activity = null;
	}

	public boolean isPortrait() {
		return portrait;
	}

	public void toggleScreen() {
		setPortrait(!portrait);
	}

	private void setPortrait(boolean portrait) {
		this.portrait = portrait;
		if (activity != null) {
			activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}

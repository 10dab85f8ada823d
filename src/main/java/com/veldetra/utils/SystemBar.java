/*
 * Sets an activity's status bar to a colour resource, and does nothing before API 21 or when there
 * is no activity or window.
 */
package com.veldetra.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Colours the status bar (API 21 and later).
 */
public class SystemBar {
	public static void systemBarColorChanged(Activity activity, int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity != null && activity.getWindow() != null) {
			// Without this flag the window does not draw the bar background, and setStatusBarColor
			// has no visible effect.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(GlobalUtil.getColor(activity, colorRes));
		}
	}
}

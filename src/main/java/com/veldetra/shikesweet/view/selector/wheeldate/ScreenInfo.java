package com.veldetra.shikesweet.view.selector.wheeldate;

import android.app.Activity;

/**
 * The size of an activity's screen.
 */
public class ScreenInfo {
    private final Activity activity;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
    }

    /** The screen height in pixels. */
    public int getHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}

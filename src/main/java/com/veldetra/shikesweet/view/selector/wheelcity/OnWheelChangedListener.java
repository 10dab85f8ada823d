package com.veldetra.shikesweet.view.selector.wheelcity;

/**
 * Told when the current item of a WheelViewCity changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelViewCity wheel, int oldValue, int newValue);
}

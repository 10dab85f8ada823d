package com.veldetra.shikesweet.view.materialdialoglibrary1;

import android.view.Gravity;

/**
 * Horizontal alignment of a MaterialDialog's content or list items.
 */
public enum GravityEnum {
    START(Gravity.START), CENTER(Gravity.CENTER_HORIZONTAL), END(Gravity.END);

    private final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }

    /** The android.view.Gravity value, combined with vertical centring. */
    public int getGravityInt() {
        return gravity | Gravity.CENTER_VERTICAL;
    }
}

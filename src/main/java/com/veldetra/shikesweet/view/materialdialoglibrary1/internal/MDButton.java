/*
 * Makes a centred, bold 15sp text button that takes clicks and focus, with its minimum size and
 * side padding scaled by screen density; when it is disabled, its alpha drops to 0.4.
 */
package com.veldetra.shikesweet.view.materialdialoglibrary1.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A MaterialDialog action button: a clickable text label, faded while disabled.
 */
public class MDButton extends TextView {

    public MDButton(Context context) {
        super(context);
        // Sizes are in dp and multiplied by density, then truncated by the int cast; at density 2
        // the 64 dp minimum width becomes 128 pixels.
        float d = context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setMinWidth((int) (64 * d));
        setMinHeight((int) (40 * d));
        setPadding((int) (12 * d), 0, (int) (12 * d), 0);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTypeface(Typeface.DEFAULT_BOLD);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}

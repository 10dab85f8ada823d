/*
 * Turns on indeterminate mode in the two-argument constructor, which the one-argument one
 * delegates to, so both construction paths produce an endlessly spinning bar.
 */
package com.veldetra.shikesweet.view.materialprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate (spinning) progress view.
 */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}

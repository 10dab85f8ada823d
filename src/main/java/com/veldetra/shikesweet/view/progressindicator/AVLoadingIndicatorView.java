/*
 * Shows a loading indicator as an indeterminate ProgressBar.
 */
package com.veldetra.shikesweet.view.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A loading indicator: an indeterminate (spinning) progress view.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indeterminate mode animates continuously and ignores any progress value.
        setIndeterminate(true);
    }
}

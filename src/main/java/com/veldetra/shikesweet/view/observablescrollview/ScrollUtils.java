package com.veldetra.shikesweet.view.observablescrollview;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Small helpers for scroll-driven effects.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /** Runs the runnable once, after the view's next layout. */
    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                runnable.run();
            }
        });
    }

    /** The value clamped to [minValue, maxValue]. */
    public static float getFloat(float value, float minValue, float maxValue) {
        return Math.min(maxValue, Math.max(minValue, value));
    }

    /** baseColor's RGB with the given alpha (0 transparent to 1 opaque). */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        return a | (baseColor & 0x00ffffff);
    }
}

/*
 * Wraps a ScrollView so listeners receive each scroll change along with the touch state that
 * caused it. A down event, seen either in interception or in the view's own touch handling,
 * records dragging, the first-scroll flag and the starting scroll position. Each scroll change
 * reports these flags. On up or cancel the flags are cleared and the direction is found by
 * comparing the current scroll position with the one saved at the down event.
 */
package com.veldetra.shikesweet.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes and touches to ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView {
    private ObservableScrollViewCallbacks callbacks;
    /**
     * True from a down event until the next up or cancel.
     */
    private boolean dragging;
    /**
     * Set on down and cleared after the first scroll report, so only the first change of a gesture
     * carries true.
     */
    private boolean firstScroll;
    /**
     * The scroll position when the finger went down, used to find the direction at the end of the
     * gesture.
     */
    private int downScrollY;

    public ObservableScrollView(Context context) {
        this(context, null);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int getCurrentScrollY() {
        return getScrollY();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            callbacks.onScrollChanged(t, firstScroll, dragging);
        }
        // Cleared even when no callback is set, so a callback attached later does not see a stale
        // first-scroll flag.
        firstScroll = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception sees the down event even when a child goes on to consume it, so gestures
        // that start on a child are tracked too.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Skips a second onDown when interception already handled this down event.
                if (!dragging) {
                    onDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                firstScroll = false;
                if (callbacks != null) {
                    int y = getScrollY();
                    // Example: a down at scrollY 100 and an up at 250 gives UP, an up at 40 gives
                    // DOWN, and an unchanged 100 gives STOP.
                    callbacks.onUpOrCancelMotionEvent(y > downScrollY ? ScrollState.UP
                            : y < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown() {
        dragging = true;
        firstScroll = true;
        downScrollY = getScrollY();
        if (callbacks != null) {
            callbacks.onDownMotionEvent();
        }
    }
}

package com.veldetra.shikesweet.view.observablescrollview;

/**
 * Told by ObservableScrollView about its scrolling and the touches that cause it.
 */
public interface ObservableScrollViewCallbacks {
    /**
     * @param scrollY     the new scroll position
     * @param firstScroll true for the first change after a touch went down
     * @param dragging    true while a finger is on the view
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}

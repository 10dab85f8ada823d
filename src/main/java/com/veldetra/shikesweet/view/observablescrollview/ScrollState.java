package com.veldetra.shikesweet.view.observablescrollview;

/**
 * Which way a scroll view was moved during the last touch: the content went up (scrollY grew),
 * down, or did not move.
 */
public enum ScrollState {
    STOP, UP, DOWN
}

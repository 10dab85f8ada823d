package com.veldetra.shikesweet.view.tablayout.listener;

/**
 * Told when the user taps a tab: another tab (onTabSelect) or the current one (onTabReselect).
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

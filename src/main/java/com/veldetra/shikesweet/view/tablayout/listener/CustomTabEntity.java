package com.veldetra.shikesweet.view.tablayout.listener;

/**
 * One tab of a CommonTabLayout: its title, icon and the icon's tint when selected and not.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabIcon();

    int getIconSelectedColor();

    int getIconUnselectedColor();
}

/*
 * Implements CustomTabEntity with a title, an icon, and icon colors for the selected and
 * unselected states, all set in the constructor. The fields are public, so other code can change
 * them after construction, and each getter returns the current field value.
 */
package com.veldetra.shikesweet.model;

import com.veldetra.shikesweet.view.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    public String title;
    public int icon;
    public int iconSelectedColor;
    public int iconUnselectedColor;
    
    public TabEntity(String title, int icon, int iconSelectedColor, int iconUnselectedColor) {
        this.title = title;
        this.icon = icon;
        this.iconSelectedColor = iconSelectedColor;
        this.iconUnselectedColor = iconUnselectedColor;
    }

	@Override
	public String getTabTitle() {
		return title;
	}

	@Override
	public int getTabIcon() {
		return icon;
	}

	@Override
	public int getIconSelectedColor() {
		return iconSelectedColor;
	}

	@Override
	public int getIconUnselectedColor() {
		return iconUnselectedColor;
	}
}

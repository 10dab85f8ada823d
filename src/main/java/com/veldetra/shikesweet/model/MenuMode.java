/*
 * Mutable bean for one menu row: a name, an int icon, a launch Intent, an icon color, a divider
 * flag, a top-divider flag, and an optional red dot with its message. Each field is read and
 * written only through its paired getter and setter, and no setter checks its input.
 */
package com.veldetra.shikesweet.model;

import android.content.Intent;

public class MenuMode {
	private String name;
	private int icon;
	private Intent intent;
	private boolean divider;
	/**
	 * Starts at -1 and keeps that value until setIconColor is called.
	 */
	private int iconColor = -1;
	private boolean topDivider;
	/**
	 * Defaults to "New", so a red dot enabled without calling setDotMsg still carries that
	 * message.
	 */
	private String dotMsg = "New";
	/**
	 * False by default; it is toggled separately from dotMsg, so changing the message alone does
	 * not show the dot.
	 */
	private boolean isShowRedDot;

	public boolean isShowRedDot() {
		return isShowRedDot;
	}

	public void setShowRedDot(boolean pIsShowRedDot) {
		isShowRedDot = pIsShowRedDot;
	}

	public boolean isTopDivider() {
		return topDivider;
	}

	public void setTopDivider(boolean topDivider) {
		this.topDivider = topDivider;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public boolean isDivider() {
		return divider;
	}

	public void setDivider(boolean divider) {
		this.divider = divider;
	}
	
	public int getIconColor() {
		return iconColor;
	}

	public void setIconColor(int iconColor) {
		this.iconColor = iconColor;
	}

	public String getDotMsg() {
		return dotMsg;
	}

	public void setDotMsg(String dotMsg) {
		this.dotMsg = dotMsg;
	}
	
	
}

/*
 * Serializable menu entry that keeps its name, int icon, Intent and icon color in public fields
 * with no accessors.
 */
package com.veldetra.shikesweet.model;

import android.content.Intent;

import java.io.Serializable;

public class JVMenuMode implements Serializable {

	private static final long serialVersionUID = 6893102268676842953L;
	
	public String name;
	public int icon;
	public Intent intent;
	public int iconColor;

}

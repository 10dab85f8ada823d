package com.veldetra.shikesweet.model;

/**
 * One line of the About screen: its text and what kind of contact it is.
 */
public class AboutInfoMode {
	private String name;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

package com.veldetra.shikesweet.pinyin4j.contacts;

/**
 * A searchable name (a city) with the pinyin readings of each of its characters.
 */
public class Contacts {
	private final String name;
	/** per character: its readings in lower case without tones (the character itself if none) */
	final String[][] readings;

	Contacts(String name, String[][] readings) {
		this.name = name;
		this.readings = readings;
	}

	public String getName() {
		return name;
	}
}

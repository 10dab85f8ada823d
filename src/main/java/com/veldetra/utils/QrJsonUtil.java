package com.veldetra.utils;

import com.google.gson.Gson;

/**
 * JSON over Gson: keys are the Java field names, and classes without a no-arg constructor are
 * read too.
 */
public class QrJsonUtil {
	private static final Gson GSON = new Gson();

	public static String toJson(Object o) {
		return GSON.toJson(o);
	}

	/** Null when the text is blank or does not parse into the class. */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}

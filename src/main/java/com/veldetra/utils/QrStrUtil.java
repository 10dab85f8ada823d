package com.veldetra.utils;

import java.util.regex.Pattern;

/**
 * String checks used by the forms.
 */
public class QrStrUtil {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/** Null, empty or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String parseEmpty(String s) {
		return s == null ? "" : s;
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isMobileNo(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}
}

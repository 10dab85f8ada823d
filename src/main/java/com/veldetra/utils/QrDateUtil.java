package com.veldetra.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting.
 */
public class QrDateUtil {

	/** Null when the text does not match the format. */
	public static Date getDateByFormat(String date, String format) {
		try {
			return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/** The date moved by offset units of the Calendar field, in the same format; null if unparsable. */
	public static String getStringByOffset(String date, String format, int calendarField, int offset) {
		Date d = getDateByFormat(date, format);
		if (d == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(calendarField, offset);
		return new SimpleDateFormat(format, Locale.getDefault()).format(c.getTime());
	}

	public static String getStringByFormat(long millis, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
	}

	/** Like getStringByFormat; with followSystem, a 12-hour system setting turns HH into hh + am/pm. */
	public static String getCurrentTime(Context context, long millis, String format, boolean followSystem) {
		if (followSystem && format.contains("HH") && !DateFormat.is24HourFormat(context)) {
			format = format.replace("HH", "hh") + " a";
		}
		return getStringByFormat(millis, format);
	}

	/** A span of milliseconds as hours:minutes:seconds (hours not capped at 24). */
	public static String millisecondToHours(long millis) {
		long s = Math.max(millis, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}
}

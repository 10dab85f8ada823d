package com.veldetra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value in the SharedPreferences file of the given name; the value's type
 * (String, Integer, Boolean, Long, Float) picks the accessor.
 */
public class SPUtil {

	public static void setParam(Context context, String file, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	/** The stored value, or def when there is none; of def's type. */
	public static Object getParam(Context context, String file, String key, Object def) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		if (def instanceof Integer) {
			return sp.getInt(key, (Integer) def);
		} else if (def instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) def);
		} else if (def instanceof Long) {
			return sp.getLong(key, (Long) def);
		} else if (def instanceof Float) {
			return sp.getFloat(key, (Float) def);
		}
		return sp.getString(key, def == null ? null : def.toString());
	}
}

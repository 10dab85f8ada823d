package com.veldetra.shikesweet.pinyin4j.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * City search by Chinese text, full pinyin, initials or a mix ("bj", "beij", "beijing" find
 * 北京): loads the cities of the city database once and filters them into mSearchContacts.
 */
public class ContactsHelper {
	/** The results of the last search; always the same list, which the search screen's adapter holds. */
	public static List<Contacts> mSearchContacts = new ArrayList<>();

	private static ContactsHelper instance;
	private final List<Contacts> baseContacts = new ArrayList<>();

	private ContactsHelper() {
	}

	public static synchronized ContactsHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ContactsHelper();
		}
		return instance;
	}

	public List<Contacts> getBaseContacts() {
		return baseContacts;
	}

	/** Loads the city names of table T_City from the database file; nothing if it is not there yet. */
	public synchronized void startLoadContacts(String dbPath) {
		Set<String> names = new LinkedHashSet<>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
			cursor = db.rawQuery("SELECT CityName FROM T_City ORDER BY NameSort", null);
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				if (name != null && !name.trim().isEmpty()) {
					names.add(name.trim());
				}
			}
		} catch (Exception e) {
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		baseContacts.clear();
		for (String name : names) {
			String[][] readings = new String[name.length()][];
			for (int i = 0; i < name.length(); i++) {
				readings[i] = readingsOf(name.charAt(i), format);
			}
			baseContacts.add(new Contacts(name, readings));
		}
	}

	/** Null or blank lists every city; other input keeps the cities it matches. */
	public void parseQwertyInputSearchContacts(String input) {
		mSearchContacts.clear();
		if (input == null || input.trim().isEmpty()) {
			mSearchContacts.addAll(baseContacts);
			return;
		}
		String query = input.replace(" ", "").toLowerCase(Locale.US);
		for (Contacts contacts : baseContacts) {
			if (contacts.getName().contains(input.trim()) || matches(contacts.readings, 0, query)) {
				mSearchContacts.add(contacts);
			}
		}
	}

	/** Whether query spells the characters from index i on, each by its full reading or its initial. */
	private static boolean matches(String[][] readings, int i, String query) {
		if (query.isEmpty()) {
			return true;
		}
		if (i >= readings.length) {
			return false;
		}
		for (String reading : readings[i]) {
			if (reading.startsWith(query)) {
				return true;
			}
			if (query.startsWith(reading) && matches(readings, i + 1, query.substring(reading.length()))) {
				return true;
			}
			if (query.charAt(0) == reading.charAt(0) && matches(readings, i + 1, query.substring(1))) {
				return true;
			}
		}
		return false;
	}

	private static String[] readingsOf(char c, HanyuPinyinOutputFormat format) {
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (all != null && all.length > 0) {
				return new LinkedHashSet<>(Arrays.asList(all)).toArray(new String[0]);
			}
		} catch (Exception ignored) {
			// not a Chinese character
		}
		return new String[]{String.valueOf(c).toLowerCase(Locale.US)};
	}
}

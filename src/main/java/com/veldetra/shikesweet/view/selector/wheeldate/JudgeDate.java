package com.veldetra.shikesweet.view.selector.wheeldate;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks date strings against a SimpleDateFormat pattern.
 */
public final class JudgeDate {

    private JudgeDate() {
    }

    /** Whether the text is a real date in the pattern (e.g. "2017-2-30" is not). */
    public static boolean isDate(String text, String pattern) {
        if (text == null || pattern == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        try {
            format.parse(text);
            ParsePosition position = new ParsePosition(0);
            format.parse(text, position);
            return position.getIndex() == text.length();
        } catch (ParseException e) {
            return false;
        }
    }
}

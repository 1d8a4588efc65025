package com.zalvavel.instrumentedtest.gradleplugin.model;

/**
 * String helpers for the configuration summaries.
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        // A string of spaces is not empty here; only null and zero length count.
        return text == null || text.length() == 0;
    }

    /**
     * Appends "key: value" on a line of its own, with the value's toString, and nothing when the
     * value is null. A line break separates it from what the builder already holds.
     */
    public static void appendNotNull(StringBuilder sb, String key, Object value) {
        if (value == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('\n');
        }
        // With "a: 1" already held, key b and value 2 give "a: 1\nb: 2".
        sb.append(key).append(": ").append(value);
    }
}

package com.garmetor.vendor.indexlistview;

import java.util.Locale;

/**
 * Matches an index letter against the start of a list item's text.
 */
public class StringMatcher {

    /**
     * True when value starts with keyword, ignoring case; false when either is null or empty.
     */
    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null || keyword.length() == 0) {
            return false;
        }
        return value.toLowerCase(Locale.ROOT).startsWith(keyword.toLowerCase(Locale.ROOT));
    }
}

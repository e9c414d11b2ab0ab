package com.yy.mobile.util;

/** Stand-in for the host app's string helpers: emptiness checks and parsing that never throws. */

/** Static string helpers. */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when s is null or has no characters. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Parses a decimal int (surrounding whitespace ignored); 0 when s is null or not a number. */
    public static int safeParseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Parses a decimal long (surrounding whitespace ignored); 0 when s is null or not a number. */
    public static long safeParseLong(String s) {
        if (s == null) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}

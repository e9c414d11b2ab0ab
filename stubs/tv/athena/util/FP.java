package tv.athena.util;

/** Stand-in for the framework's collection/string helpers: null-or-empty checks. */

/** Static helpers. */
public final class FP {

    private FP() {
    }

    /** True when s is null or has no characters. */
    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}

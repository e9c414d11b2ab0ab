package com.yy.mobile.util;

/** Stand-in for the host app's Base64 helper: decodes standard Base64 text with java.util.Base64. */

import java.util.Base64;

/**
 * Base64 decoding. Line breaks and other whitespace in the input are ignored; any other
 * character outside the Base64 alphabet makes {@link #decode} throw IllegalArgumentException.
 */
public final class Base64Utils {

    /** Default flags: the standard alphabet, padding optional. */
    public static final int DEFAULT = 0;

    private Base64Utils() {
    }

    /**
     * Decodes Base64 text.
     *
     * @param str   the encoded text
     * @param flags only {@link #DEFAULT} is supported
     * @return the decoded bytes
     * @throws IllegalArgumentException if str is null or is not valid Base64
     */
    public static byte[] decode(String str, int flags) {
        if (str == null) {
            throw new IllegalArgumentException("input is null");
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                sb.append(c);
            }
        }
        return Base64.getDecoder().decode(sb.toString());
    }
}

package com.yyproto.utils;

/** Stand-in for the protocol SDK's collection helpers: null-or-empty checks. */

import java.util.Map;

/** Static collection helpers. */
public final class FP {

    private FP() {
    }

    /** True when map is null or has no entries. */
    public static boolean empty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}

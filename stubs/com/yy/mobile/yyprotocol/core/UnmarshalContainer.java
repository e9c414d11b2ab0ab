package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the host protocol library's container reader: the reverse of {@link MarshalContainer}. */
public class UnmarshalContainer {

    /** Reads a uint32 entry count, then that many key/value strings into {@code out}. */
    public static void unmarshalMapStringString(Unpack unpack, Map<String, String> out) {
        long count = unpack.popUint32().toLong();
        for (long i = 0; i < count; i++) {
            String key = unpack.popString();
            String value = unpack.popString();
            out.put(key, value);
        }
    }

    /** Reads a uint32 map count, then that many maps, each added to {@code out} as a HashMap. */
    public static void unmarshalColMapStringString(Unpack unpack, Collection<Map<String, String>> out) {
        long count = unpack.popUint32().toLong();
        for (long i = 0; i < count; i++) {
            HashMap<String, String> map = new HashMap<>();
            unmarshalMapStringString(unpack, map);
            out.add(map);
        }
    }
}

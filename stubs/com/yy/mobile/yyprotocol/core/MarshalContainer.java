package com.yy.mobile.yyprotocol.core;

import java.util.Map;

/** Stand-in for the host protocol library's container writer. */
public class MarshalContainer {

    /** Writes a uint32 entry count, then each key and value as strings. */
    public static void marshalMapStringString(Pack pack, Map<String, String> map) {
        if (map == null) {
            pack.push(new Uint32(0));
            return;
        }
        pack.push(new Uint32(map.size()));
        for (Map.Entry<String, String> e : map.entrySet()) {
            pack.push(e.getKey());
            pack.push(e.getValue());
        }
    }
}

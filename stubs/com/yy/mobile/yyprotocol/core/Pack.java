package com.yy.mobile.yyprotocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host protocol library's writer. Little-endian: Uint32 = 4 bytes, Uint64 = 8 bytes,
 * String = uint16 byte length followed by the UTF-8 bytes.
 */
public class Pack {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Pack() {
    }

    public Pack push(Uint32 v) {
        writeLE(v.toInt() & 0xFFFFFFFFL, 4);
        return this;
    }

    public Pack push(Uint64 v) {
        writeLE(v.toLong(), 8);
        return this;
    }

    public Pack push(String s) {
        byte[] utf8 = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        if (utf8.length > 0xFFFF) {
            throw new IllegalArgumentException("string longer than 65535 bytes: " + utf8.length);
        }
        writeLE(utf8.length, 2);
        out.write(utf8, 0, utf8.length);
        return this;
    }

    /** Everything pushed so far. */
    public byte[] toBytes() {
        return out.toByteArray();
    }

    private void writeLE(long v, int size) {
        for (int i = 0; i < size; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }
}

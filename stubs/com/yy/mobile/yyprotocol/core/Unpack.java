package com.yy.mobile.yyprotocol.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host protocol library's reader: the exact reverse of {@link Pack}. Reading past
 * the end throws java.nio.BufferUnderflowException.
 */
public class Unpack {
    private final ByteBuffer buf;

    public Unpack(byte[] bytes) {
        buf = ByteBuffer.wrap(bytes == null ? new byte[0] : bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public Uint32 popUint32() {
        return new Uint32(buf.getInt());
    }

    public Uint64 popUint64() {
        return new Uint64(buf.getLong());
    }

    public String popString() {
        int len = buf.getShort() & 0xFFFF;
        byte[] utf8 = new byte[len];
        buf.get(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }
}

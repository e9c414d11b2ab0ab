package com.yy.mobile.yyprotocol.core;

/** Stand-in for the host protocol library's unsigned 64-bit value (held in a long, compared by value). */
public class Uint64 {
    private final long value;

    public Uint64(long value) {
        this.value = value;
    }

    /** Same as {@code new Uint64(value)}. */
    public static Uint64 toUInt(long value) {
        return new Uint64(value);
    }

    /** The raw 64 bits as a long. */
    public long toLong() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint64 && ((Uint64) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return Long.toUnsignedString(value);
    }
}

package com.yy.mobile.yyprotocol.core;

/** Stand-in for the host protocol library's unsigned 32-bit value (held in an int, compared by value). */
public class Uint32 {
    private final int value;

    public Uint32(int value) {
        this.value = value;
    }

    /** Same as {@code new Uint32(value)}. */
    public static Uint32 toUInt(int value) {
        return new Uint32(value);
    }

    /** The raw 32 bits as an int. */
    public int toInt() {
        return value;
    }

    /** The unsigned value (0 .. 2^32-1). */
    public long toLong() {
        return value & 0xFFFFFFFFL;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint32 && ((Uint32) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Long.toString(toLong());
    }
}

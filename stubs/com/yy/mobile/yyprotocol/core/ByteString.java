package com.yy.mobile.yyprotocol.core;

/** Stand-in for the host protocol library's byte holder: the marshalled body of one packet. */
public class ByteString {
    private byte[] bytes;

    public ByteString() {
        this(new byte[0]);
    }

    public ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}

package com.yymobile.core.ent.protos;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * Stand-in for the host's base protocol message: holds the (max, min) type pair; subclasses override
 * toString(ByteString) (requests) or unString(ByteString) (responses and notices).
 */
public class EntProtocolAdapter implements IEntProtocol {
    private final Uint32 maxType;
    private final Uint32 minType;

    public EntProtocolAdapter(Uint32 maxType, Uint32 minType) {
        this.maxType = maxType;
        this.minType = minType;
    }

    @Override
    public Uint32 getMaxType() {
        return maxType;
    }

    @Override
    public Uint32 getMinType() {
        return minType;
    }

    /** No body by default. */
    @Override
    public void toString(ByteString bs) {
    }

    /** No body by default. */
    @Override
    public void unString(ByteString bs) {
    }
}

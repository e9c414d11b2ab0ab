package com.yymobile.core.ent.protos;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint32;

/** Stand-in for the host's protocol-message contract: a (max, min) type pair and its body codec. */
public interface IEntProtocol {
    Uint32 getMaxType();

    Uint32 getMinType();

    /** Writes this message's body into {@code bs}. */
    void toString(ByteString bs);

    /** Reads this message's body from {@code bs}. */
    void unString(ByteString bs);
}

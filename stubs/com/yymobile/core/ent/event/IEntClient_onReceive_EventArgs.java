package com.yymobile.core.ent.event;

import com.yymobile.core.ent.protos.IEntProtocol;

/** Stand-in for the host's bus event "a protocol message arrived from the game server". */
public class IEntClient_onReceive_EventArgs {
    private final IEntProtocol protocol;

    public IEntClient_onReceive_EventArgs(IEntProtocol protocol) {
        this.protocol = protocol;
    }

    public IEntProtocol getProtocol() {
        return protocol;
    }
}

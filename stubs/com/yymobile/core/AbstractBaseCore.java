package com.yymobile.core;

import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.RxBus;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yymobile.core.ent.EntTransport;
import com.yymobile.core.ent.event.IEntClient_onReceive_EventArgs;
import com.yymobile.core.ent.protos.IEntProtocol;

import io.reactivex.Flowable;

/**
 * Stand-in for the host's base core: sends protocol requests through {@link EntTransport} and waits
 * for responses on the default RxBus.
 */
public class AbstractBaseCore implements IBaseCore, EventCompat {

    public AbstractBaseCore() {
    }

    @Override
    public void onEventBind() {
    }

    @Override
    public void onEventUnBind() {
    }

    /** Marshals {@code req} and hands it to the transport. */
    public void sendEntRequest(IEntProtocol req) {
        transmit(req);
    }

    /**
     * Sends {@code req}; the result emits the first {@code rspClass} message received after the send,
     * then completes. It listens from the send on, so a later subscriber still gets that message.
     */
    public <T extends IEntProtocol> Flowable<T> sendEntRequest(Class<T> rspClass, IEntProtocol req) {
        Flowable<T> response = RxBus.getDefault()
                .register(IEntClient_onReceive_EventArgs.class, true)
                .map(IEntClient_onReceive_EventArgs::getProtocol)
                .filter(rspClass::isInstance)
                .map(rspClass::cast)
                .take(1)
                .replay(1)
                .autoConnect(0);
        transmit(req);
        return response;
    }

    private static void transmit(IEntProtocol req) {
        ByteString bs = new ByteString();
        req.toString(bs);
        byte[] bytes = bs.getBytes() == null ? new byte[0] : bs.getBytes();
        EntTransport.send(req.getMaxType().toLong(), req.getMinType().toLong(), bytes, req);
    }
}

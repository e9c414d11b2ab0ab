package com.yymobile.core.ent;

/** Stands in for the host's link to the game server: records sent packets and delivers injected ones. */

import com.yy.mobile.RxBus;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yymobile.core.AbstractBaseCore;
import com.yymobile.core.ent.event.IEntClient_onReceive_EventArgs;
import com.yymobile.core.ent.protos.IEntProtocol;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No server is behind it. Requests are kept in {@link #sent()}; the example host or a test answers
 * with {@link #inject}, which parses the bytes into the registered message class, posts it on the
 * default RxBus and hands it to the core registered for its max type.
 */
public final class EntTransport {
    private static final String TAG = "EntTransport";
    private static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<>());

    /** One packet the plug-in sent. */
    public static final class Sent {
        public final long maxType;
        public final long minType;
        public final byte[] bytes;
        public final IEntProtocol request;

        Sent(long maxType, long minType, byte[] bytes, IEntProtocol request) {
            this.maxType = maxType;
            this.minType = minType;
            this.bytes = bytes;
            this.request = request;
        }
    }

    private EntTransport() {
    }

    /** Records one outgoing packet. */
    public static void send(long maxType, long minType, byte[] bytes, IEntProtocol request) {
        MLog.info(TAG, "send max=%d min=%d len=%d %s", maxType, minType, bytes.length, request);
        SENT.add(new Sent(maxType, minType, bytes, request));
    }

    /** A copy of everything sent so far, oldest first. */
    public static List<Sent> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static void clearSent() {
        SENT.clear();
    }

    /** Delivers a packet as if the server had sent it. Unknown (max, min) pairs are logged and dropped. */
    public static void inject(long maxType, long minType, byte[] bytes) {
        IEntProtocol protocol = ProtosMapper.newProtocol(maxType, minType);
        if (protocol == null) {
            MLog.warn(TAG, "inject: no protocol registered for max=%d min=%d", maxType, minType);
            return;
        }
        protocol.unString(new ByteString(bytes));
        IEntClient_onReceive_EventArgs event = new IEntClient_onReceive_EventArgs(protocol);
        RxBus.getDefault().post(event);

        AbstractBaseCore core = ProtosMapper.getAbstractCore(maxType);
        if (core == null) {
            return;
        }
        try {
            Method m = core.getClass().getMethod("onProtocolSuccess", IEntClient_onReceive_EventArgs.class);
            m.invoke(core, event);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            MLog.warn(TAG, "inject: %s has no public onProtocolSuccess", core.getClass().getName());
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}

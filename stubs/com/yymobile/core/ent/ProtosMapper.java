package com.yymobile.core.ent;

import com.yy.mobile.util.log.MLog;
import com.yymobile.core.AbstractBaseCore;
import com.yymobile.core.ent.protos.IEntProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's protocol registry: maps a (max, min) type pair to its message class and a
 * max type to the core that handles it.
 */
public class ProtosMapper {
    private static final String TAG = "ProtosMapper";
    private static final Map<Long, Class<? extends IEntProtocol>> PROTOCOLS = new ConcurrentHashMap<>();
    private static final Map<Long, AbstractBaseCore> CORES = new ConcurrentHashMap<>();

    /** Registers each class under the (max, min) pair read from a no-arg instance of it. */
    public static void add(Class<?>... classes) {
        for (Class<?> cls : classes) {
            try {
                IEntProtocol proto = (IEntProtocol) cls.getDeclaredConstructor().newInstance();
                PROTOCOLS.put(key(proto.getMaxType().toLong(), proto.getMinType().toLong()),
                        cls.asSubclass(IEntProtocol.class));
            } catch (ReflectiveOperationException e) {
                MLog.error(TAG, "add: cannot instantiate %s", cls.getName(), e);
            }
        }
    }

    /** Makes {@code core} the receiver of every message of {@code maxType}. */
    public static void registerAbstractCore(long maxType, AbstractBaseCore core) {
        CORES.put(maxType, core);
    }

    /** A new instance of the class registered for (max, min), or null when none is. */
    public static IEntProtocol newProtocol(long maxType, long minType) {
        Class<? extends IEntProtocol> cls = PROTOCOLS.get(key(maxType, minType));
        if (cls == null) {
            return null;
        }
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            MLog.error(TAG, "newProtocol: cannot instantiate %s", cls.getName(), e);
            return null;
        }
    }

    /** The core registered for {@code maxType}, or null. */
    public static AbstractBaseCore getAbstractCore(long maxType) {
        return CORES.get(maxType);
    }

    private static Long key(long maxType, long minType) {
        return (maxType << 32) | (minType & 0xFFFFFFFFL);
    }
}

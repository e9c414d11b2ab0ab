package com.yymobile.core;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's core locator: finds a core interface's implementation in the registered
 * DartsFactory maps (first factory that maps it wins).
 */
public class CoreFactory {
    private static final CopyOnWriteArrayList<DartsFactory> FACTORIES = new CopyOnWriteArrayList<>();

    /** The implementation registered for {@code cls}, or null when no factory maps it. */
    public static <T> T getCore(Class<T> cls) {
        for (DartsFactory factory : FACTORIES) {
            Map<Class, Darts> map = factory.getDartsMap();
            Darts darts = map == null ? null : map.get(cls);
            if (darts != null) {
                return cls.cast(darts.getImpl());
            }
        }
        return null;
    }

    public static void addDartsFactory(DartsFactory factory) {
        if (factory != null) {
            FACTORIES.addIfAbsent(factory);
        }
    }
}

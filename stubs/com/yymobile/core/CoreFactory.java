package com.yymobile.core;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;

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
            Darts darts = factory.getDartsMap().get(cls);
            if (darts != null) {
                return cls.cast(darts.getImpl());
            }
        }
        return null;
    }

    public static void addDartsFactory(DartsFactory factory) {
        FACTORIES.addIfAbsent(factory);
    }
}

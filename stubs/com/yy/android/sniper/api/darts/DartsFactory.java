package com.yy.android.sniper.api.darts;

import java.util.Map;

/** Stand-in for the host SDK's core registry contract: maps core interfaces to their implementations. */
public interface DartsFactory {
    Map<Class, Darts> getDartsMap();

    String getDartsFactoryName();
}

package com.yy.mobile.ylink.bridge;

/** Stand-in for the host's API registry: the host registers an implementation per API type, the plug-in looks it up. */

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoreApiManager {

    private static final CoreApiManager INSTANCE = new CoreApiManager();

    private final Map<Class<?>, Object> apis = new ConcurrentHashMap<>();

    public static CoreApiManager getInstance() {
        return INSTANCE;
    }

    /** The implementation registered for {@code apiClass}, or null. */
    public <T> T getApi(Class<T> apiClass) {
        return apiClass.cast(apis.get(apiClass));
    }

    /** Registers {@code impl} for {@code apiClass}; null removes the registration. */
    public <T> void registerApi(Class<T> apiClass, T impl) {
        if (impl == null) {
            apis.remove(apiClass);
        } else {
            apis.put(apiClass, impl);
        }
    }
}

package com.yymobile.core;

/** Stand-in for the host's older core locator; resolves cores through {@link CoreFactory}. */
public class ICoreManagerBase {

    public static <T> T getCore(Class<T> cls) {
        return CoreFactory.getCore(cls);
    }
}

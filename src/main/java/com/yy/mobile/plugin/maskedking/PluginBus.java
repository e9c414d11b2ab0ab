/*
 * A process-wide singleton around one RxBus, created under this plugin's bus name when the enum
 * constant initializes.
 */
package com.yy.mobile.plugin.maskedking;

import com.yy.mobile.RxBus;

public enum PluginBus {

    INSTANCE;

    public static final String PLUGIN_BUS_NAME = "plugin_maskedking";
    private final RxBus mActualPluginBus;
    PluginBus() {
        mActualPluginBus = RxBus.create(0, PLUGIN_BUS_NAME);
    }

    public RxBus get() {
        return mActualPluginBus;
    }
}

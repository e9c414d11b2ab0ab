package com.yy.android.sniper.api.event;

import com.yy.mobile.RxBus;

/** Stand-in for the host SDK's event API: looks up a plug-in bus by the name it was created with. */
public class EventApi {
    public static Object getPluginBus(String name) {
        return RxBus.getBus(name);
    }
}

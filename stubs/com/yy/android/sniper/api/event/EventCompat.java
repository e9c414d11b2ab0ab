package com.yy.android.sniper.api.event;

/** Stand-in for the host SDK's event-binding contract: the common type of every binder target. */
public interface EventCompat {
    void onEventBind();

    void onEventUnBind();
}

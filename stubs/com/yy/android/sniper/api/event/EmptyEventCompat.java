package com.yy.android.sniper.api.event;

/** Stand-in for the host SDK's base of classes that bind bus events; binding is done by subclasses. */
public class EmptyEventCompat implements EventCompat {
    @Override
    public void onEventBind() {
    }

    @Override
    public void onEventUnBind() {
    }
}

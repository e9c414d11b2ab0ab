package com.yy.android.sniper.api.event;

/** Stand-in for the host SDK's event binder: binds a target's bus subscriptions and drops them. */
public interface EventBinder {
    void bindEvent(Object target);

    void unBindEvent();
}

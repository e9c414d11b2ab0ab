package com.yy.mobile.liveapi.disco;

/** Stand-in for the host app's bus event asking the live room to refresh whether its rotate button is shown. */
public class NotifyRotateBtnVisibilityEvent {

    public NotifyRotateBtnVisibilityEvent() {
    }
}

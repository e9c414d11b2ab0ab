package com.yy.mobile.plugin.main.events;

/** Stand-in for the host app's bus event answering a request to follow (subscribe to) an anchor. */
public class ISubscribeClient_onSubscribeResult_EventArgs {

    private final long anchorUid;
    private final boolean success;

    public ISubscribeClient_onSubscribeResult_EventArgs(long anchorUid, boolean success) {
        this.anchorUid = anchorUid;
        this.success = success;
    }

    public long getAnchorUid() {
        return anchorUid;
    }

    /** Named getSuccess (not isSuccess) so Kotlin reads it as {@code event.success}. */
    public boolean getSuccess() {
        return success;
    }
}

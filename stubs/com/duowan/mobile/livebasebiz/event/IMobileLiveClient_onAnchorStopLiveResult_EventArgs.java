package com.duowan.mobile.livebasebiz.event;

/** Stand-in for the host app's bus event saying the anchor's live broadcast has stopped (posted by the example host or a test). */
public class IMobileLiveClient_onAnchorStopLiveResult_EventArgs {

    public IMobileLiveClient_onAnchorStopLiveResult_EventArgs() {
    }
}

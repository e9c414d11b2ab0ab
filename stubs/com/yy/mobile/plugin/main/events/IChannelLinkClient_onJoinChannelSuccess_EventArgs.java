package com.yy.mobile.plugin.main.events;

/** Stand-in for the host app's bus event saying the user joined a channel (posted by the example host or a test). */
public class IChannelLinkClient_onJoinChannelSuccess_EventArgs {

    public IChannelLinkClient_onJoinChannelSuccess_EventArgs() {
    }
}

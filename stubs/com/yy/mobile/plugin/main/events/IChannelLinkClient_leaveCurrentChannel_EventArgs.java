package com.yy.mobile.plugin.main.events;

/** Stand-in for the host app's bus event saying the user left the current channel (posted by the example host or a test). */
public class IChannelLinkClient_leaveCurrentChannel_EventArgs {

    public IChannelLinkClient_leaveCurrentChannel_EventArgs() {
    }
}

package com.duowan.mobile.basemedia.api.channel.reqaction;

/** Stand-in for the host app's request to connect (or disconnect) the public chat of other channels; the plug-in hands it to YYStore.dispatch. */

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConnectMultiChannelMessageAction {

    private final boolean enable;
    private final List<Long> channelList;

    /**
     * @param enable      true to connect the public chat to the given channels, false to disconnect
     * @param channelList sub channel ids to connect to; may be null (the plug-in passes null when disabling)
     */
    public ConnectMultiChannelMessageAction(boolean enable, List<Long> channelList) {
        this.enable = enable;
        this.channelList = channelList == null ? null : Collections.unmodifiableList(new ArrayList<>(channelList));
    }

    public boolean isEnable() {
        return enable;
    }

    /** The channels as given (copied), or null if null was given. */
    public List<Long> getChannelList() {
        return channelList;
    }

    @Override
    public String toString() {
        return "ConnectMultiChannelMessageAction(enable=" + enable + ", channelList=" + channelList + ")";
    }
}

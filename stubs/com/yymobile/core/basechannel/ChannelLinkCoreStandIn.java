package com.yymobile.core.basechannel;

/** Stand-in implementation of the host's channel link core: the top-mic uid the host or a test sets. */
public class ChannelLinkCoreStandIn implements IChannelLinkCore {

    private volatile long currentTopMicId;

    @Override
    public long getCurrentTopMicId() {
        return currentTopMicId;
    }

    public void setCurrentTopMicId(long uid) {
        this.currentTopMicId = uid;
    }
}

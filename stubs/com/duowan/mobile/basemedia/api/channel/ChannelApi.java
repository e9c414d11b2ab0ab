package com.duowan.mobile.basemedia.api.channel;

/** Stand-in for the host app's channel service: the channel the user is in now (set by the example host or a test). */
public class ChannelApi {

    private volatile long currentTopMicId;
    private volatile ChannelInfo currentChannelInfo = new ChannelInfo(0L);

    /** Uid of the anchor on the channel's top mic; 0 when nobody is there. */
    public long getCurrentTopMicId() {
        return currentTopMicId;
    }

    public void setCurrentTopMicId(long currentTopMicId) {
        this.currentTopMicId = currentTopMicId;
    }

    /** The current channel; never null (no channel: sub channel id 0). */
    public ChannelInfo getCurrentChannelInfo() {
        return currentChannelInfo;
    }

    public void setCurrentChannelInfo(ChannelInfo currentChannelInfo) {
        this.currentChannelInfo = currentChannelInfo != null ? currentChannelInfo : new ChannelInfo(0L);
    }

    /** Ids of a channel (only the sub channel id is read by the plug-in). */
    public static class ChannelInfo {
        public long subSid;

        public ChannelInfo(long subSid) {
            this.subSid = subSid;
        }

        @Override
        public String toString() {
            return "ChannelInfo(subSid=" + subSid + ")";
        }
    }

    /** Gives the one channel service of the host. */
    public static final class Factory {
        private static final ChannelApi INSTANCE = new ChannelApi();

        private Factory() {
        }

        public static ChannelApi get() {
            return INSTANCE;
        }
    }
}

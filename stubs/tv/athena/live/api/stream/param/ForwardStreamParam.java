package tv.athena.live.api.stream.param;

/** Stand-in for the streaming SDK's forward request: which channels to forward the anchor's stream to, with biz type and info. */

import java.util.List;
import java.util.Map;

import tv.athena.live.api.entity.ChannelNum;

public class ForwardStreamParam {

    /** Channels to forward to. */
    public List<ChannelNum> channelNum;

    /** Business type of the forwarding. */
    public int type;

    /** Business info sent along. */
    public Map<String, Object> extraMap;

    public ForwardStreamParam() {
    }

    @Override
    public String toString() {
        return "ForwardStreamParam(channelNum=" + channelNum + ", type=" + type + ", extraMap=" + extraMap + ")";
    }
}

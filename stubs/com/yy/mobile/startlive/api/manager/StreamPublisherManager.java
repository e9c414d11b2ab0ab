package com.yy.mobile.startlive.api.manager;

/** Stand-in for the anchor's stream publisher (device/server): records forwarding and business info, calls back handlers. */

import com.yy.mobile.startlive.api.anchor.DefaultPublisherEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.athena.live.api.entity.ChannelNum;
import tv.athena.live.api.stream.param.ForwardStreamParam;
import tv.athena.live.streamanagerchor.Publisher.VideoState;

/**
 * Stand-in for the anchor's stream publisher (a device/server here): no streaming. It keeps the
 * video state (set by the host or a test), the channels being forwarded to and the business info
 * last sent, and calls back the registered handlers when told that publishing succeeded.
 */
public class StreamPublisherManager {

    /** Stream type of the video stream in onPublishSuccess. */
    public static final int STREAM_TYPE_VIDEO = 2;

    private static final StreamPublisherManager INSTANCE = new StreamPublisherManager();

    private final List<DefaultPublisherEventHandler> handlers = new CopyOnWriteArrayList<>();
    private VideoState videoState = VideoState.Idle;
    private List<ChannelNum> forwardedChannels = Collections.emptyList();
    private Map<String, Object> buzInfo;

    public static StreamPublisherManager getInstance() {
        return INSTANCE;
    }

    public void addPublisherEventHandler(DefaultPublisherEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized VideoState getVideoState() {
        return videoState;
    }

    public synchronized void setVideoState(VideoState state) {
        this.videoState = state;
    }

    /**
     * Reports that a stream started publishing: for {@link #STREAM_TYPE_VIDEO} the video state
     * becomes Publishing first; then every handler gets onPublishSuccess(streamType).
     */
    public void notifyPublishSuccess(int streamType) {
        if (streamType == STREAM_TYPE_VIDEO) {
            setVideoState(VideoState.Publishing);
        }
        for (DefaultPublisherEventHandler handler : handlers) {
            handler.onPublishSuccess(streamType);
        }
    }

    /** Starts forwarding to the param's channels (replacing any earlier set); its extraMap becomes the business info. */
    public synchronized void startForwardChannels(ForwardStreamParam param) {
        forwardedChannels = param == null || param.channelNum == null ? Collections.<ChannelNum>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(param.channelNum));
        if (param != null && param.extraMap != null) {
            buzInfo = param.extraMap;
        }
    }

    public synchronized void stopAllForwardChannels() {
        forwardedChannels = Collections.emptyList();
    }

    /** Replaces the business info sent with the stream. */
    public synchronized void updateBuzInfo(Map<String, Object> info) {
        buzInfo = info;
    }

    /** The channels currently forwarded to; empty when not forwarding. */
    public synchronized List<ChannelNum> getForwardedChannels() {
        return forwardedChannels;
    }

    public synchronized boolean isForwarding() {
        return !forwardedChannels.isEmpty();
    }

    /** The business info last sent (by updateBuzInfo or with startForwardChannels), or null. */
    public synchronized Map<String, Object> getBuzInfo() {
        return buzInfo;
    }

    /**
     * Whether the last business info asks for the blurred mix: its "mixPlayOptions" map has
     * "mixPlayType" 2 (the value the plug-in sends for blur on; it sends 0 for off).
     */
    public synchronized boolean isBlurOn() {
        if (buzInfo == null) {
            return false;
        }
        Object options = buzInfo.get("mixPlayOptions");
        if (!(options instanceof Map)) {
            return false;
        }
        Object mixPlayType = ((Map<?, ?>) options).get("mixPlayType");
        return mixPlayType instanceof Number && ((Number) mixPlayType).intValue() == 2;
    }
}

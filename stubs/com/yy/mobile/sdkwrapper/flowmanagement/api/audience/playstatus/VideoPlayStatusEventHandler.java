package com.yy.mobile.sdkwrapper.flowmanagement.api.audience.playstatus;

/** Stand-in for the host app's audience video state registry: keeps each user's video state and tells the listeners when it changes. */

import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatus;
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatusListener;
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoPlayInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** State changes are reported by the example host or a test through {@link #notifyPlayStatusChanged}. */
public class VideoPlayStatusEventHandler {

    private static final VideoPlayStatusEventHandler INSTANCE = new VideoPlayStatusEventHandler();

    private final CopyOnWriteArrayList<VideoPlayStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Long, VideoPlayStatus> statusByUid = new ConcurrentHashMap<>();

    public static VideoPlayStatusEventHandler getInstance() {
        return INSTANCE;
    }

    /** Adds the listener once; adding it again does nothing. */
    public void addVideoPlayStatusListener(VideoPlayStatusListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeVideoPlayStatusListener(VideoPlayStatusListener listener) {
        listeners.remove(listener);
    }

    /** The last state reported for the uid, or null if none was reported. */
    public VideoPlayStatus getVideoPlayStatus(long uid) {
        return statusByUid.get(uid);
    }

    /** Records the state for playInfo.uid and tells every listener, on the calling thread. */
    public void notifyPlayStatusChanged(VideoPlayInfo playInfo, VideoPlayStatus status) {
        if (playInfo != null) {
            if (status != null) {
                statusByUid.put(playInfo.uid, status);
            } else {
                statusByUid.remove(playInfo.uid);
            }
        }
        for (VideoPlayStatusListener listener : listeners) {
            listener.onPlayStatusChanged(playInfo, status);
        }
    }
}

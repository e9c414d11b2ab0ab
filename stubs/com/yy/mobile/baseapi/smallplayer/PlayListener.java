package com.yy.mobile.baseapi.smallplayer;

/** Stand-in for the host app's small video player listener. */
public interface PlayListener {

    void onPlayStatusChange(PlayStatus playStatus);

    void onCacheProgress(long cacheProgress);

    void onPlayProgress(long progress, long totalLength);
}

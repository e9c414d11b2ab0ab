package com.yy.mobile.baseapi.smallplayer;

/** Stand-in for the host app's small video player states. */
public enum PlayStatus {
    LOADING,
    PLAYING,
    STOP,
    ERROR,
    /** Playback reached the end of everything it was given. */
    COMPLETE_ALL
}

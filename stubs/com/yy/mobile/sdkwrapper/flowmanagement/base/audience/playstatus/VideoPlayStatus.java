package com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus;

/** Stand-in for the host app's audience video states: a user's video is playing or has stopped. */
public enum VideoPlayStatus {
    PLAYING,
    STOP
}

package com.yy.mobile.sdkwrapper.flowmanagement.base.entity;

/** Stand-in for the host app's description of a playing video stream: whose video it is. */
public class VideoPlayInfo {
    /** Uid of the user whose video this is. */
    public long uid;

    public VideoPlayInfo() {
    }

    public VideoPlayInfo(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "VideoPlayInfo(uid=" + uid + ")";
    }
}

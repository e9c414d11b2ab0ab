package com.yy.mobile.sdkwrapper.flowmanagement.base.entity;

/** Stand-in for the host app's video cell rectangle: where one video sits inside a multi-video view, in pixels. */
public class VideoRect {
    public int index;
    public int left;
    public int top;
    public int width;
    public int height;

    public VideoRect() {
    }

    @Override
    public String toString() {
        return "VideoRect(index=" + index + ", left=" + left + ", top=" + top + ", width=" + width
                + ", height=" + height + ")";
    }
}

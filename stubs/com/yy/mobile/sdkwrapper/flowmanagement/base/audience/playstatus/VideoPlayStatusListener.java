package com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus;

/** Stand-in for the host app's listener of audience video state changes. */

import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoPlayInfo;

public interface VideoPlayStatusListener {

    void onPlayStatusChanged(VideoPlayInfo playInfo, VideoPlayStatus videoPlayStatus);
}

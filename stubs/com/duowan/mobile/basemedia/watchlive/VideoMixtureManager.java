package com.duowan.mobile.basemedia.watchlive;

/** Stand-in for the host app's video mixture switch: holds whether the audience video is mixed (set by the plug-in). */
public class VideoMixtureManager {

    private static final VideoMixtureManager INSTANCE = new VideoMixtureManager();

    private volatile boolean videoNeedMixture = true;

    public static VideoMixtureManager getInstance() {
        return INSTANCE;
    }

    public void setVideoNeedMixture(boolean videoNeedMixture) {
        this.videoNeedMixture = videoNeedMixture;
    }
}

package com.yy.mobile.liveapi.mobilelive.api;

/** Stand-in for the host's video effect core: puts effect files on the anchor's own video, by tag. */
public interface IVideoEffectCompatCore {

    /** Applies the effect file at {@code path} under {@code tag}. */
    void setJoyPkEffect(String path, int type, String tag);

    /** Removes the effect set under {@code tag}, if any. */
    void removeJoyPkEffectWithTag(String tag);
}

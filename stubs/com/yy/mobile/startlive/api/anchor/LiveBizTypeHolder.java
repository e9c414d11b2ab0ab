package com.yy.mobile.startlive.api.anchor;

/** Stand-in for the host's holder of the room's current live business type (NORMAL_LIVE at first). */
public class LiveBizTypeHolder {

    private static final LiveBizTypeHolder INSTANCE = new LiveBizTypeHolder();

    private volatile LiveBizType liveBizType = LiveBizType.NORMAL_LIVE;

    public static LiveBizTypeHolder getInstance() {
        return INSTANCE;
    }

    public LiveBizType getLiveBizType() {
        return liveBizType;
    }

    public void setLiveBizType(LiveBizType type) {
        this.liveBizType = type;
    }
}

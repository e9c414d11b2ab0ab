package com.duowan.mobile.entlive.events;

/** Stand-in for the host app's bus event asking the live room to move its marquee down by a top padding. */
public class ChangeMarqueeTopPaddingEvent {

    private final int topPadding;

    /** @param topPadding the padding in pixels (0 restores the default place) */
    public ChangeMarqueeTopPaddingEvent(int topPadding) {
        this.topPadding = topPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }
}

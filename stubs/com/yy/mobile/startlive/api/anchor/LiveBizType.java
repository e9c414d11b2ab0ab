package com.yy.mobile.startlive.api.anchor;

/** Stand-in for the host's live business types, each with the type number sent to the streaming side. */
public enum LiveBizType {
    /** Plain live. */
    NORMAL_LIVE(0),
    /** Masked-king PK (the plug-in's own lianmai type number is 93). */
    MASKED_KING_PK(93);

    private final int type;

    LiveBizType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

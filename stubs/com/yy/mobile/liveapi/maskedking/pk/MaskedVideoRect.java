package com.yy.mobile.liveapi.maskedking.pk;

/** Stand-in for the host's masked-PK video cell: which anchor's video sits in which rect. */

import android.graphics.RectF;

public class MaskedVideoRect {

    private final long uid;
    private final RectF rect;

    public MaskedVideoRect(long uid, RectF rect) {
        this.uid = uid;
        this.rect = rect;
    }

    public long getUid() {
        return uid;
    }

    public RectF getRect() {
        return rect;
    }

    @Override
    public String toString() {
        return "MaskedVideoRect(uid=" + uid + ", rect=" + rect + ")";
    }
}

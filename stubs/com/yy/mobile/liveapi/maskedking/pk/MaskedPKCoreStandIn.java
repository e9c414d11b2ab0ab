package com.yy.mobile.liveapi.maskedking.pk;

/** Stand-in implementation of the host's masked-PK core: keeps what the plug-in hands it. */

import com.yy.mobile.liveapi.maskedking.bean.Anchor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in implementation of the host's masked-PK core: keeps what the plug-in hands it (anchors,
 * sub-video rects, compere uid, free gift id) for the host or a test to read.
 */
public class MaskedPKCoreStandIn implements IMaskedPKCore {

    private List<Anchor> anchors = new ArrayList<>();
    private List<MaskedVideoRect> subVideoRects = new ArrayList<>();
    private long compereUid;
    private int freeGiftId;
    private boolean showNotTicketToast = true;

    /** Keeps a copy of the list; null means no anchors. */
    @Override
    public synchronized void setMaskedAnchors(List<Anchor> anchors) {
        this.anchors = anchors == null ? new ArrayList<>() : new ArrayList<>(anchors);
    }

    @Override
    public synchronized List<Anchor> getAnchors() {
        return Collections.unmodifiableList(new ArrayList<>(anchors));
    }

    @Override
    public synchronized Anchor getAnchor(long uid) {
        for (Anchor anchor : anchors) {
            if (anchor != null && anchor.uid == uid) {
                return anchor;
            }
        }
        return null;
    }

    /** Keeps a copy of the list; null means none. */
    @Override
    public synchronized void setSubVideoRect(List<MaskedVideoRect> rects) {
        this.subVideoRects = rects == null ? new ArrayList<>() : new ArrayList<>(rects);
    }

    @Override
    public synchronized void setCompereUid(long uid) {
        this.compereUid = uid;
    }

    public synchronized long getCompereUid() {
        return compereUid;
    }

    @Override
    public synchronized void setFreeGiftId(int giftId) {
        this.freeGiftId = giftId;
    }

    public synchronized int getFreeGiftId() {
        return freeGiftId;
    }

    @Override
    public synchronized boolean isShowNotTicketToast() {
        return showNotTicketToast;
    }

    @Override
    public synchronized void setShowNotTicketToast(boolean show) {
        this.showNotTicketToast = show;
    }

    /** Back to the initial state: no anchors or rects, uid and gift id 0, the toast allowed again. */
    @Override
    public synchronized void clear() {
        anchors = new ArrayList<>();
        subVideoRects = new ArrayList<>();
        compereUid = 0L;
        freeGiftId = 0;
        showNotTicketToast = true;
    }
}

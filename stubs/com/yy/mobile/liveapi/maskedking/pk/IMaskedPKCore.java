package com.yy.mobile.liveapi.maskedking.pk;

/** Stand-in for the host's masked-PK core: the host-side copy of the PK's anchors and settings. */

import com.yy.mobile.liveapi.maskedking.bean.Anchor;

import java.util.List;

public interface IMaskedPKCore {

    void setMaskedAnchors(List<Anchor> anchors);

    List<Anchor> getAnchors();

    /** The anchor with this uid, or null. */
    Anchor getAnchor(long uid);

    void setSubVideoRect(List<MaskedVideoRect> rects);

    void setCompereUid(long uid);

    void setFreeGiftId(int giftId);

    /** Whether the "no more tickets" toast may still be shown (Kotlin: {@code isShowNotTicketToast}). */
    boolean isShowNotTicketToast();

    void setShowNotTicketToast(boolean show);

    /** Forgets the PK's anchors and settings. */
    void clear();
}

package com.yy.mobile.liveapi.maskedking.pk;

/** Stand-in for the host's shared masked-king PK state (seat, blur, video margin, the plug-in's anchor video component). */

/**
 * Stand-in for the host's shared masked-king PK state between the plug-in and the live room: the
 * anchor's seat and blur, the video top margin, and the anchor video component the plug-in hands
 * over. Public static fields, so Kotlin reads and writes them as properties.
 */
public final class MaskedKingPkContract {

    /** The logged-in anchor's seat in the mixed video (written by the plug-in). */
    public static volatile int myVideoIndex;

    /** 1 when the anchor's video is blurred, 0 when not (written by the plug-in). */
    public static volatile int blur;

    /** Top margin in px of the PK video block (set by the host or a test). */
    public static volatile int videoMarginTopPx;

    private static volatile Object anchorMaskedKingPkVideoComponent;
    private static volatile boolean maskedKingPkStarted;

    private MaskedKingPkContract() {
    }

    /** The plug-in's anchor video component for the running PK; null when none. */
    public static void setAnchorMaskedKingPkVideoComponent(Object component) {
        anchorMaskedKingPkVideoComponent = component;
    }

    public static Object getAnchorMaskedKingPkVideoComponent() {
        return anchorMaskedKingPkVideoComponent;
    }

    public static void setMaskedKingPkStarted(boolean started) {
        maskedKingPkStarted = started;
    }
}

package com.yy.mobile.liveapi.maskedking.pk;

/** Stand-in for the host's masked-PK game state numbers. */

/**
 * Stand-in for the host's masked-PK game states. The plug-in compares them by order
 * (FREE &lt; SIGNUP &lt; READY &lt; VS1 &lt; VS2 &lt; VS3 &lt; PUNISH) and treats a raw state above 1 as
 * past sign-up, so they are numbered 0 to 6.
 */
public final class MaskedState {
    /** No game. */
    public static final int FREE = 0;
    /** Anchors are signing up. */
    public static final int SIGNUP = 1;
    /** Game about to start. */
    public static final int READY = 2;
    /** Round 1. */
    public static final int VS1 = 3;
    /** Round 2. */
    public static final int VS2 = 4;
    /** Round 3. */
    public static final int VS3 = 5;
    /** Results and punishment. */
    public static final int PUNISH = 6;

    private MaskedState() {
    }
}

package com.yymobile.core.maskedkingbiz;

/** Stand-in for the host's masked-king service: the two flags the plug-in reports, for the host to read. */
public class MaskedKingApi {

    private static final MaskedKingApi INSTANCE = new MaskedKingApi();

    private volatile boolean maskedKing;
    private volatile boolean maskedKingSignUp;

    public static MaskedKingApi getInstance() {
        return INSTANCE;
    }

    /** Set by the plug-in: whether a masked-king game is running in the room. */
    public void setMaskedKing(boolean maskedKing) {
        this.maskedKing = maskedKing;
    }

    /** Set by the plug-in: whether the game is past sign-up. */
    public void setMaskedKingSignUp(boolean signUp) {
        this.maskedKingSignUp = signUp;
    }
}

package com.yy.mobile.liveapi.maskedking.pk;

/** Stand-in for the host's bus event asking the live room to switch into (or out of) the masked-king PK layout. */
public class ChangeToMaskedKingPKTemplateArgs {

    private final boolean start;
    private final int position;

    /**
     * @param start    true to enter the PK layout, false to leave it
     * @param position the logged-in anchor's seat in the mix, -1 when none
     */
    public ChangeToMaskedKingPKTemplateArgs(boolean start, int position) {
        this.start = start;
        this.position = position;
    }

    public boolean isStart() {
        return start;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "ChangeToMaskedKingPKTemplateArgs(start=" + start + ", position=" + position + ")";
    }
}

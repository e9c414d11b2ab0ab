package com.yy.mobile.liveapi.maskedking.event;

/** Stand-in for the host app's bus event telling the live room the masked-PK state: whether a PK is active, and its state number. */
public class MaskedPkStatusEvent {

    private boolean enable;
    private int status;

    public MaskedPkStatusEvent() {
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** Whether a PK is active; false unless set. */
    public boolean isEnable() {
        return enable;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}

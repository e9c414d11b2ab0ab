package com.yymobile.core.mobilelive;

/** Stand-in implementation of the host's mobile-live core: the live-anchor flag the host or a test sets. */
public class MobileLiveCoreStandIn implements IMobileLiveCore {

    private volatile boolean loginUserMobileLive;

    @Override
    public boolean isLoginUserMobileLive() {
        return loginUserMobileLive;
    }

    @Override
    public boolean isLoginUserMobileLive(boolean flag) {
        return loginUserMobileLive;
    }

    /** Marks the logged-in user as the live anchor (true) or as a viewer (false). */
    public void setLoginUserMobileLive(boolean anchor) {
        this.loginUserMobileLive = anchor;
    }
}

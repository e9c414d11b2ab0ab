package com.yy.mobile.liveapi.pk;

/** Stand-in implementation of the host's PK core: the landscape flag the host or a test sets. */
public class PkCoreStandIn implements IPkCore {

    private volatile boolean landScapeMode;

    @Override
    public boolean isLandScapeMode() {
        return landScapeMode;
    }

    public void setLandScapeMode(boolean landScapeMode) {
        this.landScapeMode = landScapeMode;
    }
}

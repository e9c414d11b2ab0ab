package com.yy.mobile.ui.basicfunction.uicore;

/** Stand-in implementation of the host's basic-function core: the orientation the host or a test sets (portrait at first). */

import android.content.res.Configuration;

public class BasicFunctionCoreStandIn implements IBasicFunctionCore {

    private volatile int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}

package com.yy.mobile.ylink.bridge.coreapi;

/** Stand-in for the host's fragment API, as the plug-in calls it; the host implements it and registers it with CoreApiManager. */

import android.app.Activity;

public interface BaseFragmentApi {

    /** Shows the host's login dialog over {@code activity}. */
    void showLoginDialog(Activity activity);
}

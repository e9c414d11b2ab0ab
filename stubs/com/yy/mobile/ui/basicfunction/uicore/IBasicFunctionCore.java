package com.yy.mobile.ui.basicfunction.uicore;

/** Stand-in for the host's basic-function core, as the plug-in calls it: the room's screen orientation. */
public interface IBasicFunctionCore {

    /** One of android.content.res.Configuration's ORIENTATION_* values. */
    int getScreenOrientation();
}

package com.yy.mobile.liveapi.pk;

/** Stand-in for the host's PK core, as the plug-in calls it: whether the room shows in landscape. */
public interface IPkCore {

    boolean isLandScapeMode();
}

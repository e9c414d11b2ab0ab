package com.yymobile.core.mobilelive;

/** Stand-in for the host's mobile-live core, as the plug-in calls it: is the logged-in user the live anchor. */

/**
 * Stand-in for the host's mobile-live core, as the plug-in calls it: whether the logged-in user is
 * the one broadcasting (the live anchor). Java, so Kotlin can read the no-arg form as a property
 * and still call the one-arg form.
 */
public interface IMobileLiveCore {

    /** Whether the logged-in user is the live anchor of this room. */
    boolean isLoginUserMobileLive();

    /** Same question; the host's flag argument does not change the answer here. */
    boolean isLoginUserMobileLive(boolean flag);
}

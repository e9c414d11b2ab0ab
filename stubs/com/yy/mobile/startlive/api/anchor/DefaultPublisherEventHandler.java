package com.yy.mobile.startlive.api.anchor;

/** Stand-in for the host's publisher callback base class. */

/**
 * Stand-in for the host's publisher callback base class: override what is needed. Registered with
 * StreamPublisherManager, which calls it back. (Kept to the one callback the plug-in overrides.)
 */
public class DefaultPublisherEventHandler {

    public DefaultPublisherEventHandler() {
    }

    /** A stream of {@code streamType} started publishing (2 is the video stream). */
    public void onPublishSuccess(int streamType) {
    }
}

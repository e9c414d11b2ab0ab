package com.yymobile.core.resources;

/** Stand-in for the host's handle on a resource request. */
public interface Feature {

    /** Stops the request: no callback is made after this. */
    void cancel();
}

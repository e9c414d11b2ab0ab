package com.yymobile.core.basechannel;

/** Stand-in for the host's channel link core, as the plug-in calls it: who is on the top mic. */
public interface IChannelLinkCore {

    /** Uid of the user on the channel's top mic, 0 when none (Kotlin: {@code currentTopMicId}). */
    long getCurrentTopMicId();
}

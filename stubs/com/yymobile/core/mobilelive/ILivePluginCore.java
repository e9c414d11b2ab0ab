package com.yymobile.core.mobilelive;

/** Stand-in for the host's live-plugin core, as the plug-in calls it: sending free gifts. */

import java.util.Map;

public interface ILivePluginCore {

    /** Extra info the host attaches to the next combo sends of a gift. */
    void setExtendCacheForCombo(Map<String, String> extendInfo);

    /** Sends {@code count} of the free gift {@code giftId} to {@code toUid}, with extra info. */
    void sendFreeGift(int giftId, long toUid, int count, Map<String, String> extendInfo);
}

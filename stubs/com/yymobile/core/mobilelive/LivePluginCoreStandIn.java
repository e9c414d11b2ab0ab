package com.yymobile.core.mobilelive;

/** Stand-in implementation of the host's live-plugin core: records free-gift sends and combo extra info. */

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in implementation of the host's live-plugin core: no gift server, it records the free-gift
 * sends and the combo extra info the plug-in hands it, for the host or a test to read. It posts no
 * gift result event; a test that needs one posts it itself.
 */
public class LivePluginCoreStandIn implements ILivePluginCore {

    /** One sendFreeGift call. */
    public static final class FreeGiftSend {
        public final int giftId;
        public final long toUid;
        public final int count;
        public final Map<String, String> extendInfo;

        public FreeGiftSend(int giftId, long toUid, int count, Map<String, String> extendInfo) {
            this.giftId = giftId;
            this.toUid = toUid;
            this.count = count;
            this.extendInfo = extendInfo;
        }

        @Override
        public String toString() {
            return "FreeGiftSend(giftId=" + giftId + ", toUid=" + toUid + ", count=" + count
                    + ", extendInfo=" + extendInfo + ")";
        }
    }

    private Map<String, String> extendCacheForCombo = Collections.emptyMap();
    private final List<FreeGiftSend> freeGiftSends = new ArrayList<>();

    @Override
    public synchronized void setExtendCacheForCombo(Map<String, String> extendInfo) {
        extendCacheForCombo = extendInfo == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(extendInfo));
    }

    /** The combo extra info last set. */
    public synchronized Map<String, String> getExtendCacheForCombo() {
        return extendCacheForCombo;
    }

    @Override
    public synchronized void sendFreeGift(int giftId, long toUid, int count, Map<String, String> extendInfo) {
        Map<String, String> copy = extendInfo == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(extendInfo));
        freeGiftSends.add(new FreeGiftSend(giftId, toUid, count, copy));
    }

    /** Every sendFreeGift call, in call order. */
    public synchronized List<FreeGiftSend> getFreeGiftSends() {
        return Collections.unmodifiableList(new ArrayList<>(freeGiftSends));
    }
}

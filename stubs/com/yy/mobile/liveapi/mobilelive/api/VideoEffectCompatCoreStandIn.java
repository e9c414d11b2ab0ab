package com.yy.mobile.liveapi.mobilelive.api;

/** Stand-in implementation of the host's video effect core: records the effects set and removed. */

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in implementation of the host's video effect core: no rendering, it keeps the effects
 * currently set (by tag) and the tags removed, for the host or a test to read.
 */
public class VideoEffectCompatCoreStandIn implements IVideoEffectCompatCore {

    /** One effect as the plug-in set it. */
    public static final class Effect {
        public final String path;
        public final int type;
        public final String tag;

        public Effect(String path, int type, String tag) {
            this.path = path;
            this.type = type;
            this.tag = tag;
        }

        @Override
        public String toString() {
            return "Effect(path=" + path + ", type=" + type + ", tag=" + tag + ")";
        }
    }

    private final Map<String, Effect> effects = new LinkedHashMap<>();

    @Override
    public synchronized void setJoyPkEffect(String path, int type, String tag) {
        effects.put(tag, new Effect(path, type, tag));
    }

    @Override
    public synchronized void removeJoyPkEffectWithTag(String tag) {
        effects.remove(tag);
    }

    /** The effects currently set, by tag. */
    public synchronized Map<String, Effect> getEffects() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(effects));
    }

    /** The effect currently set under {@code tag}, or null. */
    public synchronized Effect getEffect(String tag) {
        return effects.get(tag);
    }
}

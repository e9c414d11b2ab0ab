package com.yy.mobile.sdkwrapper.flowmanagement.base.entity;

/** Stand-in for the host app's business info sent with a published stream: collects what the plug-in adds and gives it as a map. */

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BuzInfo {

    private final int bizType;
    private final Map<String, String> lianmaiParams = new LinkedHashMap<>();
    private final Map<String, Integer> mixPlayOptions = new LinkedHashMap<>();
    private Integer seat;

    public BuzInfo(int bizType) {
        this.bizType = bizType;
    }

    public void addLianmaiParams(String key, String value) {
        lianmaiParams.put(key, value);
    }

    public void addMixPlayOption(String key, int value) {
        mixPlayOptions.put(key, value);
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    /**
     * The collected info: "bizType" (Integer), "lianmaiParams" (Map of String), "mixPlayOptions"
     * (Map of Integer) and, only if setSeat was called, "seat" (Integer). The maps are copies.
     */
    public Map<String, Object> generateBuzInfoMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("bizType", bizType);
        map.put("lianmaiParams", new LinkedHashMap<>(lianmaiParams));
        map.put("mixPlayOptions", new LinkedHashMap<>(mixPlayOptions));
        if (seat != null) {
            map.put("seat", seat);
        }
        return map;
    }
}

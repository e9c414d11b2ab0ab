package com.yy.mobile.liveapi.maskedking.event;

/** Stand-in for the host app's bus event announcing a masked-PK MVP (an animation plus the anchor and user shown with it). */

import java.util.Map;

public class MaskedMvpEvent {

    private final String svgaUrl;
    private final String anchorIcon;
    private final String anchorNick;
    private final String userIcon;
    private final String userNick;
    private final Map<String, String> extendInfo;

    public MaskedMvpEvent(String svgaUrl, String anchorIcon, String anchorNick, String userIcon, String userNick,
                          Map<String, String> extendInfo) {
        this.svgaUrl = svgaUrl;
        this.anchorIcon = anchorIcon;
        this.anchorNick = anchorNick;
        this.userIcon = userIcon;
        this.userNick = userNick;
        this.extendInfo = extendInfo;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public String getAnchorIcon() {
        return anchorIcon;
    }

    public String getAnchorNick() {
        return anchorNick;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserNick() {
        return userNick;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }
}

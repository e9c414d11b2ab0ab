package com.duowan.mobile.entlive.events;

/** Stand-in for the host app's bus event reporting the answer to a free gift send, with the extra details sent along. */

import java.util.Map;

public class IGiftClientExternal_onSendFreeGiftRsp_EventArgs {

    private final Map<String, String> detailInfo;

    /** @param detailInfo the extra details that went with the send (the plug-in puts "maskedId" in it); may be null */
    public IGiftClientExternal_onSendFreeGiftRsp_EventArgs(Map<String, String> detailInfo) {
        this.detailInfo = detailInfo;
    }

    public Map<String, String> getDetailInfo() {
        return detailInfo;
    }
}

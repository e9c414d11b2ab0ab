package com.duowan.mobile.livebasebiz.events;

/** Stand-in for the host app's bus event switching the live room's co-host (lianmai) button on or off. */
public class IBasicFunctionClient_onLianMaiSwitchChanged_EventArgs {

    private final boolean enable;
    private final String authExInfo;

    /**
     * @param enable     whether the co-host button is switched on
     * @param authExInfo the co-host authorisation extra info, as ILianMaiCore.getmLianMaiAuthExInfo() gives it
     */
    public IBasicFunctionClient_onLianMaiSwitchChanged_EventArgs(boolean enable, String authExInfo) {
        this.enable = enable;
        this.authExInfo = authExInfo;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getAuthExInfo() {
        return authExInfo;
    }
}

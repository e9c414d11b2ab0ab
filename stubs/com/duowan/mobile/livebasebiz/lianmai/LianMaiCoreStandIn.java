package com.duowan.mobile.livebasebiz.lianmai;

/** Stand-in implementation of the host's lianmai core: holds the auth extra info the host or a test sets. */
public class LianMaiCoreStandIn implements ILianMaiCore {

    private volatile String lianMaiAuthExInfo = "";

    @Override
    public String getmLianMaiAuthExInfo() {
        return lianMaiAuthExInfo;
    }

    public void setLianMaiAuthExInfo(String info) {
        this.lianMaiAuthExInfo = info;
    }
}

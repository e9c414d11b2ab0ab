package com.duowan.mobile.livebasebiz.lianmai;

/** Stand-in for the host's lianmai (co-hosting) core, as the plug-in calls it. */
public interface ILianMaiCore {

    /** The host's lianmai auth extra info, sent along when the plug-in switches lianmai on or off. */
    String getmLianMaiAuthExInfo();
}

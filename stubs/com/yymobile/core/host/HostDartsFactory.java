package com.yymobile.core.host;

/** Stand-in registry of the host's own cores: each core interface the plug-in uses mapped to its stand-in. */

import com.duowan.mobile.livebasebiz.lianmai.ILianMaiCore;
import com.duowan.mobile.livebasebiz.lianmai.LianMaiCoreStandIn;
import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.liveapi.maskedking.pk.IMaskedPKCore;
import com.yy.mobile.liveapi.maskedking.pk.MaskedPKCoreStandIn;
import com.yy.mobile.liveapi.mobilelive.api.IVideoEffectCompatCore;
import com.yy.mobile.liveapi.mobilelive.api.VideoEffectCompatCoreStandIn;
import com.yy.mobile.liveapi.pk.IPkCore;
import com.yy.mobile.liveapi.pk.PkCoreStandIn;
import com.yy.mobile.ui.basicfunction.uicore.BasicFunctionCoreStandIn;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yymobile.core.basechannel.ChannelLinkCoreStandIn;
import com.yymobile.core.basechannel.IChannelLinkCore;
import com.yymobile.core.mobilelive.ILivePluginCore;
import com.yymobile.core.mobilelive.IMobileLiveCore;
import com.yymobile.core.mobilelive.LivePluginCoreStandIn;
import com.yymobile.core.mobilelive.MobileLiveCoreStandIn;
import com.yymobile.core.subscribe.ISubscribeCore;
import com.yymobile.core.subscribe.SubscribeCoreStandIn;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in registry of the host's own cores: maps each core interface the plug-in uses to a
 * singleton stand-in. The map is built once per factory, so each factory instance hands out one
 * instance of each stand-in; a fresh factory gives fresh stand-ins.
 */
public class HostDartsFactory implements DartsFactory {

    private final Map<Class, Darts> dartsMap;

    public HostDartsFactory() {
        Map<Class, Darts> map = new HashMap<>();
        map.put(ILianMaiCore.class, new Darts(true, () -> new LianMaiCoreStandIn()));
        map.put(IMaskedPKCore.class, new Darts(true, () -> new MaskedPKCoreStandIn()));
        map.put(IVideoEffectCompatCore.class, new Darts(true, () -> new VideoEffectCompatCoreStandIn()));
        map.put(IPkCore.class, new Darts(true, () -> new PkCoreStandIn()));
        map.put(IBasicFunctionCore.class, new Darts(true, () -> new BasicFunctionCoreStandIn()));
        map.put(IChannelLinkCore.class, new Darts(true, () -> new ChannelLinkCoreStandIn()));
        map.put(ILivePluginCore.class, new Darts(true, () -> new LivePluginCoreStandIn()));
        map.put(IMobileLiveCore.class, new Darts(true, () -> new MobileLiveCoreStandIn()));
        map.put(ISubscribeCore.class, new Darts(true, () -> new SubscribeCoreStandIn()));
        dartsMap = Collections.unmodifiableMap(map);
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return dartsMap;
    }

    @Override
    public String getDartsFactoryName() {
        return "host";
    }
}

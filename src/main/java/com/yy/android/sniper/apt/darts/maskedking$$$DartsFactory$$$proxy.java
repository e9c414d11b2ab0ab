/*
 * Registers two core implementations in a map keyed by their interface classes, and a caller reads
 * that map through getDartsMap. The constructor runs init, which wraps each implementation getter
 * in a Darts whose InnerClass callback fetches the instance only when getImplInstance is invoked.
 * Each instance sits in a private static holder class, so it is built on the first call to its
 * getter, and every later call returns that same object.
 */
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore;
import com.yy.mobile.plugin.maskedking.core.IMaskedKingPkLiveCore;
import com.yy.mobile.plugin.maskedking.core.MaskPartyCoreImpl;
import com.yy.mobile.plugin.maskedking.core.impl.MaskedKingPkLiveCoreImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName maskedking$$$DartsFactory$$$proxy
 * @Package com.yy.android.sniper.apt.darts
 */
public final class maskedking$$$DartsFactory$$$proxy implements DartsFactory{

    public maskedking$$$DartsFactory$$$proxy(){
        init();
    }

    private Map<Class,Darts> mDartsMap;

    private List<Darts> mDartsList;

    private void init(){
        mDartsMap=new HashMap<>();
        Darts dart0 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getMaskPartyCoreImplInstance();
            }
        });
        // Entries are keyed by interface class, so a lookup with IMaskPartyCore.class returns this
        // entry; a second put under the same key would replace it.
        mDartsMap.put(IMaskPartyCore.class,dart0);
        Darts dart1 = new Darts(true, new Darts.InnerClass() {
            @Override
            public Object getImplInstance() {
                return getMaskedKingPkLiveCoreImplInstance();
            }
        });
        mDartsMap.put(IMaskedKingPkLiveCore.class,dart1);
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    @Override
    public String getDartsFactoryName() {
        // This literal is written out, not derived from the class, so it does not follow a rename.
        return "maskedking$$$DartsFactory$$$proxy";
    }

    public static MaskPartyCoreImpl getMaskPartyCoreImplInstance(){
        return MaskPartyCoreImplDartsInnerInstance.instance;
    }

    /**
     * The JVM initializes this holder, and so constructs the instance, only when the getter first
     * reads the field, and class initialization is thread-safe.
     */
    private static class MaskPartyCoreImplDartsInnerInstance {
        private static final MaskPartyCoreImpl instance=new MaskPartyCoreImpl();
    }

    public static MaskedKingPkLiveCoreImpl getMaskedKingPkLiveCoreImplInstance(){
        return MaskedKingPkLiveCoreImplDartsInnerInstance.instance;
    }

    private static class MaskedKingPkLiveCoreImplDartsInnerInstance {
        private static final MaskedKingPkLiveCoreImpl instance=new MaskedKingPkLiveCoreImpl();
    }

}

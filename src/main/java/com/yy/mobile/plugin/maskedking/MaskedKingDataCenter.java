/*
 * Keeps plugin-wide screen state in static fields. init seeds isLandScape from the basic-function
 * core's screen orientation, isLandScape() re-reads it from the PK core on each call, and clear
 * resets both flags and clears the mask-party core.
 */
package com.yy.mobile.plugin.maskedking;

import android.content.res.Configuration;

import com.yy.mobile.liveapi.pk.IPkCore;
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.util.log.MLog;
import com.yymobile.core.CoreFactory;
import com.yymobile.core.ICoreManagerBase;

/**
 * 插件的内存数据存放类
 */

public class MaskedKingDataCenter {

    private static final String TAG = "MaskedKingDataCenter";

    public static boolean isMin = false;

    public static boolean isLandScape;

    public static void init() {

        MaskedKingDataCenter.isLandScape = ICoreManagerBase
                .getCore(IBasicFunctionCore.class)
                .getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void clear() {
        MaskedKingDataCenter.isMin = false;
        MaskedKingDataCenter.isLandScape = false;
        CoreFactory.getCore(IMaskPartyCore.class).clear();
    }

    public static boolean isLandScape() {
        // This overwrites whatever init stored, so the field reflects the PK core's mode as of the
        // last call.
        isLandScape = CoreFactory.getCore(IPkCore.class).isLandScapeMode();
        MLog.info(TAG,"[xyj][isLandScape][当前屏幕状态] 横屏="+isLandScape);
        return isLandScape;
    }

}

/*
 * Closes both masked-king plugin tasks, Constant.TASK_ID and then TASK_ID2, through
 * PluginCenterApi. When CoreApiManager returns null for that API, nothing is closed and nothing is
 * logged.
 */
package com.yy.mobile.plugin.maskedking.utils

import com.yy.mobile.plugin.maskedking.Constant
import com.yy.mobile.util.log.MLog
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yymobile.liveapi.plugincenter.PluginCenterApi

object PluginUtils {
    val TAG = "PluginMaskedKing-PluginUtils"

    @JvmStatic
    fun closeMaskedPkPlugin(){
        if (CoreApiManager.getInstance().getApi(PluginCenterApi::class.java) != null) {
            MLog.info(TAG, "closeMaskedPkPlugin" )
            CoreApiManager.getInstance().getApi(PluginCenterApi::class.java).closePlugin(Constant.TASK_ID)
            CoreApiManager.getInstance().getApi(PluginCenterApi::class.java).closePlugin(Constant.TASK_ID2)
        }
    }
}

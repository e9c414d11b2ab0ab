/*
 * Declares lifecycle hooks for a masked king PK on live: prepare, start with anchor positions,
 * turning blur off, and finish.
 */
package com.yy.mobile.plugin.maskedking.core

import com.yy.mobile.plugin.maskedking.data.AnchorPositionInfo
import com.yymobile.core.IBaseCore

interface IMaskedKingPkLiveCore: IBaseCore{

    fun onMaskedKingPkPrepare()

    fun onMaskedKingPkStart(anchorInfoList: List<AnchorPositionInfo>)

    fun disableMaskedKingBlur()

    fun onMaskedKingPkFinish()
}

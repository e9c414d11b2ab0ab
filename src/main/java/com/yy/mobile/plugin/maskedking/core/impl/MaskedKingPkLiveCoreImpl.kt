/*
 * Drives the anchor side of a masked-king PK through its prepare, start, blur-off and finish
 * stages, sharing one AnchorPreviewController across all of them. On start it creates a video
 * component and stores it in MaskedKingPkContract. It then posts a template-switch event carrying
 * the logged-in user's seat index and a function-change event over RxBus, starts the component,
 * and sets the started flag. Finish clears the flag and component and posts the same two events
 * with their reset values.
 */
package com.yy.mobile.plugin.maskedking.core.impl

import com.duowan.mobile.basemedia.utils.AnchorAudienceFunctionChangeEventArgs
import com.duowan.mobile.basemedia.utils.AnchorAudienceFunctionConst
import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.android.sniper.api.event.EmptyEventCompat
import com.yy.mobile.RxBus
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.liveapi.maskedking.pk.ChangeToMaskedKingPKTemplateArgs
import com.yy.mobile.liveapi.maskedking.pk.MaskedKingPkContract
import com.yy.mobile.plugin.maskedking.component.anchor.MaskedKingAnchorVideoComponent
import com.yy.mobile.plugin.maskedking.component.controller.AnchorPreviewController
import com.yy.mobile.plugin.maskedking.core.IMaskedKingPkLiveCore
import com.yy.mobile.plugin.maskedking.data.AnchorPositionInfo
import com.yy.mobile.util.log.MLog

@DartsRegister(dependent = IMaskedKingPkLiveCore::class)
class MaskedKingPkLiveCoreImpl : EmptyEventCompat(), IMaskedKingPkLiveCore {

    private val mAnchorPreviewController = AnchorPreviewController()

    /**
     * Binds event handling as soon as the core is constructed.
     */
    init {
        onEventBind()
    }

    override fun onMaskedKingPkPrepare() {
        MLog.info(TAG, "onMaskedKingPkPrepare")

        mAnchorPreviewController.onMaskedKingPkPrepare()
    }

    /**
     * 蒙面王PK开始，进入到PK态
     */
    override fun onMaskedKingPkStart(anchorInfoList: List<AnchorPositionInfo>) {
        MLog.info(TAG, "onMaskedKingPkStart anchorInfoList = $anchorInfoList")

        val anchorMaskedKingPkVideoComponent = MaskedKingAnchorVideoComponent()
        // The component is registered before either event is posted and before its own start call
        // runs.
        MaskedKingPkContract.setAnchorMaskedKingPkVideoComponent(anchorMaskedKingPkVideoComponent)

        // Yields -1 when the logged-in user is not among the anchors.
        val position = findAnchorPosition(anchorInfoList)

        RxBus.getDefault().post(ChangeToMaskedKingPKTemplateArgs(true, position))
        val maskedKingParamCompat = AnchorAudienceFunctionConst.BusinessInfo(MASKED_KING_PK, "蒙面玩法")
        RxBus.getDefault().post(AnchorAudienceFunctionChangeEventArgs(maskedKingParamCompat, 190))
        anchorMaskedKingPkVideoComponent.onMaskedKingPkStart(anchorInfoList)

        // Set only after the component has handled the start.
        MaskedKingPkContract.setMaskedKingPkStarted(true)

        // The controller receives a mutable copy, not the caller's list.
        mAnchorPreviewController.onMaskedKingPkStart(anchorInfoList.toMutableList())
    }

    /**
     * 关闭高斯模糊
     */
    override fun disableMaskedKingBlur() {
        MLog.info(TAG, "disableMaskedKingBlur")
        mAnchorPreviewController.updateMaskedKingBlurState(false)
    }

    /**
     * Returns the index of the first entry whose uid matches the login uid. For example, with
     * entries (uid 5, index 0) and (uid 9, index 2) and login uid 9, it returns 2. An empty list
     * or no match returns -1.
     */
    private fun findAnchorPosition(anchorInfoList: List<AnchorPositionInfo>): Int {
        anchorInfoList.forEach { anchorInfo ->
            if (anchorInfo.uid == LoginUtil.getUid()) {
                return anchorInfo.index
            }
        }
        return -1
    }

    override fun onMaskedKingPkFinish() {
        MLog.info(TAG, "onMaskedKingPkFinish")

        // Clears the started flag and component before any events go out, reversing the order used
        // by start.
        MaskedKingPkContract.setMaskedKingPkStarted(false)
        MaskedKingPkContract.setAnchorMaskedKingPkVideoComponent(null)
        RxBus.getDefault().post(ChangeToMaskedKingPKTemplateArgs(false, -1))
        val maskedKingParamCompat = AnchorAudienceFunctionConst.BusinessInfo(MASKED_KING_PK, "蒙面玩法")
        RxBus.getDefault().post(AnchorAudienceFunctionChangeEventArgs(maskedKingParamCompat, 0))

        mAnchorPreviewController.onMaskedKingPKFinish()
    }

    companion object {
        private const val TAG = "MaskedKingPkLiveCoreImpl"

        /**
         * Start and finish both build BusinessInfo with this key, so both events name the same
         * business.
         */
        private const val MASKED_KING_PK = "MaskedKingPK"
    }
}

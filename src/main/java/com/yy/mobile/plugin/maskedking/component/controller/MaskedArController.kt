/*
 * Shows a face-mask AR effect on this anchor when a masked-king PK notification is in the punish
 * state and this user's entry has showWin 2. The event handler reads the latest notify from
 * IMaskPartyCore, removes any effect tagged AR_TAG, then downloads the champion resource. After
 * the resource unzips, the first .ofeffect file found is applied under the same tag.
 * requestFeature holds the pending download, so a new showAr or onDispose cancels it.
 */
package com.yy.mobile.plugin.maskedking.component.controller

import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EmptyEventCompat
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.liveapi.mobilelive.api.IVideoEffectCompatCore
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKNotify_EventArgs
import com.yy.mobile.util.log.MLog
import com.yymobile.core.CoreFactory
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.resources.Feature
import com.yymobile.core.resources.OnLoadResourcesListener
import com.yymobile.core.resources.YYResourcesManagerImpl
import java.io.File

class MaskedArController : EmptyEventCompat() {

    companion object {
        const val TAG = "MaskedArController"
        const val AR_TAG = "face_mask_ar_tag"
    }

    private var requestFeature: Feature? = null
    private var mEventBinder: MaskedArControllerEventBinder? = null

    init {
        onEventBind()
    }

    @BusEvent
    fun onMaskedPkNotify(
        event: MaskedKing_OnPKNotify_EventArgs
    ) {
        // The event argument is not read, and the state comes from the core's stored notify at the
        // time of the call.
        val maskedCore = `CoreFactory`.getCore<IMaskPartyCore>(IMaskPartyCore::class.java)
        val maskedNotify = maskedCore.maskedpkNotify
        //当前状态：惩罚中
        val maskedObj = maskedNotify.takeIf {
            it.state == MaskedState.PUNISH
        }
        if (maskedObj != null) {
            // Each matching entry runs a clean-then-show pair, so only the last request started
            // survives the cancel in showAr.
            maskedObj.anchorList?.forEach { anchor ->
                if (anchor.uid == LoginUtil.getUid() && anchor.showWin == 2) {
                    //避免多次触发，先清除再draw
                    cleanAr()
                    showAr()
                }
            }
        }
    }

    private fun cleanAr() {
        MLog.info(TAG, "cleanAr()")
        `CoreFactory`.getCore<IVideoEffectCompatCore?>(
            IVideoEffectCompatCore::class.java
        )?.removeJoyPkEffectWithTag(AR_TAG)
    }

    private fun showAr() {
        MLog.info(TAG, "showAr()")
        // Cancelling the earlier download first ensures that a late unzip from a previous request
        // cannot apply an outdated effect.
        requestFeature?.cancel()
        val championUrl = ICoreManagerBase.getCore(IMaskPartyCore::class.java)
            .maskedpkNotify.championUrl
        // An empty URL becomes null, and nothing is requested, so after cleanAr no effect is
        // shown.
        val realAddress = if (championUrl.count() > 0) {
            championUrl
        } else null

        realAddress?.let {
            requestFeature = YYResourcesManagerImpl.request(
                it, object : OnLoadResourcesListener {

                    override fun onUnzipSuccess(file: File) {
                        // The return inside forEach leaves onUnzipSuccess after the first matching
                        // file, so at most one effect is set per unzip, in listing order.
                        file.listFiles { _, name ->
                            name.endsWith(".ofeffect")
                        }.forEach { effectFile ->
                            MLog.info(
                                TAG, "showAr() execute now. file=${effectFile}"
                            )
                            //只使用第一个特效文件
                            `CoreFactory`.getCore<IVideoEffectCompatCore?>(
                                IVideoEffectCompatCore::class.java
                            )?.setJoyPkEffect(effectFile.absolutePath, 2, AR_TAG)
                            return
                        }
                    }
                }, false, true
            )
        }
    }

    /**
     * Unbinding comes first, so no new notification can start showAr while the effect is being
     * removed and the download cancelled.
     */
    fun onDispose() {
        MLog.info(TAG, "onDispose()")
        onEventUnBind()
        cleanAr()
        requestFeature?.cancel()
    }

    override fun onEventBind() {
        super.onEventBind()
        // The binder is created once and reused, so binding again after an unbind does not create
        // a second binder.
        mEventBinder = mEventBinder ?: MaskedArControllerEventBinder()
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }
}

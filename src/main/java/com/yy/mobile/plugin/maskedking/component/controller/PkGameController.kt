/*
 * Runs one masked PK game session from the shared PK notify held by IMaskPartyCore. On each bus
 * notify, or on update(), it reads result, pluginState and state, then starts or ends anchor
 * cross-live linking, turns off blur, and tells IGameLifeCycle whether the game is empty, going or
 * ended. Two one-second main-thread Rx timers run beside this: one keeps posting the start event
 * until the game view is added, and a watchdog re-requests state and then closes the plugin unless
 * a fresh notify restarts it. attach() must come first; dispose() unbinds, tears down linking and
 * timers, and resets the flags so attach() can run again.
 */
package com.yy.mobile.plugin.maskedking.component.controller

import android.content.res.Resources
import android.graphics.RectF

import androidx.fragment.app.FragmentActivity

import com.duowan.mobile.entlive.events.IPKClient_OnMaskedPartyStart_EventArgs
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EmptyEventCompat
import com.yy.mobile.RxBus
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.liveapi.maskedking.bean.Anchor
import com.yy.mobile.liveapi.maskedking.pk.IMaskedPKCore
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.liveapi.maskedking.pk.MaskedVideoRect
import com.yy.mobile.plugin.maskedking.Constant
import com.yy.mobile.plugin.maskedking.component.IGameLifeCycle
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.IMaskedKingPkLiveCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKNotify_EventArgs
import com.yy.mobile.plugin.maskedking.data.AnchorPositionInfo
import com.yy.mobile.plugin.maskedking.utils.PluginUtils
import com.yy.mobile.util.ScreenUtil
import com.yy.mobile.util.log.MLog
import com.yymobile.core.CoreFactory
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.maskedkingbiz.MaskedKingApi
import com.yymobile.core.mobilelive.IMobileLiveCore

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

public class PkGameController(private val context: FragmentActivity, private val gameLifeCycle: IGameLifeCycle) :
    EmptyEventCompat() {
    private val TAG = "PkGameController"
    /**
     * Handle of the retry loop from startTry2AddPkView; stopAddPkView nulls it, but when the loop
     * gives up on its own it is disposed without being cleared.
     */
    private var mTryAddPkViewDispose: Disposable? = null

    /**
     * Makes onMaskedKingPkPrepare fire at most once between attach and dispose.
     */
    private var mIsCrossLivePre = false// 用于预连麦
    /**
     * Set once linking has started, so onMaskedKingPkStart runs only once; onCrossLiveFinish does
     * not clear it, only dispose does.
     */
    private var mIsCrossLiving = false// 用于云端连麦
    /**
     * Makes disableMaskedKingBlur from onDisableMaskedKingBlur run at most once per session.
     */
    private var mDisableBlur = false
    private var mIsAnchor = false// 是否是当前登录是否是主播
    /**
     * Seat list sent to the live core; rebuilt on every onCrossLiveStart call that still has to
     * start linking.
     */
    private val mAnchorPosInfoList = mutableListOf<AnchorPositionInfo>()

    /**
     * The anchor flag is set first because every handler checks it, and the rects are built before
     * binding so the first notify can map them.
     */
    fun attach() {
        MLog.debug(TAG, "attach")
        mIsAnchor =
            CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive
        updateSubVideoRect()
        onEventBind()
    }

    /**
     * Six rects in column-major order (left column top and bottom, then middle, then right); index
     * i is paired with the anchor at index i in setSubVideoRectList.
     */
    private val mSubVideoRectList = mutableListOf<RectF>()
    // 按屏幕宽度把视频区域分成 3 列 × 2 行共 6 个子视频区域
    private fun updateSubVideoRect() {
        val ratio = Constant.VIDEO_FRAME_RATIO// 宽高比
        val screemWidth = ScreenUtil.getInstance().widthPixels// 手机屏幕宽度
        // Height of the whole video area, taken from the screen width and the frame ratio; the two
        // rows split it in half.
        val topHeight = (screemWidth * (1 / ratio)).toInt()

        // For example, a 1080 px wide screen gives three 360 px columns.
        val width = screemWidth / 3f
        val height = topHeight / 2f
        // 85 dp of top offset converted to pixels with the system display density.
        val topMarginPy = 85f * Resources.getSystem().displayMetrics.density
        val sub1 = RectF(0f, topMarginPy, width, topMarginPy + height)
        val sub2 = RectF(0f, topMarginPy + height, width, topMarginPy + height * 2)
        val sub3 = RectF(width, topMarginPy, width * 2, topMarginPy + height)
        val sub4 = RectF(width, topMarginPy + height, width * 2, topMarginPy + height * 2)
        val sub5 = RectF(width * 2, topMarginPy, width * 3, topMarginPy + height)
        val sub6 = RectF(width * 2, topMarginPy + height, width * 3, topMarginPy + height * 2)
        mSubVideoRectList.clear()
        mSubVideoRectList.addAll(listOf(sub1, sub2, sub3, sub4, sub5, sub6))
    }

    /**
     * Replays the last stored notify without the one-time prepare check done in onMaskedPkNotify.
     */
    fun update() {
        MLog.debug(TAG, "update")
        doOnMaskedPkNotify()
    }

    @BusEvent
    fun onMaskedPkNotify(eventArgs: MaskedKing_OnPKNotify_EventArgs) {
        val maskedpkNotify = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify
        // The anchor list is pushed to IMaskedPKCore on every notify, before any state checks.
        ICoreManagerBase.getCore(IMaskedPKCore::class.java).setMaskedAnchors(maskedpkNotify.anchorList)
        // Preparation needs a logged-in anchor, state at least READY, plugin on and result 0, and
        // fires only while the prepare flag is still unset.
        if (!mIsCrossLivePre && mIsAnchor && maskedpkNotify.state >= MaskedState.READY &&
            maskedpkNotify.pluginState == 1 && maskedpkNotify.result == 0
        ) {
            mIsCrossLivePre = true
            MLog.info(TAG, "onMaskedKingPkPrepare")
            CoreFactory.getCore(IMaskedKingPkLiveCore::class.java).onMaskedKingPkPrepare()
        }
        doOnMaskedPkNotify()
    }

    private fun doOnMaskedPkNotify() {
        val maskedpkNotify = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify
        val result = maskedpkNotify.result
        val pluginState = maskedpkNotify.pluginState
        val state = maskedpkNotify.state
        val phase = maskedpkNotify.phase
        val ltime = maskedpkNotify.ltime
        MLog.info(
            TAG, "doOnMaskedPkNotify, result:$result, pluginState:$pluginState," +
                " state:$state, phase:$phase, ltime:$ltime"
        )
        // A nonzero result is ignored entirely, and so is any pluginState other than 0 or 1.
        if (result == 0) {
            // pluginState 0 means the plugin is off: linking ends, both timers stop and the plugin
            // is closed.
            if (pluginState == 0) {
                onCrossLiveFinish()
                onPluginProtectStop()
                stopAddPkView()
                PluginUtils.closeMaskedPkPlugin()
            } else if (pluginState == 1) {
                // Called on every active notify; its own checks keep linking from starting twice.
                onCrossLiveStart()
                onDisableMaskedKingBlur()
                // States not listed here change nothing.
                when (state) {
                    MaskedState.FREE -> {
                        gameLifeCycle.onPkEmpty()
                    }
                    MaskedState.SIGNUP -> {
                        //报名阶段
                        gameLifeCycle.onPkEmpty()
                    }
                    MaskedState.READY, MaskedState.VS1, MaskedState.VS2, MaskedState.VS3, MaskedState.PUNISH -> {
                        setSubVideoRectList(maskedpkNotify.anchorList)
                        // Once the view exists, the retry loop stops and the watchdog restarts
                        // from zero with this notify's ltime, so every fresh notify postpones the
                        // reset.
                        if (gameLifeCycle.isAddPkView()) {
                            stopAddPkView()
                            onPluginProtectStart(ltime.toLong())
                            if (state == MaskedState.PUNISH) {
                                gameLifeCycle.onPkEnd()
                            } else {
                                gameLifeCycle.onPkGoing(state)
                            }
                        } else {
                            // The view is not there yet, so a loop keeps asking for it to be
                            // added.
                            startTry2AddPkView()
                        }
                    }
                }
            }
        }
    }

    private val videoRectList = mutableListOf<MaskedVideoRect>()
    /**
     * If the list is null or its size is not six, an empty list is pushed, which clears any
     * earlier mapping.
     */
    private fun setSubVideoRectList(anchorList: List<Anchor>?) {
        videoRectList.clear()
        mSubVideoRectList.takeIf { anchorList != null && anchorList.size == it.size }?.let { subVideoRectList ->
            for ((index, rect) in subVideoRectList.withIndex()) {
                // The uid falls back to 0 when an entry has none.
                videoRectList.add(MaskedVideoRect(anchorList?.get(index)?.uid ?: 0L, rect))
            }
        }
        CoreFactory.getCore(IMaskedPKCore::class.java).setSubVideoRect(videoRectList)
    }

    private var isProtectStart = false
    private var protectDispose: Disposable? = null
    private fun onPluginProtectStart(ltime: Long) {
        protectDispose?.dispose()
        // The interval fires tick 0 at once and then every second, so the tick counts seconds
        // since the last restart.
        protectDispose = Observable.interval(
            0, 1000, TimeUnit.MILLISECONDS,
            AndroidSchedulers.mainThread()
        ).subscribe(
            { time ->
                MLog.debug(TAG, "onPluginProtectStart time:$time, ltime:$ltime")
                // With ltime 30, tick 35 sends a single new state request (only one tick equals
                // it), and from tick 40 linking is finished and the plugin is closed.
                when {
                    time >= ltime + 10 -> {
                        //重置小游戏功能
                        MLog.info(
                            TAG, "[xyj][run][游戏玩法中，重置玩法]" +
                                " 大概率后台丢包或者发生RxJavaError"
                        )
                        onCrossLiveFinish()
                        PluginUtils.closeMaskedPkPlugin()
                    }
                    time == ltime + 5 -> {
                        //重新尝试请求当前状态
                        MLog.info(TAG, "maskedpkReq again")
                        CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkReq()
                    }
                }
            },
            {
                // On error the timer stops and the only recovery is a later restart from
                // doOnMaskedPkNotify.
                isProtectStart = false
                MLog.error(TAG, "onPluginProtectStart error:$it, ltime:$ltime")
            }
        )
    }

    private fun onPluginProtectStop() {
        MLog.info(TAG, "onPluginProtectStop")
        // The handle stays set; disposing it again does nothing.
        protectDispose?.dispose()
    }

    private fun startTry2AddPkView() {
        MLog.info(TAG, "startTry2AddPkView")
        // Disposing first keeps at most one retry loop running.
        mTryAddPkViewDispose?.dispose()
        mTryAddPkViewDispose =
            Observable.interval(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe({
                    val maskedpkNotify =
                        CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify
                    // Keeps posting the start event each second while the view is missing and the
                    // notify still says active with a state value above 1; otherwise the loop
                    // disposes itself.
                    if (!gameLifeCycle.isAddPkView() && maskedpkNotify.result == 0 && maskedpkNotify.pluginState == 1 &&
                        maskedpkNotify.state > 1
                    ) {
                        //可以展示游戏界面
                        RxBus.getDefault().post(IPKClient_OnMaskedPartyStart_EventArgs())
                    } else {
                        //不用再尝试
                        mTryAddPkViewDispose?.dispose()
                    }
                }, {
                    MLog.info(TAG, "startTry2AddPkView, error:$it")
                })
    }

    private fun stopAddPkView() {
        mTryAddPkViewDispose?.let {
            MLog.info(TAG, "stopAddPkView")
            it.dispose()
        }
        // Cleared so the next startTry2AddPkView starts from an empty handle.
        mTryAddPkViewDispose = null
    }

    private fun onCrossLiveStart() {
        MLog.info(TAG, "onCrossLiveStart, isAnchor:$mIsAnchor, mIsCrossLiving:$mIsCrossLiving")
        // The MaskedKingApi flag is set for every viewer; only the anchor path below starts
        // linking.
        MaskedKingApi.getInstance().setMaskedKing(true)
        if (mIsAnchor && !mIsCrossLiving) {
            mAnchorPosInfoList.clear()
            val anchorList =
                CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify.anchorList

            // Each anchor's seatId becomes its position index, with its top and sub channel ids.
            anchorList?.takeIf { it.isNotEmpty() }
                ?.forEach {
                    mAnchorPosInfoList.add(
                        AnchorPositionInfo(
                            index = it.seatId,
                            uid = it.uid,
                            sid = it.topCid,
                            ssid = it.subCid
                        )
                    )
                }

            val presenterUid =
                CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify.presenterUid
            MLog.info(
                TAG,
                "onMaskedKingPkStart, anchorPosInfoList:$mAnchorPosInfoList, presenterUid:$presenterUid"
            )
            // The presenter takes position 0 only when a presenter uid is present; its cid and sid
            // fill the channel fields.
            if (0L != presenterUid) {
                // 主持人位置为 0
                val topCid = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify.presenterCid
                val subCid = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify.presenterSid
                mAnchorPosInfoList.add(AnchorPositionInfo(0, presenterUid, topCid, subCid))
            }

            // With no seats and no presenter, the linking flag stays false, so the next active
            // notify tries again.
            if (mAnchorPosInfoList.isNotEmpty()) {
                mIsCrossLiving = true
                CoreFactory.getCore(IMaskedKingPkLiveCore::class.java).onMaskedKingPkStart(mAnchorPosInfoList)
            }
        }
    }

    /**
     * Ends linking without clearing the linking flag, so a later active notify in the same session
     * will not start linking again.
     */
    private fun onCrossLiveFinish() {
        MLog.info(TAG, "onCrossLiveFinish")
        MaskedKingApi.getInstance().setMaskedKing(false)
        if (mIsAnchor) {
            val maskedKingPkLiveCore =
                CoreFactory.getCore(IMaskedKingPkLiveCore::class.java)
            maskedKingPkLiveCore.disableMaskedKingBlur()
            maskedKingPkLiveCore.onMaskedKingPkFinish()
        }
    }

    private fun onDisableMaskedKingBlur() {
        var disableBlur = false
        if (mIsAnchor) {
            val maskedpkNotify = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify
            val anchorList = maskedpkNotify.anchorList
            if (anchorList != null) {
                val self = anchorList.filter { it.uid == LoginUtil.getUid() && it.uid != 0L }
                if (self.isNotEmpty()) {
                    // Blur goes off once the anchor's own seat has showWin above 0 or all masks
                    // are opened; uid 0 is excluded so that an unset login uid matches no seat.
                    disableBlur = self[0].showWin > 0 || maskedpkNotify.openAllMask == 1
                    if (disableBlur && !mDisableBlur) {
                        mDisableBlur = true
                        MLog.info(TAG, "disableMaskedKingBlur")
                        CoreFactory.getCore(IMaskedKingPkLiveCore::class.java).disableMaskedKingBlur()
                    }
                }
            }
        }
    }

    fun dispose() {
        MLog.debug(TAG, "dispose")
        // Events are unbound first so no notify can restart the timers during teardown.
        onEventUnBind()
        onCrossLiveFinish()
        onPluginProtectStop()
        stopAddPkView()
        // mSubVideoRectList is left as is because attach() rebuilds it.
        mIsCrossLivePre = false
        mIsCrossLiving = false
        mDisableBlur = false
        mIsAnchor = false
        isProtectStart = false
        mAnchorPosInfoList.clear()
    }

    private var mEventBinder: PkGameControllerEventBinder? = null
    override fun onEventBind() {
        super.onEventBind()
        // The binder is created once and reused across bind and unbind cycles.
        mEventBinder = mEventBinder ?: PkGameControllerEventBinder()
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }
}

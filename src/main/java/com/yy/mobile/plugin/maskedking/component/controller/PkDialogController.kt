/*
 * Reacts to masked PK friend-team notifications from the plugin bus and, for the logged-in anchor
 * before the READY state, posts a show or hide event for the friend entrance dialog. While the
 * anchor stays on a team, a main-thread interval timer sends heartbeat requests for the current
 * game id. Leaving, closing the party or disposal cancels that timer. The constructor binds events
 * through PkDialogControllerEventBinder, so dispose must be called to unbind and to release the
 * dialog managers and the timer.
 */
package com.yy.mobile.plugin.maskedking.component.controller

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity

import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EmptyEventCompat
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.RxBus
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.plugin.maskedking.MaskedKingDataCenter
import com.yy.mobile.plugin.maskedking.component.manager.DialogManger
import com.yy.mobile.plugin.maskedking.component.manager.WebPopComponentManager
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnDialogShow_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs
import com.yy.mobile.plugin.maskedking.core.model.MaskedPkFriendModTeamInfo
import com.yy.mobile.plugin.maskedking.data.InviteCountDownStatus
import com.yy.mobile.util.log.MLog
import com.yymobile.core.CoreFactory
import com.yymobile.core.mobilelive.IMobileLiveCore

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class PkDialogController(private val context: FragmentActivity) : EmptyEventCompat() {
    private val TAG = "PkDialogController"

    private var webPopComponentManager: WebPopComponentManager? = null
    private var mDialogManger: DialogManger? = null
    private var mBeatDispose: Disposable? = null
    /**
     * Game id of the running heartbeat, where empty means none; a notify with a new non-empty id
     * restarts the timer, while a repeat of the same id leaves it alone.
     */
    private var mGameId: String? = null
    private var mEventBinder: EventBinder? = null

    init {
        MLog.info(TAG, "init")
        webPopComponentManager = WebPopComponentManager(context.supportFragmentManager)
        mDialogManger = DialogManger(context)
        onEventBind()
        mGameId = ""
    }

    @BusEvent(busName = "plugin_maskedking", busType = 0x01)
    fun onPKFriendModTeamInfoNotify(busEvent: MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs) {
        var info = CoreFactory.getCore(IMaskPartyCore::class.java).friendModTeamInfo
        var maskedKingInfo = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify
        val state = maskedKingInfo.state
        val maxType = info.maxType
        val minType = info.minType
        val curUid = LoginUtil.getUid()
        val isAnchor = CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive
        val isContains = info.anchors.filter { it.uid == curUid }.isNotEmpty()
        var isLeave = false
        // Only a successful (result 0) masked PK message can mark a leave; a failed result or any
        // other min type leaves isLeave false.
        if (info.result == 0 && maxType == MaskPartyProtocol.MsgMaxType.MSG_MAX_TYPE_MASKED_PK.toInt()) {
            isLeave = when (minType) {
                MaskPartyProtocol.MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_JOIN_TEAM_REQ.toInt() -> false
                MaskPartyProtocol.MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_LEAVE_TEAM_REQ.toInt() -> true
                else -> false
            }
        }
        // A noticeType of 4 counts as closing the party, which sends an anchor into the hide
        // branch even when still listed on the team.
        val closeParty = info.noticeType == 4
        val isMinStatus = MaskedKingDataCenter.isMin
        MLog.info(TAG, "onPKFriendModTeamInfoNotify: $info, pkState:$state, isAnchor:$isAnchor,isMin:$isMinStatus")
        //遍历房间内主播 倒计时完毕
        checkInviteCountDownStatus(info)
        // Non-anchors, and any state from READY onward, get no dialog event and no heartbeat
        // change. When minimized, a qualifying anchor gets no show event and no new heartbeat, but
        // a timer that is already running keeps going.
        if (isAnchor && state < MaskedState.READY) {
            if (isContains && !isLeave && !closeParty) {
                if (!isMinStatus) {
                    RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.SHOW_FRIEND_ENTRANCE))
                    sendHeartBeat(info)
                }
            } else {
                // The hide event carries isClosePlugin=true in its bundle, and the heartbeat stops
                // along with it.
                RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.HIDE_FRIEND_ENTRANCE, bundleOf("isClosePlugin" to true)))
                stopHeartBeat()
            }
        }
    }

    /**
     * Stops the invite countdown for every anchor on the team, and also for noticeUid when
     * noticeType is 2.
     */
    private fun checkInviteCountDownStatus(info: MaskedPkFriendModTeamInfo) {
        info.anchors.forEach {
            InviteCountDownStatus.stopCountDown(it.uid)
        }

        if (info.noticeType == 2) {
            InviteCountDownStatus.stopCountDown(info.noticeUid)
        }
    }

    /**
     * Starts a timer only for a positive frequency and a new game id; for example, two notifies
     * with gameId g1 and frequency 5 start one timer, and a later g2 replaces it.
     */
    private fun sendHeartBeat(frinedModTeamInfo: MaskedPkFriendModTeamInfo) {
        if (frinedModTeamInfo.heartBeatFrequency > 0) {
            if (frinedModTeamInfo.gameId.isNotEmpty() && frinedModTeamInfo.gameId != mGameId) {
                MLog.debug(TAG,"sendHeartBeat gameId:${frinedModTeamInfo.gameId}, heartBeatFrequency:${frinedModTeamInfo.heartBeatFrequency}")
                mGameId = frinedModTeamInfo.gameId
                sendHeartBeat(frinedModTeamInfo.gameId, frinedModTeamInfo.heartBeatFrequency)
            }
        }
    }

    private fun sendHeartBeat(gameId: String, heartBeatFrequency: Int) {
        // Disposing first keeps at most one timer alive.
        mBeatDispose?.dispose()
        if (gameId.isNotEmpty()) {
            // The interval waits a full period before the first beat, so a frequency of 5 sends
            // requests at 5s, 10s, 15s and so on.
            mBeatDispose = Observable.interval(heartBeatFrequency.toLong(), TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe({
                        CoreFactory.getCore(IMaskPartyCore::class.java).friendModHeartBeatReq(gameId)
                    }, {
                        // On error the game id is cleared, so the next notify with the same id can
                        // start the timer again.
                        mGameId = ""
                    })
        }
    }

    /**
     * Clearing mGameId lets a later notify for the same game restart the heartbeat.
     */
    private fun stopHeartBeat() {
        mGameId = ""
        mBeatDispose?.dispose()
    }

    fun dispose() {
        MLog.info(TAG, "dispose")
        // Unbinding comes first, so later notifications stop reaching the handler while the
        // managers and timer are torn down.
        onEventUnBind()
        webPopComponentManager?.dispose()
        mDialogManger?.dispose()
        stopHeartBeat()
    }

    override fun onEventBind() {
        super.onEventBind()
        // The binder is created once and reused across bind calls.
        if (mEventBinder == null) {
            mEventBinder = PkDialogControllerEventBinder()
        }
        mEventBinder!!.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }
}

/*
 * Keeps the client-side state of the masked PK mode and exchanges its protocol messages with the
 * server. Server pushes arrive in onProtocolSuccess, which switches on the message min type,
 * stores each payload in one of four held model objects and posts an event on RxBus or PluginBus
 * so listeners can read the fresh state through the getters. State notifies go through
 * maskpknotify, which also toggles the LianMai switch and multi-channel public chat and cancels
 * any poll set up by timerReqInfo. The request methods build protocol objects and send them,
 * returning a Flowable where the caller gets a reply; the timeline pair also fills a shared cache.
 * Channel join, leave and stop-live events reach this core through MaskPartyCoreImplEventBinder
 * and either cancel the poll or call clear.
 */
package com.yy.mobile.plugin.maskedking.core

import android.text.TextUtils

import androidx.core.os.bundleOf

import com.duowan.mobile.basemedia.api.channel.ChannelApi.Factory
import com.duowan.mobile.basemedia.api.channel.reqaction.ConnectMultiChannelMessageAction
import com.duowan.mobile.livebasebiz.event.IMobileLiveClient_onAnchorStopLiveResult_EventArgs
import com.duowan.mobile.livebasebiz.events.IBasicFunctionClient_onLianMaiSwitchChanged_EventArgs
import com.duowan.mobile.livebasebiz.lianmai.ILianMaiCore
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.mobile.RxBus
import com.yy.mobile.baseapi.model.store.YYStore
import com.yy.mobile.liveapi.disco.NotifyRotateBtnVisibilityEvent
import com.yy.mobile.liveapi.maskedking.event.MaskedMvpEvent
import com.yy.mobile.liveapi.maskedking.event.MaskedPkStatusEvent
import com.yy.mobile.liveapi.maskedking.pk.IMaskedPKCore
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.plugin.main.events.IChannelLinkClient_leaveCurrentChannel_EventArgs
import com.yy.mobile.plugin.main.events.IChannelLinkClient_onJoinChannelSuccess_EventArgs
import com.yy.mobile.plugin.maskedking.MskPLuginMain
import com.yy.mobile.plugin.maskedking.PluginBus
import com.yy.mobile.plugin.maskedking.component.manager.DialogManger
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.MsgMinType
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkAttentionNotice
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkAttentionResultReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkAttentionResultRsp
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkEntranceReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkEntranceRsp
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModHeartbeatReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModInviteNotice
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModInviteReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModInviteRsp
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModJoinTeamReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModLeaveTeamReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModStartPkReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModStartPkRsp
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModTeamInfoNotify
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendQryReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendQryRsp
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkInviteUidNotice
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkInviteUidReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkInviteUidRsp
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkLoad
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkMVPBC
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkNotify
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkSetTimelineReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkSetTimelineRsp
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnDialogShow_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKInviteNotify_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKNotify_EventArgs
import com.yy.mobile.plugin.maskedking.core.model.MaskedPKAttentionNotify
import com.yy.mobile.plugin.maskedking.core.model.MaskedPkFriendModTeamInfo
import com.yy.mobile.plugin.maskedking.core.model.MaskedPkInviteNotify
import com.yy.mobile.plugin.maskedking.core.model.MaskedPkNotify
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.Try
import com.yy.mobile.util.log.MLog
import com.yy.mobile.yyprotocol.core.Uint32
import com.yy.mobile.yyprotocol.core.Uint64
import com.yymobile.core.AbstractBaseCore
import com.yymobile.core.CoreFactory
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.ent.ProtosMapper
import com.yymobile.core.ent.event.IEntClient_onReceive_EventArgs
import com.yymobile.core.maskedkingbiz.MaskedKingApi
import com.yymobile.core.mobilelive.IMobileLiveCore

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Registered through DartsRegister as the IMaskPartyCore implementation. All four model fields
 * start as empty instances and are replaced, not mutated, by clear, so references handed out
 * earlier by the getters go stale after a clear.
 */
@DartsRegister(dependent = IMaskPartyCore::class)
public class MaskPartyCoreImpl : AbstractBaseCore(), IMaskPartyCore {
    private val TAG: String = "MaskPartyCoreImpl"

    /**
     * Latest state notify; its now value is the ordering key onProtocolSuccess uses to drop older
     * broadcasts.
     */
    private var maskedPKNotify = MaskedPkNotify()
    private var maskedPkInviteNotify = MaskedPkInviteNotify()
    private var maskedPKAttentionNotify = MaskedPKAttentionNotify()
    private var maskedPkFriendModTeamInfo = MaskedPkFriendModTeamInfo()

    /**
     * Pending delayed poll from timerReqInfo. It is disposed when a notify arrives, the anchor
     * stops live, the user leaves the channel or clear runs, and timerReqInfo disposes it before
     * replacing it, so at most one poll is pending.
     */
    private var reqDisposable : Disposable?= null

    /**
     * Timeline phase durations keyed by readyPK, firstPk, secondPk, thirdPk and punishPk, filled
     * by a successful set or by a query and emptied by clear. readyPK differs in case from the
     * other keys, and the write and read paths must use the same spelling.
     */
    private var cahceTimeLine = mutableMapOf<String, Int>()

    /**
     * Created lazily on the first bind and then kept, so an unbind followed by a rebind reuses the
     * same binder.
     */
    private var mEventBinder: MaskPartyCoreImplEventBinder? = null

    /**
     * Protocol classes are registered before this core is registered with ProtosMapper under the
     * masked-PK max type, and events are bound at construction so channel events are handled from
     * the start.
     */
    init {
        MaskPartyProtocol.registerProtocol()
        onEventBind()
        ProtosMapper.registerAbstractCore(
            MaskPartyProtocol.MsgMaxType.MSG_MAX_TYPE_MASKED_PK.toLong(),
            this
        )
    }

    override fun onEventBind() {
        super.onEventBind()
        if (mEventBinder == null) {
            mEventBinder =
                MaskPartyCoreImplEventBinder()
        }
        // Safe to call repeatedly: the binder's bindEvent subscribes only on its first call while
        // its flag is false.
        mEventBinder!!.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        if (mEventBinder != null) {
            // Counterpart of onEventBind; the binder instance is kept so a later rebind can reuse
            // it.
            mEventBinder!!.unBindEvent()
        }
    }


    /**
     * Dispatches one received protocol by its min type; other min types are only logged. Each
     * branch stores the payload before posting its event, so the stored data is in place before
     * any listener is notified.
     */
    fun onProtocolSuccess(busEventArgs: IEntClient_onReceive_EventArgs) {
        val entProtocol = busEventArgs.protocol
        MLog.info(TAG, entProtocol.toString())
        if (entProtocol.minType == MsgMinType.MSG_MIN_TYPE_MASKED_PK_NOTIFY) {
            val rsp = entProtocol as PMaskedPkNotify
            // Drops a notify whose server time is older than the stored one. Equal times pass, so
            // a repeat of the same broadcast is applied again.
            if(rsp.now.toLong() < maskedPKNotify.now){
                MLog.info(TAG, "蒙面排队丢弃广播")
                return
            }
            maskpknotify(rsp)
        } else if (entProtocol.minType == MsgMinType.MSG_MIN_TYPE_MASKED_PK_INVITE_NOTIFY) {
            // The invite is stored before the dialog-show event is posted, so
            // getMaskedpkInviteNotify already returns it when the event goes out.
            maskedPkInviteNotify.setParam(entProtocol as PMaskedPkInviteUidNotice)
            RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.SHOW_WHITE_LIST_INVITE))
        } else if (entProtocol.minType == MsgMinType.MSG_MIN_TYPE_MASKED_PK_ATTENTION_NOTIFY) {
            if(entProtocol is PMaskedPkAttentionNotice){
                maskedPKAttentionNotify.setParam(entProtocol)
                // The event carries uid, content and the popup flag directly, while the full
                // notice stays available from getMaskedPKAttentionNotify.
                RxBus.getDefault().post(MaskedKing_OnPKInviteNotify_EventArgs(entProtocol.uid.toLong(), entProtocol.content, entProtocol.isPopups()))
            }
        } else if (entProtocol.minType == MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_TEAM_INFO_NOTIFY) {
            // Team info follows the same ordering rule as the state notify: a notice is applied
            // only if its now is not older than the stored one. The event is posted on PluginBus,
            // not RxBus, and carries no payload; listeners read friendModTeamInfo instead.
            if(entProtocol is PMaskedPkFriendModTeamInfoNotify && entProtocol.now.toLong() >= maskedPkFriendModTeamInfo.now){
                maskedPkFriendModTeamInfo.setParam(entProtocol)
                MLog.info(TAG, entProtocol.toString())
                PluginBus.INSTANCE.get().post(MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs())
            }
        } else if (entProtocol.minType == MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_INVITE_NOTICE) {
            if(entProtocol is PMaskedPkFriendModInviteNotice){
                // Invite details travel in a Bundle with the fixed keys uid, level, nick, logoUrl,
                // seatId and gameId. A reader must use these exact keys and types: Long for uid,
                // Int for level and seatId.
                val notice = bundleOf(
                    "uid" to entProtocol.uid.toLong(),
                    "level" to entProtocol.level.toInt(),
                    "nick" to entProtocol.nick,
                    "logoUrl" to entProtocol.logoUrl,
                    "seatId" to entProtocol.seatId.toInt(),
                    "gameId" to entProtocol.gameId
                )
                MLog.info(TAG, "PMaskedPkFriendModInviteNotice:%s", notice.toString())
                RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.SHOW_BE_INVITED_DIALOG, notice))
            }
        }
        else if (entProtocol.minType == MsgMinType.MSG_MIN_TYPE_MASKED_PK_MVP_BC) {
            if(entProtocol is PMaskedPkMVPBC) {
                // Nicknames arrive Base64 encoded. An empty value or a decode failure gives an
                // empty string instead of aborting, so the MVP event is still posted. String(data)
                // decodes the bytes with the platform default charset.
                val anchorNick = try {
                    if(!TextUtils.isEmpty(entProtocol.anchorNick)) {
                        val data = Base64Utils.decode(entProtocol.anchorNick, Base64Utils.DEFAULT)
                        String(data)
                    }else{
                        ""
                    }
                }catch (e: Exception) {
                    MLog.error(TAG, e.toString())
                    ""
                }

                val userNick = try {
                    if(!TextUtils.isEmpty(entProtocol.userNick)) {
                        val data = Base64Utils.decode(entProtocol.userNick, Base64Utils.DEFAULT)
                        String(data)
                    }else{
                        ""
                    }
                }catch (e: Exception) {
                    MLog.error(TAG, e.toString())
                    ""
                }

                RxBus.getDefault()
                    .post(
                        MaskedMvpEvent(
                            entProtocol.svgaUrl,
                            entProtocol.anchorIcon,
                            anchorNick,
                            entProtocol.userIcon,
                            userNick,
                            entProtocol.extends
                        )
                    )
            }
        }
    }

    /**
     * Applies a state notify under this object's lock, the same lock that guards the
     * maskedpkNotify getter. Any pending poll is cancelled first because the state is now fresh.
     * The status event is enabled for READY, VS1, VS2, VS3 and PUNISH. An enabled PK turns the
     * LianMai switch off and multi-channel public chat on, and every other state does the reverse.
     */
    @Synchronized
    override fun maskpknotify(entProtocol: PMaskedPkNotify) {
        reqDisposable?.dispose()
        maskedPKNotify.setParam(entProtocol)
        MLog.info(TAG, "maskedPKNotify:" + maskedPKNotify)
        //设置主持人uid
        ICoreManagerBase.getCore(IMaskedPKCore::class.java).setCompereUid(maskedPKNotify.presenterUid)
        //发送蒙面PK状态改变结果
        val event = MaskedPkStatusEvent()
        if ((maskedPKNotify.state == MaskedState.READY
                    || maskedPKNotify.state == MaskedState.VS1
                    || maskedPKNotify.state == MaskedState.VS2
                    || maskedPKNotify.state == MaskedState.VS3
                    || maskedPKNotify.state == MaskedState.PUNISH)
        ) {
            event.setEnable(true)
        }
        // The sign-up flag comes from the raw state number: state 1 gives false and state 2 gives
        // true.
        MaskedKingApi.getInstance().setMaskedKingSignUp(entProtocol.state.toInt() > 1)
        event.setStatus(maskedPKNotify.state)
        // Runs after setParam because enableMultiChannelPublicChat reads anchor and presenter data
        // from the stored notify.
        enableLianmaiBtn(!event.isEnable())
        enableMultiChannelPublicChat(event.isEnable())
        refreshLiveRoomRotateBtn()
        RxBus.getDefault().post(event)
        RxBus.getDefault().post(MaskedKing_OnPKNotify_EventArgs())
    }

    /**
     * Broadcasts the switch change together with the current auth info from ILianMaiCore; this
     * core does not keep the switch state itself.
     */
    private fun enableLianmaiBtn(enable: Boolean) {
        MLog.info(TAG, "enableLianmaiBtn called with: enable = $enable")
        RxBus.getDefault().post(IBasicFunctionClient_onLianMaiSwitchChanged_EventArgs(enable, CoreFactory.getCore(
            ILianMaiCore::class.java).getmLianMaiAuthExInfo()));
    }

    /**
     * Builds the channel list from the stored notify and leaves out the sub-channel the user is
     * in. Example: with current subSid 100, anchors in 100 and 200, and a nonzero presenter uid
     * with presenterSid 300, the list is [200, 300]. A zero presenter uid or sid adds nothing.
     * Disabling dispatches a null list.
     */
    private fun enableMultiChannelPublicChat(enable: Boolean) {
        if (enable) {
            val channelList = ArrayList<Long>()
            // A null anchor list contributes no channels, which leaves the presenter as the only
            // candidate.
            maskedpkNotify.anchorList?.forEach {
                if(it.subCid != Factory.get().currentChannelInfo.subSid){
                    channelList.add(it.subCid)
                }
            }
            if (maskedpkNotify.presenterUid != 0L && maskedpkNotify.presenterSid != 0L && maskedpkNotify.presenterSid != Factory.get().currentChannelInfo.subSid) {
                channelList.add(maskedpkNotify.presenterSid)
            }
            MLog.info(TAG, "enableMultiChannelPublicChat called with: enable = $enable, channelList=$channelList")
            YYStore.INSTANCE.dispatch(ConnectMultiChannelMessageAction(enable, channelList))
        } else {
            MLog.info(TAG, "enableMultiChannelPublicChat called with: enable = $enable")
            YYStore.INSTANCE.dispatch(ConnectMultiChannelMessageAction(enable, null))
        }
    }

    // 通知刷新直播间旋转按钮的显示状态
    private fun refreshLiveRoomRotateBtn() {
        MLog.info(TAG, "refreshLiveRoomRotateBtn called")
        RxBus.getDefault().post(NotifyRotateBtnVisibilityEvent())
    }

    /**
     * Fire-and-forget, with no Flowable returned. isAnchor is "1" when IMobileLiveCore reports the
     * logged-in user as live on mobile, and "0" otherwise.
     */
    override fun maskedpkReq() {
        var req = PMaskedPkLoad()
        if (ICoreManagerBase.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive(true)) {
            req.extends.put("isAnchor", "1")
        } else {
            req.extends.put("isAnchor", "0")
        }
        MLog.info(TAG, "maskedpkReq req: " + req)
        sendEntRequest(req)
    }

    /**
     * Type and uid are wrapped as unsigned protocol integers, and the server's reply comes back
     * through the returned Flowable.
     */
    override fun maskedpkInviteReq(
        type: Int,
        uid: Long,
        gameId: String
    ): Flowable<PMaskedPkInviteUidRsp> {
        var req = PMaskedPkInviteUidReq()
        req.apply {
            this.type = Uint32.toUInt(type)
            this.uid = Uint64(uid)
            this.gameId = gameId
        }
        MLog.info(TAG, "maskedpkInviteReq req: " + req)
        return sendEntRequest(
            PMaskedPkInviteUidRsp::class.java,
            req
        )
    }

    /**
     * Accept is sent as type 2 and reject as type 1.
     */
    override fun maskedpkAttentionResultReq(isAccept: Boolean, uid: Long): Flowable<PMaskedPkAttentionResultRsp> {
        var req = PMaskedPkAttentionResultReq()
        req.type = Uint32.toUInt(if(isAccept)2 else 1)
        MLog.info(TAG, "maskedpkInviteReq, req:" + req)
        MLog.info(TAG, "maskedpkAttentionReq req: " + req)
        return sendEntRequest(
            PMaskedPkAttentionResultRsp::class.java,
            req
        )
    }

    /**
     * Shares its lock with maskpknotify, so a reader never gets the reference while a notify is
     * half applied. The object itself is returned, and later notifies update that same object
     * through setParam until clear replaces it.
     */
    @get:Synchronized
    override val maskedpkNotify: MaskedPkNotify get() {
        return maskedPKNotify
    }

    /**
     * Not synchronized, unlike maskedpkNotify.
     */
    override fun getMaskedpkInviteNotify(): MaskedPkInviteNotify {
        return maskedPkInviteNotify
    }

    override fun getMaskedPKAttentionNotify(): MaskedPKAttentionNotify {
        return maskedPKAttentionNotify
    }

    @BusEvent
    fun  onAnchorStopLiveResult(busEventArgs: IMobileLiveClient_onAnchorStopLiveResult_EventArgs){
        MLog.info(TAG, "onAnchorStopLiveResult")
        // Stopping live cancels only the pending poll; the stored state stays until clear runs.
        reqDisposable?.dispose()
    }

    @BusEvent
    fun onLeaveChannel(eventArgs: IChannelLinkClient_leaveCurrentChannel_EventArgs){
        MLog.info(TAG, "onLeaveChannel")
        // Leaving cancels only the pending poll. The state is reset later in onJoinChannelSucc
        // when the plugin is not loaded.
        reqDisposable?.dispose()
    }

    /**
     * Schedules one delayed maskedpkReq and replaces any pending one. The delay is uniform between
     * 6000 and 9000 ms; for example, Math.random() of 0.5 gives 0.5*3*1000+6000 = 7500 ms. The
     * request is sent on an io thread unless a notify, stop-live, leaving the channel or clear
     * cancels it first.
     */
    override fun timerReqInfo(){
        val timer =  Math.random() * 3 * 1000 + 6 * 1000
        reqDisposable?.dispose()
       reqDisposable =  Observable.timer(timer.toLong(), TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribe({
                MLog.info(
                    TAG, "timerReqInfo, status=" + maskedPKNotify.state + ", "
                            + "pluginstate=" + maskedPKNotify.pluginState
                );
                maskedpkReq()
            }, {
                MLog.error(TAG, it.toString())
            })
    }

    /**
     * Sends an empty entrance request and returns the reply as a Flowable.
     */
    override fun queryPkEntrance(): Flowable<PMaskedPkEntranceRsp> {
        MLog.info(TAG, "queryPkEntrance")
        return sendEntRequest(
            PMaskedPkEntranceRsp::class.java,
            PMaskedPkEntranceReq()
        )
    }

    /**
     * Type, page and size are passed through as given, with no range check here.
     */
    override fun queryFriendList(type: Int, page: Int, size: Int): Flowable<PMaskedPkFriendQryRsp> {
        val req = PMaskedPkFriendQryReq()
        req.apply {
            this.type = Uint32(type)
            this.page = Uint32(page)
            this.size = Uint32(size)
        }

        return sendEntRequest(
            PMaskedPkFriendQryRsp::class.java,
            req
        )

    }

    /**
     * A join request always uses type 0, and no reply is exposed to the caller.
     */
    override fun friendModJoinTeamReq() {
        MLog.info(TAG, "friendModJoinTeamReq")
        val req = PMaskedPkFriendModJoinTeamReq()
        req.type = Uint32(0)
        sendEntRequest(req)
    }

    override fun friendModLeaveTeamReq(){
        MLog.info(TAG, "friendModLeaveTeamReq")
        val req = PMaskedPkFriendModLeaveTeamReq()
        sendEntRequest(req)
    }

    /**
     * Not synchronized; onProtocolSuccess writes the team info and clear replaces it.
     */
    override val friendModTeamInfo: MaskedPkFriendModTeamInfo get() {
        return maskedPkFriendModTeamInfo
    }

    /**
     * Fire-and-forget heartbeat for the given game. This core has no timer for it, so any
     * repetition is up to the caller.
     */
    override fun friendModHeartBeatReq(gameId: String) {
        val req = PMaskedPkFriendModHeartbeatReq()
        req.gameId = gameId
        sendEntRequest(req)
    }

    override fun friendModPkStartReq(): Flowable<PMaskedPkFriendModStartPkRsp> {
        val req = PMaskedPkFriendModStartPkReq()
        MLog.info(TAG, "friendModPkStartReq")
        return sendEntRequest(PMaskedPkFriendModStartPkRsp::class.java, req)
    }

    /**
     * toUid goes into the request's uid field, and type and seatId become unsigned 32-bit values.
     */
    override fun friendModInviteReq(
        type: Int,
        toUid: Long,
        gameId: String,
        seatId: Int
    ): Flowable<PMaskedPkFriendModInviteRsp> {
        val req = PMaskedPkFriendModInviteReq()
        req.apply {
            this.type = Uint32(type)
            this.uid = Uint64(toUid)
            this.gameId = gameId
            this.seatId = Uint32(seatId)
        }
        MLog.info(TAG, "friendModInviteReq: $req")
        return sendEntRequest(PMaskedPkFriendModInviteRsp::class.java, req)
    }

    /**
     * Type 1 marks a set on the shared timeline request; friendQryTimeLine sends the same request
     * with type 0. Durations go out as strings in extends and are cached only when the reply's
     * result is 0, so a failed set leaves the cache unchanged. The reply passes through unchanged.
     */
    override fun firendSetTimeLine(readyPK: Int, firstPK: Int,
                                   secondPK: Int, thridPK: Int,
                                   punishPK: Int): Flowable<PMaskedPkSetTimelineRsp> {
        val req = PMaskedPkSetTimelineReq()
        req.apply {
            type = Uint32(1)
            extends.put("readyPK", readyPK.toString())
            extends.put("firstPk", firstPK.toString())
            extends.put("secondPk", secondPK.toString())
            extends.put("thirdPk", thridPK.toString())
            extends.put("punishPk", punishPK.toString())
        }
        return sendEntRequest(PMaskedPkSetTimelineRsp::class.java, req).map {
            if(it.result.toInt() == 0){
                cahceTimeLine["readyPK"] = readyPK
                cahceTimeLine["firstPk"] = firstPK
                cahceTimeLine["secondPk"] = secondPK
                cahceTimeLine["thirdPk"] = thridPK
                cahceTimeLine["punishPk"] = punishPK
            }
            it
        }
    }

    /**
     * With useCache and a non-empty cache, the cache map itself is emitted and no request is sent.
     * Otherwise the server copy is fetched, and each key present in the reply overwrites its
     * cached entry while absent keys keep their old values. For example, a reply holding only
     * readyPK "10" sets that entry and keeps the other four.
     */
    override fun friendQryTimeLine(useCache: Boolean): Flowable<Map<String, Int>> {
        val req = PMaskedPkSetTimelineReq()
        req.type = Uint32(0)
        if(useCache && cahceTimeLine.isNotEmpty()){
           return Flowable.just(cahceTimeLine)
        }
        return sendEntRequest(PMaskedPkSetTimelineRsp::class.java, req).map {
            Try { it.extends["readyPK"]?.let { value -> Integer.parseInt(value) } }?.let { value ->
                cahceTimeLine["readyPK"] = value
            }
            Try { it.extends["firstPk"]?.let { value -> Integer.parseInt(value) } }?.let { value ->
                cahceTimeLine["firstPk"] = value
            }

            Try { it.extends["secondPk"]?.let { value -> Integer.parseInt(value) } }?.let { value ->
                cahceTimeLine["secondPk"] = value
            }

            Try { it.extends["thirdPk"]?.let { value -> Integer.parseInt(value) } }?.let { value ->
                cahceTimeLine["thirdPk"] = value
            }

            Try { it.extends["punishPk"]?.let { value -> Integer.parseInt(value) } }?.let { value ->
                cahceTimeLine["punishPk"] = value
            }
            cahceTimeLine
        }
    }

    /**
     * Joining a channel resets all masked PK state unless MskPLuginMain reports the PK as loaded.
     */
    @BusEvent
    fun onJoinChannelSucc(eventArgs: IChannelLinkClient_onJoinChannelSuccess_EventArgs){
        MLog.info(TAG, "onJoinChannelSucc, isPKLoaded:" + MskPLuginMain.isPkLoaded())
        if(!MskPLuginMain.isPkLoaded()){
            clear()
        }
    }

    /**
     * Turns multi-channel chat off and refreshes the rotate button. It then swaps every model for
     * a new empty instance, clears IMaskedPKCore and the timeline cache, and cancels the poll. The
     * disable path reads no notify data, so it can run before the models are reset.
     */
    override fun clear() {
        enableMultiChannelPublicChat(false)
        refreshLiveRoomRotateBtn()
        maskedPKNotify = MaskedPkNotify()
        maskedPkInviteNotify = MaskedPkInviteNotify()
        maskedPKAttentionNotify = MaskedPKAttentionNotify()
        maskedPkFriendModTeamInfo = MaskedPkFriendModTeamInfo()
        ICoreManagerBase.getCore(IMaskedPKCore::class.java).clear()
        cahceTimeLine.clear()
        reqDisposable?.dispose()
    }
}

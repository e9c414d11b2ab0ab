/*
 * Declares the service contract for the masked PK feature on top of IBaseCore. Most requests
 * return an RxJava Flowable of the matching MaskPartyProtocol response. Others return nothing, and
 * callers read the current state back through the notify and team-info getters. Only signatures
 * are fixed here, so call order and threading are left to the implementing class.
 */
package com.yy.mobile.plugin.maskedking.core

import com.yy.mobile.plugin.maskedking.core.model.MaskedPKAttentionNotify
import com.yy.mobile.plugin.maskedking.core.model.MaskedPkFriendModTeamInfo
import com.yy.mobile.plugin.maskedking.core.model.MaskedPkInviteNotify
import com.yy.mobile.plugin.maskedking.core.model.MaskedPkNotify
import com.yymobile.core.IBaseCore

import io.reactivex.Flowable

interface IMaskPartyCore : IBaseCore {
    /**
     * Unlike the Flowable-returning requests, this one gives the caller no response stream to
     * subscribe to.
     */
    fun maskedpkReq()

    fun maskedpkInviteReq(
        type: Int,
        uid: Long,
        gameId: String
    ): Flowable<MaskPartyProtocol.PMaskedPkInviteUidRsp>

    fun maskedpkAttentionResultReq(
        isAccept: Boolean,
        uid: Long
    ): Flowable<MaskPartyProtocol.PMaskedPkAttentionResultRsp>

    val maskedpkNotify: MaskedPkNotify

    fun getMaskedpkInviteNotify(): MaskedPkInviteNotify

    fun getMaskedPKAttentionNotify(): MaskedPKAttentionNotify

    /**
     * Accepts the raw protocol message, whereas maskedpkNotify exposes the separate MaskedPkNotify
     * model type.
     */
    fun maskpknotify(entProtocol: MaskPartyProtocol.PMaskedPkNotify)

    /**
     * 获取游戏身份
     */
    fun queryPkEntrance(): Flowable<MaskPartyProtocol.PMaskedPkEntranceRsp>


    /**
     * The caller drives paging through page and size, and no defaults are declared for them.
     */
    fun queryFriendList(
        type: Int, page: Int, size: Int
    ): Flowable<MaskPartyProtocol.PMaskedPkFriendQryRsp>

    /**
     * 组队好友模块加入队伍，上麦时
     */
    fun friendModJoinTeamReq()

    /**
     * 组队好友模块离开队伍，下麦和关闭面具PK时
     */
    fun friendModLeaveTeamReq()

    /**
     * 获取队伍信息
     */
    val friendModTeamInfo: MaskedPkFriendModTeamInfo

    /**
     * 组队好友模块，心跳
     */
    fun friendModHeartBeatReq(gameId: String)

    /**
     * PK请求
     */
    fun friendModPkStartReq(): Flowable<MaskPartyProtocol.PMaskedPkFriendModStartPkRsp>

    /**
     * 组队好友模块，发送邀请
     */
    fun friendModInviteReq(
        type: Int,
        toUid: Long,
        gameId: String,
        seatId: Int
    ): Flowable<MaskPartyProtocol.PMaskedPkFriendModInviteRsp>


    /**
     * 组队好友查询时间轴
     */
    fun friendQryTimeLine(useCache: Boolean = true): Flowable<Map<String, Int>>

    /**
     * 组队好友设置时间轴
     */
    fun firendSetTimeLine(
        readyPK: Int,
        firstPK: Int,
        secondPK: Int,
        thridPK: Int,
        punishPK: Int
    ): Flowable<MaskPartyProtocol.PMaskedPkSetTimelineRsp>

    /**
     * 定时请求数据
     */
    fun timerReqInfo()


    fun clear()
}

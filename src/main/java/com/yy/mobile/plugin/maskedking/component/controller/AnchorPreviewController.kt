/*
 * Drives the anchor's side of a masked-king PK. At start it applies the blur state, builds a
 * forward-stream request listing every other anchor's channel, switches the live biz type and
 * starts forwarding. At finish it restores the normal type and stops forwarding. If video is not
 * yet publishing at start, the anchor list is cached and replayed from onPublishSuccess. The blur
 * lives in MaskedKingPkContract.blur, which generateBuzMap reads, and mHasAlreadyFinished stops
 * blur updates and replays between finish and the next start.
 */
package com.yy.mobile.plugin.maskedking.component.controller

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.liveapi.maskedking.pk.MaskedKingPkContract
import com.yy.mobile.plugin.maskedking.data.AnchorPositionInfo
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.BuzInfo
import com.yy.mobile.startlive.api.anchor.DefaultPublisherEventHandler
import com.yy.mobile.startlive.api.anchor.LiveBizType
import com.yy.mobile.startlive.api.anchor.LiveBizTypeHolder
import com.yy.mobile.startlive.api.manager.StreamPublisherManager
import com.yy.mobile.util.log.MLog
import tv.athena.live.api.entity.ChannelNum
import tv.athena.live.api.stream.param.ForwardStreamParam
import tv.athena.live.streamanagerchor.Publisher.VideoState

class AnchorPreviewController : DefaultPublisherEventHandler() {

    companion object {
        private const val TAG = "AnchorPreviewController"
        private const val MASKED_KING_PK_LIAN_MAI_TYPE = 93
    }

    //上一次结束/开始时蒙眼状态 -1为未结束或未pk， 0为无蒙眼，1为有蒙眼
    private var mLastMaskedStatus: Int = -1

    //如果pk开始时视频流还未开始推流，则缓存pk连麦信息，在推流成功后调用onMaskedKingPkStart
    private var mCachedPosInfoList: MutableList<AnchorPositionInfo>? = null

    //pk是否已经终止，终止后不再执行蒙眼状态更新等相关操作
    private var mHasAlreadyFinished = false

    /**
     * Registering in init means this instance receives publisher callbacks, including
     * onPublishSuccess, from construction on.
     */
    init {
        StreamPublisherManager.getInstance().addPublisherEventHandler(this)
    }

    fun onMaskedKingPkPrepare() {
    }


    // 1.进入pk，告诉推、拉流相应接口
    fun onMaskedKingPkStart(anchorInfoList: MutableList<AnchorPositionInfo>) {
        // Resetting the flag first lets the same controller run a new PK after
        // onMaskedKingPKFinish, and lets a cached start be replayed later.
        mHasAlreadyFinished = false
        val isPushing = StreamPublisherManager.getInstance().videoState == VideoState.Publishing
        if (!isPushing) {
            MLog.info(TAG, "has not publish video, cache posInfoList, wait publish success")
            // A copy is cached, so later changes the caller makes to anchorInfoList do not alter
            // the list that is replayed.
            mCachedPosInfoList = anchorInfoList.toMutableList()
            return
        }

        MLog.info(TAG, "onMaskedKingPkStart anchorInfoList = $anchorInfoList")

        //没有记录过蒙眼状态时，默认开启蒙眼
        if (mLastMaskedStatus != -1) {
            // A status recorded before this start is reapplied: 0 gives
            // updateMaskedKingBlurState(false), 1 gives true, and -1 (never set, or reset by
            // finish) falls through to masked.
            updateMaskedKingBlurState(mLastMaskedStatus == 1)
        } else {
            updateMaskedKingBlurState(true)
        }

        //除自己以外的连麦房频道号
        val forwardStreamParam = makeTransLianMaiInfoList(anchorInfoList)
        // The biz type is switched before forwarding starts so that the manager sees the PK type
        // while the channels are set up.
        LiveBizTypeHolder.getInstance().liveBizType = LiveBizType.MASKED_KING_PK
        //开始推拉流
        StreamPublisherManager.getInstance().startForwardChannels(forwardStreamParam)
    }

    /**
     * Drops the anchor's own entry but stores its index as myVideoIndex, which must happen before
     * generateBuzMap reads it for the seat. For example, three anchors with our uid at index 2
     * give two ChannelNum entries and myVideoIndex = 2.
     */
    private fun makeTransLianMaiInfoList(anchorInfoList: List<AnchorPositionInfo>): ForwardStreamParam {
        val list = anchorInfoList.mapNotNull {
            if (it.uid == LoginUtil.getUid()) {//如果是主播自己，不拉自己的流
                MaskedKingPkContract.myVideoIndex = it.index//更新在合图中位置
                MLog.info(TAG, "myVideoIndex = ${it.index}")
                null
            } else {
                ChannelNum(
                    it.sid.toString(),
                    it.ssid.toString()
                )
            }
        }
        val param = ForwardStreamParam().apply {
            this.channelNum = list
            this.type = LiveBizType.MASKED_KING_PK.type
            this.extraMap = generateBuzMap()//发送biz_type
        }
        MLog.info(TAG, "[makeTransLianMaiInfoList] list = $list")
        return param
    }

    override fun onPublishSuccess(streamType: Int) {
        super.onPublishSuccess(streamType)
        val cachedPosInfoList = mCachedPosInfoList
        MLog.info(
            TAG,
            "onPublishSuccess called, mHasAlreadyFinished = $mHasAlreadyFinished"
        )
        // A replay needs streamType 2, a non-empty cache and an unfinished PK. An empty cached
        // list is never replayed and stays cached.
        if (streamType == 2 && cachedPosInfoList != null && cachedPosInfoList.isNotEmpty() && !mHasAlreadyFinished) {
            MLog.info(TAG, "video publish success, onMaskedKingPkStart")
            onMaskedKingPkStart(cachedPosInfoList.toMutableList())
            this.mCachedPosInfoList = null
        }
    }

    //生成发送到频道的Biz信息
    private fun generateBuzMap(): Map<String, Any> {
        // With blur 1 the map gets mixPlayType 2, otherwise 0. A seat is added only when
        // myVideoIndex is above 0, so an index of 0 logs an error and sends no seat.
        val buzInfo = BuzInfo(LiveBizType.MASKED_KING_PK.type)
        buzInfo.addLianmaiParams(
            "compatLayoutParams",
            "{'versionLess':'7.37.0', 'videoW':768, 'videoH':576, 'marginLeft':0, 'marginTop':105}"
        )
        buzInfo.addLianmaiParams("role", "guest")

        val blur = MaskedKingPkContract.blur
        if (blur == 1) {
            buzInfo.addMixPlayOption("mixPlayType", 2)
        } else {
            buzInfo.addMixPlayOption("mixPlayType", 0)
        }
        val videoIndex = MaskedKingPkContract.myVideoIndex
        MLog.info(
            TAG,
            "blur = $blur videoIndex = $videoIndex"
        )
        if (videoIndex > 0) {
            buzInfo.setSeat(videoIndex)
        } else {
            MLog.error(TAG, "[bug] getBuzInfo: invalid videoIndex = $videoIndex")
        }
        return buzInfo.generateBuzInfoMap()
    }

    // 绘制蒙眼
    fun updateMaskedKingBlurState(masked: Boolean) {
        // Requests that arrive after finish are dropped without recording mLastMaskedStatus, so
        // the next start still defaults to masked.
        if (mHasAlreadyFinished) {
            MLog.warn(TAG, "updateMaskedKingBlurState, but AlreadyFinished, ignore")
            return
        }
        //0、关闭蒙眼，1打开蒙眼
        val newBlur = if (masked) 1 else 0
        MLog.info(
            TAG,
            "updateMaskedKingBlurState, oldBlur = ${MaskedKingPkContract.blur}, newBlur = $newBlur"
        )
        //记录当前最新的mask状态，开始后立即使用
        mLastMaskedStatus = newBlur
        // No biz update is sent when the blur is unchanged.
        if (MaskedKingPkContract.blur == newBlur) {
            // 与当前状态一致，不需要绘制
            return
        }

        // The shared blur must be updated before generateBuzMap runs, because that method picks
        // mixPlayType from it.
        MaskedKingPkContract.blur = newBlur
        //更新Biz信息
        StreamPublisherManager.getInstance().updateBuzInfo(generateBuzMap())
    }

    // pk 结束
    fun onMaskedKingPKFinish() {
        if (mHasAlreadyFinished) {
            MLog.warn(TAG, "onMaskedKingPKFinish, but AlreadyFinished, ignore")
            return
        }
        // Clearing the remembered status makes the next PK start masked. MaskedKingPkContract.blur
        // itself keeps its last value.
        mLastMaskedStatus = -1
        this.mHasAlreadyFinished = true

        MLog.info(TAG, "onMaskedKingPKFinish")
        LiveBizTypeHolder.getInstance().liveBizType = LiveBizType.NORMAL_LIVE
        //退出pk，停止转发流
        StreamPublisherManager.getInstance().stopAllForwardChannels()
    }

}

/*
 * Drives the main PK area of a masked-king party screen. It reads the party core's current masked
 * PK notification and pushes per-anchor state into a PKMainZoneView, keyed by the anchor's index
 * in the list. The PK lifecycle hooks onPkStart, onPkGoing and onPkEnd all funnel into onUpdate,
 * which sets the VS background, ticket counts, follow and ticket buttons, win backgrounds and
 * offline/blur flags. Bus events for follow queries, subscribe results, gift responses and PK
 * notifications update the shared mFriendList map or winResultPosition, then either re-run
 * onUpdate or show a win result. A play-status listener, registered in onViewCreated and removed
 * in onDestroy, refreshes offline and blur flags as streams change, and a ready video is
 * downloaded and played at most once per module instance.
 */
package com.yy.mobile.plugin.maskedking.module

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.duowan.mobile.basemedia.api.channel.ChannelApi
import com.duowan.mobile.basemedia.utils.ScreenRotationUtils
import com.duowan.mobile.entlive.events.IGiftClientExternal_onSendFreeGiftRsp_EventArgs
import com.duowan.mobile.entlive.events.IGiftClientExternal_onSendPaidGiftRsp_EventArgs
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.mobile.baseapi.smallplayer.PlayListener
import com.yy.mobile.baseapi.smallplayer.PlayStatus
import com.yy.mobile.baseapi.smallplayer.v3.SmallVideoPlayerV3
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.liveapi.maskedking.bean.Anchor
import com.yy.mobile.liveapi.maskedking.pk.IMaskedPKCore
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialogListener
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs
import com.yy.mobile.plugin.main.events.ISubscribeClient_onSubscribeResult_EventArgs
import com.yy.mobile.plugin.maskedking.Constant
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKInviteNotify_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKNotify_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_StopPKAnimation_EventArgs
import com.yy.mobile.plugin.maskedking.module.base.LayoutModule
import com.yy.mobile.plugin.maskedking.view.PKMainZoneView
import com.yy.mobile.sdkwrapper.flowmanagement.api.audience.playstatus.VideoPlayStatusEventHandler
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatus
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatusListener
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoPlayInfo
import com.yy.mobile.ui.dialog.DialogLinkManager
import com.yy.mobile.util.ScreenUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi
import com.yymobile.core.CoreFactory
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.basechannel.IChannelLinkCore
import com.yymobile.core.mobilelive.ILivePluginCore
import com.yymobile.core.mobilelive.IMobileLiveCore
import com.yymobile.core.resources.Feature
import com.yymobile.core.resources.OnLoadResourcesListener
import com.yymobile.core.resources.YYResourcesManagerImpl
import com.yymobile.core.subscribe.ISubscribeCore
import com.yyproto.utils.FP

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File

import tv.athena.util.toast.ToastUtil

class PKMainZoneModule : LayoutModule() {
    val TAG = "PKMainZoneModule"
    private var mainZone: PKMainZoneView? = null
    var readyVideoParentLayout: FrameLayout? = null
    var smallVideoPlayer: SmallVideoPlayerV3? = null

    private var mIsAnchor = false

    /**
     * Holds pkNotify.now from the previous onUpdate. The combo animation plays only when the new
     * timestamp differs, so refreshes triggered by friend-list or subscribe results for the same
     * notification do not replay it.
     */
    private var mLastUpdateTime: Long = 0

    private var readyVideoFeature: Feature? = null
    private var queryFriendDispose: Disposable? = null

    /**
     * Set to true before the download is requested, so a download that never succeeds is not
     * requested again by this instance.
     */
    private var isReadyVideoPlayed = false//准备视频只播放一次

    /**
     * Highest anchor index whose win result has been shown. It starts at -1 so index 0 can
     * qualify, and it is only ever raised, in onMaskedPkNotify.
     */
    private var winResultPosition: Int = -1

    /**
     * State at view creation, or at the last shown win result. A new win result is shown only when
     * the current state differs from this.
     */
    private var lastState: Int = MaskedState.FREE

    /**
     * Ignores uid 0 or lower and any uid not in the current anchor list, then applies the same
     * offline/blur rule as onUpdate to the matching slot. playInfo is force-unwrapped, so a null
     * play info throws.
     */
    private val mVideoPlayStatusListener = object : VideoPlayStatusListener {
        override fun onPlayStatusChanged(playInfo: VideoPlayInfo?, videoPlayStatus: VideoPlayStatus?) {
            if ((playInfo!!.uid) > 0) {
                val pkNotify = ICoreManagerBase.getCore(IMaskPartyCore::class.java).maskedpkNotify
                if (pkNotify.anchorList.isNotEmpty()) {
                    pkNotify.anchorList?.forEachIndexed { index, anchor ->
                        if (anchor.uid == playInfo.uid) {
                            MLog.info(TAG, "VideoPlayStatusListener index:$index,"
                                    + " uid:${playInfo.uid}, "
                                    + "status:$videoPlayStatus")
                            // When the logged-in user is the live anchor, their own slot is never
                            // marked offline. Any other slot is offline only when its stream
                            // status is STOP.
                            val isOffline: Boolean =
                                    if (CoreFactory.getCore(IMobileLiveCore::class.java)!!.isLoginUserMobileLive
                                            && LoginUtil.getUid() == anchor.uid
                                    ) false else {
                                        videoPlayStatus == VideoPlayStatus.STOP
                                    }
                            mainZone?.setItemIsOffline(index, isOffline)

                            // Example: a viewer who is not a live anchor always gets blur
                            // disabled. A live anchor keeps blur on a slot only when showWin is 0,
                            // openAllMask is not 1 and that stream is not stopped.
                            val disableBlur = anchor.showWin > 0 || !mIsAnchor//如果是被关闭了蒙版或者观众方则disable模糊效果
                                    || pkNotify.openAllMask == 1 //大蒙版打开的时候即使观众方也不开模糊了
                                    || isOffline//视频消失显示主播离开时也disable模糊效果
                            mainZone?.setBlurDisable(index, disableBlur)
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps uid to a followed flag. A missing key counts as not followed in onUpdate, and
     * queryFriendForSeatId uses a missing key to send only one subscribe query per uid.
     */
    private val mFriendList = mutableMapOf<Long, Boolean>()

    override fun onViewAttach(): Int {
        return R.id.module_pk_zone
    }

    override fun onGetLayoutResId(): Int {
        return R.layout.msk_module_masked_pk_main_zone
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // Users who are not live anchors are switched to portrait before layout. Live anchors keep
        // their current orientation.
        forceScreenProtrait()

        // Read once here. forceScreenProtrait and the offline rule query the core again each time
        // they run.
        mIsAnchor = CoreFactory.getCore(IMobileLiveCore::class.java)!!.isLoginUserMobileLive
        MLog.debug(TAG, "mIsAnchor: $mIsAnchor")
        mainZone = view.findViewById(R.id.main_zone)
        readyVideoParentLayout = view.findViewById(R.id.welcome_video_view)
        // Posted through the view's handler, so the height is applied after this call returns. It
        // is dropped if the view has no handler yet.
        updateMainZoneHeight()
        onUpdate()
        VideoPlayStatusEventHandler.getInstance().addVideoPlayStatusListener(mVideoPlayStatusListener)
        // Taken after the first onUpdate, so the state already present at creation cannot trigger
        // a win result in onMaskedPkNotify.
        lastState = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify.state
    }

    /**
     * Sets the height of the parent RelativeLayout, not of mainZone, to screen width divided by
     * VIDEO_FRAME_RATIO. For example, with a width of 1080 px and a ratio of 1.5, the height is
     * 720 px.
     */
    private fun updateMainZoneHeight() {
        mainZone?.handler?.post(object : Runnable {
            override fun run() {
                val ratio = Constant.VIDEO_FRAME_RATIO
                val mainZoneHeight = (ScreenUtil.getInstance().widthPixels * (1f / ratio)).toInt()

                (mainZone?.parent as? RelativeLayout)?.run {
                    layoutParams?.apply {
                        height = mainZoneHeight
                    }
                    requestLayout()
                }
            }
        })
    }

    /**
     * INVISIBLE keeps the zone's space in the layout. Any pending subscribe query is cancelled so
     * its result cannot act on a finished PK.
     */
    override fun onPkEmpty() {
        mainZone?.visibility = View.INVISIBLE
        queryFriendDispose?.dispose()
    }

    override fun onPkStart() {
        onUpdate()
    }

    override fun onPkGoing(state: Int) {
        onUpdate()
    }

    override fun onPkEnd() {
        onUpdate()
    }

    /**
     * Rebuilds the whole zone from the current notification. It always makes the zone visible,
     * even after onPkEmpty hid it.
     */
    private fun onUpdate() {
        mainZone?.visibility = View.VISIBLE

        val pkNotify = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify

        // The previous timestamp must be captured before the field is overwritten, because the
        // comparison on the combo line needs both values.
        val last = mLastUpdateTime
        mLastUpdateTime = pkNotify.now
        val now = pkNotify.now
        val state = pkNotify.state
        mainZone?.run {
            // States not listed here, such as READY, leave the background group as the last update
            // set it.
            when (state) {
                MaskedState.VS1 -> {
                    setPKBgGroupVisible(true)
                    setPkBgForGroupIndex(0)
                }
                MaskedState.VS2 -> {
                    setPKBgGroupVisible(true)
                    setPkBgForGroupIndex(1)
                }
                MaskedState.VS3 -> {
                    setPKBgGroupVisible(true)
                    setPkBgForGroupIndex(2)
                }
                MaskedState.FREE, MaskedState.SIGNUP, MaskedState.PUNISH -> {
                    setPKBgGroupVisible(false)
                }
            }
        }

        when {
            // Relies on the numeric order of MaskedState values: any state above SIGNUP asks for
            // the ready video, and executeReadyVideo itself ignores every call after the first.
            state > MaskedState.SIGNUP -> executeReadyVideo()
        }

        // A null or empty list returns early, so every slot keeps the values from the previous
        // update. List equality compares contents, so any empty list matches here.
        when (pkNotify.anchorList) {
            null, emptyList<Anchor>() -> return
            else -> pkNotify.anchorList
        }.forEachIndexed { index, anchor ->
            val uid = anchor.uid
            // The channel's current top-mic anchor gets a fixed label with the name shown. Other
            // anchors get their nick, with the name hidden.
            val topMicId = CoreFactory.getCore(IChannelLinkCore::class.java)?.currentTopMicId
            val ticketNum = anchor.num
            mainZone?.run {
                when {
                    uid == topMicId -> {
                        setItemInfo(index, uid, "本频道主播")
                        setItemNameVisible(index, true)
                    }
                    else -> {
                        setItemInfo(index, uid, anchor.nick)
                        setItemNameVisible(index, false)
                    }
                }
                setItemTicketNum(index, ticketNum)
                // Needs a positive addNum and a new notification timestamp. For example, a second
                // onUpdate with the same now and addNum 5 shows no combo.
                if (anchor.addNum > 0 && now != last) {
                    setComoboValueWithAnim(index, anchor.addNum)
                }
                val isFollowedAnchor: Boolean = mFriendList[uid] ?: false
                // The follow button is hidden for anchors already marked followed and for the
                // logged-in user's own slot.
                setAttBtnVisible(index, !isFollowedAnchor && uid != LoginUtil.getUid())
                // Shown only to viewers who are not live anchors, and only while the state falls
                // numerically within READY..VS3.
                setSendTicketBtnVisible(index, !mIsAnchor && (state in MaskedState.READY..MaskedState.VS3))
                // Click handlers are replaced on every update, so each one captures the anchor
                // currently at this index.
                setItemTicketSendClick(index) {
                    doTicketSend(anchor, it)
                }
                setItemAttBtndClick(index) {
                    // Passing true makes the button check the existing subscription before
                    // subscribing.
                    doAttBtnClick(anchor.uid, true)
                }

                // The win background appears only during PUNISH, and only for anchors with a
                // positive showWin.
                showWinBgByPos(index, anchor.showWin > 0 && state == MaskedState.PUNISH)

                // Uses the same offline/blur rule as the play-status listener. A slot whose uid is
                // 0 or lower is forced offline with blur disabled.
                VideoPlayStatusEventHandler.getInstance().getVideoPlayStatus(anchor.uid).let { status ->
                    if ((anchor.uid) > 0) {
                        MLog.debug(TAG, "onUpdate index:$index, "
                                + "uid:${anchor.uid}, status:${status},name=${anchor.nick}")
                        val isOffline: Boolean =
                                if (CoreFactory.getCore(IMobileLiveCore::class.java)!!.isLoginUserMobileLive
                                        && LoginUtil.getUid() == anchor.uid
                                ) false else {
                                    status == VideoPlayStatus.STOP
                                }
                        setItemIsOffline(index, isOffline)

                        val disableBlur = anchor.showWin > 0 || !mIsAnchor//如果是被关闭了蒙版或者观众方则disable模糊效果
                                || pkNotify.openAllMask == 1 //大蒙版打开的时候即使观众方也不开模糊了
                                || isOffline//视频消失显示主播离开时也disable模糊效果
                        setBlurDisable(index, disableBlur)
                    } else {
                        MLog.warn(TAG, "uid = 0 : $anchor")
                        setItemIsOffline(index, true)
                        setBlurDisable(index, true)
                    }
                }

            } ?: Unit

        }
    }

    /**
     * Accepts only results for the logged-in user's own query that carry a non-empty map. Entries
     * are merged into mFriendList, overwriting older values, and the zone is then refreshed.
     */
    @BusEvent
    fun onQueryBookAnchorBatchResult(busEventArgs: IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs) {
        var isUpdate = false
        val uid = busEventArgs.anchorUid
        val friendList = busEventArgs.friendList
        MLog.debug(TAG, "onQueryBookAnchorBatchResult, friendList:$friendList, uid:$uid")
        if ((uid > 0)
            && uid == LoginUtil.getUid() && !FP.empty(friendList)
        ) {
            friendList.forEach {
                mFriendList[it.key] = it.value
            }
            isUpdate = true
        }
        if (isUpdate) {
            onUpdate()
        }
    }

    @BusEvent
    fun onSubscribeResult(event: ISubscribeClient_onSubscribeResult_EventArgs) {
        MLog.info(TAG, "onSubscribeResult:anchorUid = %s ,success = %s", event.anchorUid, event.success)
        doSubscribeResult(event.success, event.anchorUid)
    }

    /**
     * Failed results are ignored. A success marks the uid as followed only when that uid is in the
     * current anchor list, and only that case triggers a refresh.
     */
    private fun doSubscribeResult(isSucc: Boolean, uid: Long) {
        if (isSucc) {
            var isUpdate = false
            CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify.anchorList?.let {
                it.filter { it.uid == uid }
                        .takeIf { it.isNotEmpty() }
                        ?.apply {
                            isUpdate = true
                            mFriendList[uid] = true
                        }
            }
            if (isUpdate) {
                onUpdate()
            }
        }
    }

    /**
     * The dialog's OK button subscribes and reports true to the party core, while Cancel reports
     * false. Errors from either report are only logged, and the returned subscriptions are not
     * kept.
     */
    @BusEvent
    fun onMaskedPKAttentionNotifyEvent(event: MaskedKing_OnPKInviteNotify_EventArgs) {
        MLog.info(TAG, "onMaskedPKAttentionNotifyEvent() event=$event")
        if (!event.isPopups) { //不弹窗，不用通知后台，并且直接关注
            doAttBtnClick(event.uid)
            return
        }

        DialogLinkManager(mContext).showOkCancelFollowDialog(event.content, "", "马上关注", "取消",
                true, false, object : OkCancelDialogListener {
            @SuppressLint("CheckResult")
            override fun onCancel() {
                ICoreManagerBase.getCore(IMaskPartyCore::class.java).maskedpkAttentionResultReq(false, event.uid)
                        .subscribe({ }, { throwable -> MLog.info(TAG, throwable.toString()) })
            }

            @SuppressLint("CheckResult")
            override fun onOk() {
                doAttBtnClick(event.uid)
                ICoreManagerBase.getCore(IMaskPartyCore::class.java).maskedpkAttentionResultReq(true, event.uid)
                        .subscribe({ }, { throwable -> MLog.info(TAG, throwable.toString()) })
            }
        })
    }

    /**
     * If the user is not logged in, a login dialog opens, but only when the context is a
     * FragmentActivity. With isQuery false it subscribes at once. With true it keeps only one
     * pending query, cancelling the previous one, and on the main thread either marks the anchor
     * followed and shows a toast or subscribes.
     */
    private fun doAttBtnClick(uid: Long, isQuery: Boolean = false) {
        if (!LoginUtil.isLogined()) {
            (mContext as? FragmentActivity)?.run {
                CoreApiManager.getInstance().getApi(BaseFragmentApi::class.java).showLoginDialog(this)
            }
        } else {
            MLog.info(TAG, "doAttBtnClick, uid:$uid")
            when {
                !isQuery -> ICoreManagerBase.getCore(ISubscribeCore::class.java)?.subscribe(uid)
                else -> {
                    queryFriendDispose?.dispose()
                    queryFriendDispose = ICoreManagerBase.getCore(ISubscribeCore::class.java)
                            ?.querySubscribeObservable(uid, true)
                            .run {
                                this?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ isSubscribed ->
                                    when {
                                        isSubscribed -> {
                                            doSubscribeResult(isSubscribed, uid)
                                            ToastUtil.showToast("您已关注过该主播")
                                        }
                                        else -> {
                                            ICoreManagerBase.getCore(ISubscribeCore::class.java)?.subscribe(uid)
                                        }
                                    }
                                }, { throwable -> MLog.error(TAG, "querySubscribeObservable error:$throwable") })
                            }
                }
            }

        }
    }

    /**
     * Nothing is sent when freeGiftId is 0. The seat id goes into extendInfo under "maskedId", the
     * same key onSendFreeGift and onSendPaidGift read back. One free gift is sent to the current
     * top-mic id.
     */
    private fun doTicketSend(anchor: Anchor, target: View) {
        val freeGiftId = ICoreManagerBase.getCore(IMaskPartyCore::class.java).maskedpkNotify.freeGiftId
        when {
            freeGiftId == 0 -> return
            else -> {
                val extendInfo = mutableMapOf<String, String>()
                extendInfo["maskedId"] = anchor.seatId.toString()

                CoreFactory.getCore(ILivePluginCore::class.java)
                        ?.setExtendCacheForCombo(extendInfo)

                CoreFactory.getCore(ILivePluginCore::class.java)?.sendFreeGift(freeGiftId, ChannelApi.Factory.get().getCurrentTopMicId(), 1, extendInfo)

                // The no-ticket toast appears only while the core's flag is true, and the flag is
                // cleared after one toast, so it shows at most once until the flag is set again.
                CoreFactory.getCore(IMaskedPKCore::class.java)
                        .takeIf { it?.isShowNotTicketToast == true }
                        ?.apply {
                            getAnchor(anchor.uid)?.apply {
                                when {
                                    (state == 2 && showWin == 0) -> {
                                        ToastUtil.showToast("该主播在本玩法场次中已经没有加票机会了哦~")
                                        isShowNotTicketToast = false
                                    }
                                }
                            }

                        }

            }
        }

    }

    /**
     * Cancels the pending query and the video download, and stops listening to play status before
     * the player is released, so no late callback refreshes a destroyed zone.
     */
    override fun onDestroy() {
        super.onDestroy()
        queryFriendDispose?.dispose()
        readyVideoFeature?.cancel()
        VideoPlayStatusEventHandler.getInstance().removeVideoPlayStatusListener(mVideoPlayStatusListener)
        destroyVideo()
    }

    /**
     * Can be called more than once: after the field is nulled, a later call does nothing. It runs
     * both on COMPLETE_ALL and in onDestroy.
     */
    internal fun destroyVideo() {
        smallVideoPlayer?.run {
            visibility = View.GONE
            release()
            readyVideoParentLayout?.removeView(this)
        }
        smallVideoPlayer = null
    }

    /**
     * A switch to landscape is reversed for viewers who are not live anchors. Live anchors keep
     * whatever orientation they rotate to.
     */
    override fun onOrientationChanged(isLandscape: Boolean) {
        super.onOrientationChanged(isLandscape)
        if (isLandscape) {
            forceScreenProtrait()
        }
    }

    /**
     * Acts only when the context is a FragmentActivity that is not already portrait.
     */
    private fun forceScreenProtrait() {
        if (!CoreFactory.getCore(IMobileLiveCore::class.java)!!.isLoginUserMobileLive) {
            (mContext as? FragmentActivity).run {
                this?.let {
                    if (ScreenRotationUtils.isPortrait(it) == false) {
                        ScreenRotationUtils.setScreenPortrait(it)
                    }
                }
            }
        }
    }

    /**
     * Only a successful download is handled. It passes the local file path to play, and any other
     * outcome leaves the video unplayed.
     */
    private fun executeReadyVideo() {
        MLog.info(TAG, "executeReadyVideo()")
        if (isReadyVideoPlayed) {
            MLog.info(TAG, "executeReadyVideo() isReadyVideoPlayed is true. Return.")
            return
        }
        isReadyVideoPlayed = true
        readyVideoFeature = YYResourcesManagerImpl.request("http://resources.example/01bcca76-7e4e-4ffc-a0cd-003c02c483ef.mp4", object : OnLoadResourcesListener {
            override fun onDownloadSuccess(file: File) {
                super.onDownloadSuccess(file)
                play(file.absolutePath)
            }
        }, true, false)
    }

    /**
     * Creates the player lazily and adds it to readyVideoParentLayout once, then reuses it on
     * later calls. After COMPLETE_ALL runs destroyVideo, the next call builds a new player. The
     * listener shows the player only while it is loading or playing.
     */
    private val play: (String) -> Unit = {
        if (smallVideoPlayer == null) {
            var smallVideoPlayerTemp: SmallVideoPlayerV3? =
                    SmallVideoPlayerV3(mContext, true)
            smallVideoPlayerTemp?.setPlayListener(object : PlayListener {
                override fun onPlayStatusChange(
                    playStatus: PlayStatus?
                ) {
                    MLog.info(TAG, "onPlayStatusChange playStatus=$playStatus")
                    when (playStatus) {
                        PlayStatus.STOP -> {
                            smallVideoPlayerTemp?.visibility = View.GONE
                        }
                        PlayStatus.LOADING -> {
                            smallVideoPlayerTemp?.visibility = View.VISIBLE
                        }
                        PlayStatus.PLAYING -> {
                            smallVideoPlayerTemp?.visibility = View.VISIBLE
                        }
                        PlayStatus.ERROR -> {
                            smallVideoPlayerTemp?.visibility = View.GONE
                        }
                        PlayStatus.COMPLETE_ALL -> {
                            destroyVideo()
                        }
                        else -> {
                            smallVideoPlayerTemp?.visibility = View.GONE
                        }
                    }
                }
                override fun onCacheProgress(cacheProgress: Long) {
                }

                override fun onPlayProgress(progress: Long, totalLength: Long) {
                }
            })
            readyVideoParentLayout?.addView(smallVideoPlayerTemp)
            smallVideoPlayer = smallVideoPlayerTemp
        }
        MLog.info(TAG, "executeReadyVideo() play now!")
        smallVideoPlayer?.startLocal(it, 0)
        smallVideoPlayer?.setIsSpecialMp4WithAlpha(true)
    }

    @BusEvent
    fun onSendFreeGift(eventArgs: IGiftClientExternal_onSendFreeGiftRsp_EventArgs) {
        // Handles only responses whose detail map has "maskedId". A missing value becomes -1 and
        // is ignored, while a non-numeric value makes parseInt throw NumberFormatException.
        eventArgs.detailInfo?.takeIf { it.containsKey("maskedId") }?.run {
            val seatId = eventArgs.detailInfo["maskedId"]?.run {
                Integer.parseInt(this)
            } ?: -1
            queryFriendForSeatId(seatId)
        }
    }

    @BusEvent
    fun onSendPaidGift(eventArgs: IGiftClientExternal_onSendPaidGiftRsp_EventArgs) {
        eventArgs.detailInfo?.takeIf { it.containsKey("maskedId") }?.run {
            val seatId = eventArgs.detailInfo["maskedId"]?.run {
                Integer.parseInt(this)
            } ?: -1
            queryFriendForSeatId(seatId)
        }
    }

    /**
     * Resolves the seat to a uid through IMaskedPKCore's anchors, and a seat with no match gives
     * 0, which is skipped. The uid is marked false before querying, so repeated gifts to the same
     * anchor send only one query.
     */
    private fun queryFriendForSeatId(seatId: Int) {
        if (seatId > -1) {
            val anchors = CoreFactory.getCore(IMaskedPKCore::class.java)?.anchors
            val uid = anchors?.firstOrNull {
                it.seatId == seatId
            }?.run {
                this.uid
            } ?: 0L

            if (uid > 0 && mFriendList[uid] == null) {
                mFriendList[uid] = false
                ICoreManagerBase.getCore(ISubscribeCore::class.java)?.querySubscribe(uid)
            }
        }
    }

    /**
     * During the VS states and PUNISH, picks the highest index above winResultPosition whose
     * showWin is 1 or 2. For example, with winResultPosition -1 and showWin at indices 0 and 2,
     * index 2 is shown, and afterwards only an index above 2 can qualify. In other states
     * showIndex stays -1 and nothing is shown.
     */
    @BusEvent
    fun onMaskedPkNotify(event: MaskedKing_OnPKNotify_EventArgs) {
        var showIndex = -1
        CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify?.run {
            when (state) {
                MaskedState.VS1, MaskedState.VS2, MaskedState.VS3, MaskedState.PUNISH -> {
                    anchorList?.forEachIndexed { index, anchor ->
                        if ((anchor.showWin == 1 || anchor.showWin == 2) && index > showIndex && index > winResultPosition) {
                            showIndex = index
                        }
                    }
                }
            }

            if (showIndex > winResultPosition && state != lastState) {
                MLog.info(TAG, "showWin index $showIndex")

                winResultPosition = showIndex
                mainZone?.showWinResultByPosition(winResultPosition)
                // Updated only when a result is shown, so a state that produces no new winner does
                // not block a later one.
                lastState = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify.state
            }
        }
    }

    @BusEvent
    fun onStopPKAnimation(event: MaskedKing_StopPKAnimation_EventArgs) {
        mainZone?.stopPkAnimation()
    }

    private var mEventBinder: PKMainZoneModuleEventBinder? = null

    /**
     * The binder is created once and reused across bind/unbind cycles. The methods marked with
     * BusEvent receive their events through it.
     */
    override fun onEventBind() {
        super.onEventBind()
        if (mEventBinder == null) mEventBinder = PKMainZoneModuleEventBinder()
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }
}

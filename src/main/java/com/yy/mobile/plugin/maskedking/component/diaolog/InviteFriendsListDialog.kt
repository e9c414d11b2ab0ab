/*
 * Shows a full-screen-themed popup that lists friends who can be invited to one seat of a game,
 * and sends an invitation for that seat when a row's invite action is clicked. The game id and
 * seat id come from the Bundle built by createArgs. The friend list is fetched page by page from
 * IMaskPartyCore and mapped into FriendInfo rows for InviteFriendsListAdapter. Invitation state is
 * spread over curInvitingFriendInfo, joinedSuccess, each row's status and InviteCountDownStatus.
 * That state moves forward through the invite request's result and through team-info notifications
 * and countdown ticks delivered by InviteFriendsListDialogEventBinder. Closing is requested by
 * posting a hide event rather than by dismissing the dialog here.
 */
package com.yy.mobile.plugin.maskedking.component.diaolog

import android.app.Dialog
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.mobile.RxBus
import com.yy.mobile.memoryrecycle.views.YYLinearLayout
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.component.manager.DialogManger
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_InviteCountDown_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnDialogShow_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs
import com.yy.mobile.plugin.maskedking.data.FriendInfo
import com.yy.mobile.plugin.maskedking.data.InviteCountDownStatus
import com.yy.mobile.plugin.maskedking.data.InviteStatus
import com.yy.mobile.plugin.maskedking.data.toInviteStatus
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.log.MLog
import com.yymobile.core.CoreFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import tv.athena.util.toast.ToastUtil

class InviteFriendsListDialog : BasePopupComponent() {

    private val TAG = "InviteFriendsListDialog"
    private var mGameId = ""
    private var mSeatId = 0

    /**
     * Next page to request, 1-based; it is advanced only after a successful page that reports more
     * pages, and reset to 1 on pull-to-refresh.
     */
    private var mCurPage = 1
    /**
     * Once false, reqFriendsList returns at once, so nothing is requested until a refresh sets it
     * back to true.
     */
    private var mHasMorePage = true

    /**
     * Holds every request subscription so onDestroy can drop pending callbacks together.
     */
    private val mCd = CompositeDisposable()
    private var mReqFriendListDis: Disposable? = null
    private var mReqInviteFriendDis: Disposable? = null
    /**
     * The friend whose invitation is pending or counting down; while it is non-null, clicks on
     * other rows are refused, so only one invitation per seat is outstanding.
     */
    private var curInvitingFriendInfo: FriendInfo? = null
    /**
     * Set when a team-info notification shows an anchor occupying this dialog's seat, and never
     * reset, so further invitations from this instance are blocked.
     */
    private var joinedSuccess = false


    companion object {
        private const val GAME_ID = "gameId"
        private const val SEAT_ID = "seatId"
        private const val PAGE_SIZE = 20

        /**
         * Builds the arguments read back by extractArguments; the keys must match on both sides.
         */
        fun createArgs(gameId: String, seatId: Int): Bundle {
            return Bundle().apply {
                putString(GAME_ID, gameId)
                putInt(SEAT_ID, seatId)
            }
        }
    }

    /**
     * 处理邀请点击事件
     */
    private val onInviteClickListener: (FriendInfo) -> Unit = { friend ->
        if (joinedSuccess) {
            // Checked before the pending invitation, so a seat that is already filled reports that
            // message even if an invitation is also in flight.
            ToastUtil.showToast("该座位已有邀请的主播")
        } else {
            if (curInvitingFriendInfo != null) {
                ToastUtil.showToast("该座位已有正在邀请的主播")
            } else {
                reqInviteFriend(friend)
            }
        }
    }

    private val friendsAdapter = InviteFriendsListAdapter(onInviteClickListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses a full-screen theme without a title; the window size is then narrowed in
        // onCreateDialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // In landscape the panel is pinned to the bottom-right edge with a fixed width and
            // full height; in portrait it becomes a full-width bottom sheet sized to its content.
            val orientation = requireContext().resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setGravity(Gravity.RIGHT or Gravity.BOTTOM)
                // 450dp converted to pixels
                val width = (450f * Resources.getSystem().displayMetrics.density).toInt()
                setLayout(width, WindowManager.LayoutParams.MATCH_PARENT)
            } else {
                setGravity(Gravity.BOTTOM)
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
            // Clearing the dim keeps the live content behind the panel fully visible.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // Returning true for the back key consumes it, so back never closes the dialog; only
        // back_btn and nav_empty_space close it, through hideDialog.
        dialog.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK
        }

        // Until this runs, mGameId is empty and mSeatId is 0.
        extractArguments()
        return dialog
    }


    private fun extractArguments() {
        arguments?.apply {
            mGameId = getString(GAME_ID, "")
            // Falls back to seat 1 only when a Bundle exists without the key; with no arguments at
            // all, mSeatId stays 0.
            mSeatId = getInt(SEAT_ID, 1)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.msk_invite_friends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.back_btn)?.setOnClickListener {
            hideDialog()
        }

        requireView().findViewById<YYLinearLayout>(R.id.nav_empty_space)?.setOnClickListener {
            hideDialog()
        }

        // Load-more starts disabled and is switched on only after a page reports more data, so an
        // empty or last page never triggers paging.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
            it.setEnableRefresh(true)
            it.setEnableLoadmore(false)
            it.setOnLoadmoreListener { reqFriendsList(false) }
            it.setOnRefreshListener {
                // The reset is needed because a finished list leaves mHasMorePage false, and
                // reqFriendsList would otherwise ignore the refresh.
                mCurPage = 1
                mHasMorePage = true
                reqFriendsList()
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_friends)?.let {
            it.adapter = friendsAdapter
        }

        reqFriendsList()
    }


    /**
     * Hiding goes through the bus so the dialog manager, not this fragment, decides how the dialog
     * goes away.
     */
    private fun hideDialog() {
        RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.HIDE_INVITE_FRIENDS_LIST_DIALOG))
    }

    /**
     * Hides both the count tip and the list, so an empty first page shows only the no-data text.
     */
    private fun showNoDataView() {
        requireView().findViewById<TextView>(R.id.tv_invite_num_tips)?.visibility = View.INVISIBLE
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_data)?.visibility = View.VISIBLE
    }


    /**
     * firstLoad true replaces the adapter contents (first open and refresh); false appends
     * (load-more). For example, page 1 with is_end "0" sets mCurPage to 2 and enables load-more,
     * and the next load-more then fetches page 2.
     */
    private fun reqFriendsList(firstLoad: Boolean = true) {
        if (!mHasMorePage) {
            return
        }

        // Disposing the previous request keeps a refresh and a load-more from both delivering
        // pages into the adapter.
        mReqFriendListDis?.dispose()
        mReqFriendListDis = CoreFactory.getCore(IMaskPartyCore::class.java).queryFriendList(0, mCurPage, PAGE_SIZE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rsp->
                if (rsp.result.toInt() == 0) {
                    // Any value other than the string "0", including a missing key, ends paging.
                    mHasMorePage = rsp.extends["is_end"] == "0"
                    if (mHasMorePage) {
                        ++mCurPage
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadmore(true)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadmore(false)
                    }
                    // Runs before the empty check, so the tip is updated even when the page has no
                    // rows.
                    setFriendCountTips(StringUtils.safeParseInt(rsp.extends["total_count"]))

                    if (firstLoad && rsp.listInfo.size == 0) {
                        showNoDataView()
                        return@subscribe
                    }

                    val friendInfoList = rsp.listInfo.map { map ->
                        FriendInfo(
                            uid = StringUtils.safeParseLong(map["uid"]),
                            logoUrl = map["logoUrl"],
                            nick = map["nick"],
                            level = StringUtils.safeParseInt(map["level"]),
                            status = map["status"].toInviteStatus()
                        ).apply {
                            // The list response is also used to resync countdowns. Settled rows
                            // stop their timer, and every other row restarts one. Only the friend
                            // this dialog invited gets the real seat; the others get 0.
                            if (this.status == InviteStatus.CanBeInvited || this.status == InviteStatus.Joined) {
                                InviteCountDownStatus.stopCountDown(this.uid)
                            } else {
                                val seatId = if (this.uid == curInvitingFriendInfo?.uid) {
                                    mSeatId
                                } else {
                                    0
                                }
                                InviteCountDownStatus.startCountDown(this.uid, seatId)
                            }
                        }
                    }



                    if (firstLoad) {
                        friendsAdapter.clearData()
                        friendsAdapter.addData(friendInfoList)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(200)
                    } else {
                        friendsAdapter.addData(friendInfoList)
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadmore()
                } else {
                    // On a non-zero result, the page and mHasMorePage stay unchanged, so the next
                    // refresh or load-more requests the same page again.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(200)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadmore()
                    MLog.error(TAG, "reqFriendsList err code:%d", rsp.result.toInt())
                }
            }, {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(200)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadmore()
                MLog.error(TAG, "reqFriendsList err", it)
            })
        mCd.add(mReqFriendListDis!!)
    }

    /**
     * Only the number is coloured: for 12 the text is "当前有 12 位好友可接受邀请", start is 4 (the prefix
     * length) and end is 6, so the span covers "12".
     */
    private fun setFriendCountTips(totalFriendCount: Int) {
        val prefix = "当前有 "
        val suffix = " 位好友可接受邀请"
        val totalStr = prefix+ totalFriendCount.toString() + suffix
        val spannableString = SpannableString(totalStr)
        val start = prefix.length
        val end = start + totalFriendCount.toString().length
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFDD00")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_invite_num_tips)?.text = spannableString
    }



    private fun reqInviteFriend(friendInfo: FriendInfo) {
        // A non-null disposable means an invite request is still in flight, so a second one is
        // dropped until doFinally clears it.
        if (mReqInviteFriendDis != null) {
            return
        }

        mReqInviteFriendDis = CoreFactory.getCore(IMaskPartyCore::class.java)
            .friendModInviteReq(1, friendInfo.uid, mGameId, mSeatId)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Marks the row as being invited before any response, so the row shows that state
                // while the request is pending.
                this.curInvitingFriendInfo = friendInfo
                friendInfo.status = InviteStatus.BeInviting
            }
            .doFinally {
                mReqInviteFriendDis = null
            }
            .subscribe({
                // A non-zero result undoes the optimistic state and frees the seat for another
                // invitation; a zero result starts the countdown that later expires or is settled
                // by a team-info notification.
                if (it.result.toInt() != 0) {
                    friendInfo.status = InviteStatus.CanBeInvited
                    this.curInvitingFriendInfo = null
                    ToastUtil.showToast(it.message)
                } else {
                    InviteCountDownStatus.startCountDown(friendInfo.uid, mSeatId)
                }
            }, {
                friendInfo.status = InviteStatus.CanBeInvited
                this.curInvitingFriendInfo = null
                MLog.error(TAG, "reqInviteFriend err", it)
            })
        mCd.add(mReqInviteFriendDis!!)
    }

    override fun onDestroy() {
        // Disposes pending list and invite requests so their callbacks never run against a
        // destroyed view.
        mCd.clear()
        super.onDestroy()
    }

    private var mEventBinder: InviteFriendsListDialogEventBinder? = null

    /**
     * The binder is created once and reused across bind and unbind cycles.
     */
    override fun onEventBind() {
        super.onEventBind()
        if (mEventBinder == null) {
            mEventBinder = InviteFriendsListDialogEventBinder()
        }
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }

    @BusEvent(busName = "plugin_maskedking", busType = 1)
    fun onPKFriendModTeamInfoNotify(event: MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs) {
        // The event carries no data that is read here; the current team is taken from the core,
        // and every listed anchor is marked as Joined.
        val friendModTeamInfo = CoreFactory.getCore(IMaskPartyCore::class.java).friendModTeamInfo
        var accept = false
        friendModTeamInfo.anchors.forEach { anchor ->
            MLog.info(TAG, "onPKFriendModTeamInfoNotify,Joined:${anchor.uid}")
            friendsAdapter.setInviteStatus(anchor.uid, InviteStatus.Joined)
            InviteCountDownStatus.stopCountDown(anchor.uid)

            if (mSeatId == anchor.seatId) {
                joinedSuccess = true
            }
        }
        // Type 1 is handled as an acceptance and type 2 as a refusal, and each applies only when
        // the notice names the friend this dialog is inviting. On refusal, curInvitingFriendInfo
        // is not cleared here.
        when (friendModTeamInfo.noticeType) {
            1 -> {
                if (friendModTeamInfo.noticeUid == this.curInvitingFriendInfo?.uid) {
                    ToastUtil.showToast("${friendModTeamInfo.noticeNick}接收了你的邀请")
                    accept = true
                }
            }

            2 -> {
                if (friendModTeamInfo.noticeUid == this.curInvitingFriendInfo?.uid) {
                    ToastUtil.showToast("${friendModTeamInfo.noticeNick}拒绝了你的邀请")
                    InviteCountDownStatus.stopCountDown(friendModTeamInfo.noticeUid)
                }
            }

            else -> {

            }
        }

        // An accepted invitation closes the dialog; otherwise the rows are redrawn to show the new
        // Joined statuses.
        if (accept) {
            hideDialog()
        } else {
            friendsAdapter.notifyDataSetChanged()
        }
    }

    @BusEvent
    fun onInviteCountDownEvent(event: MaskedKing_InviteCountDown_EventArgs) {
        MLog.debug(TAG, "onInviteCountDownEvent:%s", event)
        // Redraws on every tick so rows can show the remaining time.
        friendsAdapter.notifyDataSetChanged()
        // At zero the row returns to invitable unless it has joined, and if it was this dialog's
        // invitee the seat becomes free for a new invitation.
        if (event.remainSecond == 0L) {
            friendsAdapter.setInviteStatusToCanBeInvitedIfNotJoined(event.uid)
            if (event.uid == this.curInvitingFriendInfo?.uid) {
                this.curInvitingFriendInfo= null
            }
        }
    }

}

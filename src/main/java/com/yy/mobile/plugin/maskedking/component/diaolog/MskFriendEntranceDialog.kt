/*
 * Shows a non-cancelable bottom or right-hand popup with six seats for a friend PK team, a
 * presenter area and leave, close, time-config, start and empty-area controls, all driven by the
 * team info held by the IMaskPartyCore core. After the view is inflated, the seat views are bound
 * and the current team info is rendered by onUpdateInfo, which runs again on each team-info
 * notification from the plugin bus. Invite countdown events from the default RxBus update single
 * empty seats and record a per-seat flag in seatStatusMap, so a later full refresh keeps showing
 * that countdown. Button and seat taps only post MaskedKing_OnDialogShow_EventArgs with an action
 * and arguments on RxBus; they do not open other dialogs here. Events reach the two handlers
 * through MskFriendEntranceDialogEventBinder, which is created once and bound or unbound in
 * onEventBind and onEventUnBind.
 */
package com.yy.mobile.plugin.maskedking.component.diaolog

import android.app.Dialog
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.RxBus
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.image.CircleCompatImageView
import com.yy.mobile.memoryrecycle.views.YYImageView
import com.yy.mobile.memoryrecycle.views.YYLinearLayout
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.component.manager.DialogManger
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_InviteCountDown_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnDialogShow_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs
import com.yy.mobile.plugin.maskedking.core.model.MaskedPkFriendModTeamInfo
import com.yy.mobile.plugin.maskedking.utils.ViewUtils
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent
import com.yy.mobile.util.RxUtils
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.so
import com.yymobile.core.CoreFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import tv.athena.util.FP

/**
 * 好友PK入口
 */
class MskFriendEntranceDialog : BasePopupComponent() {

    val TAG = "MskFriendEntranceDialog"

    /**
     * Six seat holders; index i is filled by initView with seatId i + 1, so a seatId maps to
     * mSeats[seatId - 1].
     */
    private val mSeats = arrayOf(
        SeatHolder(), SeatHolder(), SeatHolder(),
        SeatHolder(), SeatHolder(), SeatHolder()
    )

    /**
     * Maps a seatId to whether that empty seat has an invite countdown running; a missing key is
     * read as false.
     */
    private val seatStatusMap = mutableMapOf<Int, Boolean>()
    /**
     * Created on the first onEventBind and reused by every later bind and unbind.
     */
    private var mEventBinder: EventBinder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen no-title theme is replaced by the window size and gravity set in
        // onCreateDialog.
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.let {
            it.setBackgroundDrawableResource(R.color.transparent)
            it.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

            // The orientation picks the window shape: a right-side panel in landscape, a
            // full-width bottom sheet in portrait.
            val orientation = requireContext().resources.configuration.orientation

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                it.setGravity(Gravity.BOTTOM or Gravity.RIGHT)
                // 375 is converted from dp to pixels with the system density, for example density
                // 3 gives a window 1125 px wide and full height.
                it.setLayout((375f * Resources.getSystem().displayMetrics.density).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                it.setGravity(Gravity.BOTTOM)
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // Clearing the dim leaves the content behind the popup at full brightness.
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // Returning true for the back key consumes it, so together with setCancelable(false) back
        // does not close the popup; other keys return false and pass through.
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
        return dialog
    }

    /**
     * Only in landscape is main_content stretched to full height and, when its parent is a
     * RelativeLayout, pinned to the right; portrait keeps the inflated layout params.
     */
    private fun updateLayout(view: View) {
        val contentView = view.findViewById<View>(R.id.main_content)
        val isLand = requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLand) {
            contentView.layoutParams?.let {
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
                if (it is RelativeLayout.LayoutParams) {
                    it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
            }
            contentView.requestLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.msk_dialog_pk_friend_entrane, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Layout and seat binding must run before onUpdateInfo, which reads the views stored in
        // mSeats by initView.
        updateLayout(view)
        initView(view)
        onUpdateInfo(CoreFactory.getCore(IMaskPartyCore::class.java).friendModTeamInfo)
    }

    /**
     * Binds each holder to its numbered avatar, add icon and countdown text, and sets seatIds 1 to
     * 6 in array order.
     */
    private fun initView(view: View) {
        mSeats[0].apply {
            seatId = 1
            avatarImg = view.findViewById(R.id.user1_icon)
            addImg = view.findViewById(R.id.add1_icon)
            countdownTx = view.findViewById(R.id.tx_count1)
        }
        mSeats[1].apply {
            seatId = 2
            avatarImg = view.findViewById(R.id.user2_icon)
            addImg = view.findViewById(R.id.add2_icon)
            countdownTx = view.findViewById(R.id.tx_count2)
        }
        mSeats[2].apply {
            seatId = 3
            avatarImg = view.findViewById(R.id.user3_icon)
            addImg = view.findViewById(R.id.add3_icon)
            countdownTx = view.findViewById(R.id.tx_count3)
        }
        mSeats[3].apply {
            seatId = 4
            avatarImg = view.findViewById(R.id.user4_icon)
            addImg = view.findViewById(R.id.add4_icon)
            countdownTx = view.findViewById(R.id.tx_count4)
        }
        mSeats[4].apply {
            seatId = 5
            avatarImg = view.findViewById(R.id.user5_icon)
            addImg = view.findViewById(R.id.add5_icon)
            countdownTx = view.findViewById(R.id.tx_count5)
        }
        mSeats[5].apply {
            seatId = 6
            avatarImg = view.findViewById(R.id.user6_icon)
            addImg = view.findViewById(R.id.add6_icon)
            countdownTx = view.findViewById(R.id.tx_count6)
        }
    }

    /**
     * Arrives on the plugin_maskedking bus; the event's own fields are ignored and the team info
     * is read again from the core.
     */
    @BusEvent(busType = 1, busName = "plugin_maskedking")
    fun onPKFriendModTeamInfoNotify(busEvent: MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs) {
        onUpdateInfo(CoreFactory.getCore(IMaskPartyCore::class.java).friendModTeamInfo)
    }


    @BusEvent
    fun onInviteCountDown(busEvent: MaskedKing_InviteCountDown_EventArgs) {
        MLog.debug(TAG, "onInviteCountDown : $busEvent")

        val seatId = busEvent.seatId
        val remain = busEvent.remainSecond
        // seatIds outside 1..6 are dropped, which keeps mSeats[seatId - 1] inside the array.
        if (seatId !in 1..6) {
            return
        }

        val seat = mSeats[seatId - 1]

        // 没坐下
        if (seat.uid == 0L) {
            // The flag is kept so onUpdateInfo can restore this countdown on an empty seat; for
            // example remain 5 stores true, remain 0 stores false.
            seatStatusMap[seatId] = remain > 0

            seat.countdownTx?.let {
                (remain <= 0).so {
                    it.visibility = View.INVISIBLE
                } ?: run {
                    it.visibility = View.VISIBLE
                }

                // The label shows the raw seconds, for example remain 5 becomes "5s".
                it.text = "${remain}s"
            }

            // The empty seat cannot be tapped to invite while seconds remain, and becomes tappable
            // again at zero or below.
            seat.avatarImg?.isEnabled = remain <= 0

            seat.addImg?.let {
                (remain > 0).so {
                    it.visibility = View.INVISIBLE
                } ?: run {
                    it.visibility = View.VISIBLE
                }
            }
        } else {
            seat.avatarImg?.isEnabled = true// 可操作的
            seatStatusMap[seatId] = false
        }
    }

    /**
     * Renders one full team snapshot: matches anchors to seats by seatId, then sets the presenter
     * area and the buttons from the presenter uid and the current user's role.
     */
    private fun onUpdateInfo(info: MaskedPkFriendModTeamInfo) {
        val myUid = LoginUtil.getUid()

        val compereUid = info.presenterUid
        //是否是房主
        val isRoomManager = info.anchors.isNotEmpty() && compereUid == 0L && (info.anchors[0].uid == myUid && myUid != 0L)
        // Counts anchors, not filled seats; the start button is enabled only when it equals 6.
        val battleCount = info.anchors.size

        // 刷新数据
        for (index in 0..5) {
            val seat = mSeats[index]
            // Seats are matched by seatId, not by list position; with duplicate seatIds the first
            // anchor wins, and anchors with a seatId outside 1..6 match no seat.
            val realAnchor = info.anchors.firstOrNull { it.seatId == seat.seatId }

            if (realAnchor != null) {
                // 解析数据，清空空槽位状态
                seatStatusMap[seat.seatId] = false

                // The seat is rebound only when its anchor or logo URL changes, so repeated
                // notifications don't reload the same image.
                if (realAnchor.logoUrl != seat.avatarUrl || realAnchor.uid != seat.uid) {
                    seat.uid = realAnchor.uid
                    seat.avatarUrl = realAnchor.logoUrl

                    seat.avatarImg?.let {
                        // Occupied seats are disabled and lose their click listener, so only empty
                        // seats open the invite list.
                        it.isEnabled = false
                        it.setOnClickListener(null)
                        // With an empty logo URL no image is loaded and the previous background
                        // and image stay on the view.
                        if (FP.empty(realAnchor.logoUrl).not()) {
                            it.background = null
                            Glide.with(requireContext())
                                .load(realAnchor.logoUrl)
                                .apply(RequestOptions().error(R.drawable.default_portrait_140_140))
                                .into(it)
                        }
                    }
                    seat.addImg?.visibility = View.GONE
                    seat.countdownTx?.visibility = View.GONE
                }
            } else { // 空槽位显示
                // Resetting uid and avatarUrl makes the change check above rebind the avatar when
                // an anchor takes this seat.
                seat.uid = 0L
                seat.avatarUrl = ""
                seat.avatarImg?.let {
                    it.setBackgroundResource(R.drawable.msk_bg_empty_seat)
                    it.setImageDrawable(null)
                }

                // A countdown recorded by onInviteCountDown survives this refresh; with no entry
                // the seat shows as ready to invite.
                val countdonw = seatStatusMap[seat.seatId] ?: false

                // While the countdown flag is true the empty seat cannot be tapped.
                seat.avatarImg?.isEnabled = countdonw.not()

                seat.addImg?.let {
                    countdonw.so {
                        it.visibility = View.INVISIBLE
                    } ?: run {
                        it.visibility = View.VISIBLE
                    }
                }

                seat.countdownTx?.let {
                    (countdonw.not()).so {
                        it.visibility = View.INVISIBLE
                    } ?: run {
                        it.visibility = View.VISIBLE
                    }
                }

                ViewUtils.clicks(seat.avatarImg, 1000)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // 打开 【邀请上麦的弹窗】
                        val args = InviteFriendsListDialog.createArgs(info.gameId, seat.seatId)
                        RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.SHOW_INVITE_FRIENDS_LIST_DIALOG, args))
                    }, RxUtils.errorConsumer(TAG))
            }

            // A presenterUid of 0 means there is no presenter; this hides the presenter area and
            // lets the start and time-config controls depend on isRoomManager.
            val rlCompere = view!!.findViewById<RelativeLayout>(R.id.compere_content)
            (compereUid == 0L)
                .so {
                    rlCompere.visibility = View.GONE
                } ?: run {
                    rlCompere.visibility = View.VISIBLE
                }
            //开始按钮
            val btnStart = view!!.findViewById<TextView>(R.id.btn_start)
            (compereUid != 0L)
                .so {
                    btnStart.visibility = View.GONE
                } ?: run {
                    btnStart.visibility = View.VISIBLE
                }
            // With a presenter, its avatar and name are shown from the snapshot instead of the
            // start button logic.
            if (compereUid != 0L) {
                val imgCompereAvatar = view!!.findViewById<CircleCompatImageView>(R.id.compere_avatar)
                val tvCompereName = view!!.findViewById<TextView>(R.id.compere_name)
                Glide.with(requireContext())
                        .load(info.presenterAvatar)
                        .apply(RequestOptions().error(R.drawable.default_portrait_140_140))
                        .into(imgCompereAvatar)
                tvCompereName.text = info.presenterName
            } else {
                btnStart?.let {
                    (isRoomManager)
                        .so {
                            it.visibility = View.VISIBLE
                        } ?: run {
                            it.visibility = View.INVISIBLE
                        }

                    // For example 5 anchors leave the button disabled with the translucent white
                    // text, 6 enable it with the dark text.
                    it.isEnabled = battleCount == 6
                    it.setTextColor(
                        when(it.isEnabled) {
                            true -> Color.parseColor("#1D1D1D")
                            else -> Color.parseColor("#66FFFFFF")
                        }
                    )
                    ViewUtils.clicks(it, 1000)
                        .subscribe(Consumer {
                            // The tap only sends the start request and logs the reply or error; no
                            // view changes here.
                            CoreFactory.getCore(IMaskPartyCore::class.java).friendModPkStartReq()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer {
                                    MLog.info(TAG, "friendModPkStartReq rsp:$it")
                                }, Consumer {
                                    MLog.error(TAG, "friendModPkStartReq error:$it")
                                })
                        })
                }
            }

            // 离开
            val btnLeave = view!!.findViewById<TextView>(R.id.btn_leave)
            btnLeave?.let {
                // The label differs for the room manager, and the same flag is sent as isHost with
                // the leave confirmation.
                it.text = if (isRoomManager) "解散派对" else "退出派对"
                ViewUtils.clicks(btnLeave, 500)
                    .subscribe(Consumer {
                        val args = Bundle().apply {
                            putBoolean("isHost", isRoomManager)
                        }
                        RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.LEVECOMFIRE, args))
                    })
            }

            // 关闭
            val btnClose = view!!.findViewById<YYImageView>(R.id.btn_close)
            btnClose?.let {
                ViewUtils.clicks(btnClose, 500)
                    .subscribe(Consumer {
                        val args = Bundle().apply {
                            putBoolean("isHost", isRoomManager)
                        }
                        // Close posts the same LEVECOMFIRE action and isHost argument as the leave
                        // button.
                        RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.LEVECOMFIRE, args))
                    })
            }

            // 时间配置
            val btnTimeconf = view!!.findViewById<TextView>(R.id.btn_timeconf)
            // Only the room manager sees the time-config button; tapping posts SHOW_TIME_CONF with
            // no arguments.
            btnTimeconf?.let {
                (isRoomManager.not()).so {
                    btnTimeconf.visibility = View.INVISIBLE
                } ?: run {
                    btnTimeconf.visibility = View.VISIBLE
                }

                ViewUtils.clicks(btnTimeconf, 500)
                    .subscribe(Consumer {
                        RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.SHOW_TIME_CONF))
                    })
            }

            //空白区域
            val navEmptySpaceView = view!!.findViewById<YYLinearLayout>(R.id.nav_empty_space)
            navEmptySpaceView?.let {
                ViewUtils.clicks(it, 500)
                    .subscribe(Consumer {
                        val arg = Bundle().apply {
                            putBoolean("isMin", true)
                        }
                        // Tapping the empty area posts HIDE_FRIEND_ENTRANCE with isMin set to
                        // true.
                        RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(DialogManger.DIALOG_ACTION.HIDE_FRIEND_ENTRANCE, arg))
                    })
            }

        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Countdown flags and bound seats are tied to this view; clearing them makes a recreated
        // view start with no seat counting down and rebinds every occupied seat.
        seatStatusMap.clear()
        mSeats.forEach { it.uid = 0L; it.avatarUrl = "" }
    }

    override fun onEventBind() {
        super.onEventBind()
        val eventBinder = mEventBinder
                ?: MskFriendEntranceDialogEventBinder().also { mEventBinder = it }
        eventBinder.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }

    /**
     * Per-seat state: uid 0 marks an empty seat, and uid with avatarUrl are compared in
     * onUpdateInfo to skip rebinding an unchanged anchor.
     */
    class SeatHolder(
        var uid: Long = 0L,
        var seatId: Int = 0,
        var avatarUrl: String = "",
        var avatarImg: CircleCompatImageView? = null,
        var addImg: View? = null,
        var countdownTx: TextView? = null,
    )
}

/*
 * Tests friend mode: the entrance dialog, the team dialog built from team-info notices, the
 * invite-friends list with its per-row countdown, and whether hiding or minimising the team dialog
 * unloads the plug-in. The helpers entrance, team and friends build the server replies, and
 * sent<...>() reads back the requests the client made. A team notice's now value orders notices:
 * an older one is dropped and an equal one is applied. The invite list opens by tapping a free
 * seat in the team dialog, so openInviteList must run before row, inviteFirstRow or refreshList.
 */
package com.yy.mobile.plugin.maskedking

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.component.diaolog.InviteFriendsListDialog
import com.yy.mobile.plugin.maskedking.component.diaolog.MskEntranceMainDialog
import com.yy.mobile.plugin.maskedking.component.diaolog.MskFriendEntranceDialog
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkEntranceReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModHeartbeatReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModInviteReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModJoinTeamReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModLeaveTeamReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModStartPkReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendQryReq
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnDialogShow_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnWebShow_EventArgs
import com.yy.mobile.yyprotocol.core.Uint32
import com.yy.mobile.yyprotocol.core.Uint64
import com.yymobile.core.ent.EntTransport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class FriendModeTest : PluginTestBase() {
    /** An avatar Glide can load: a failed load crashes on its error drawable (no appcompat here). */
    private val AVATAR = File("src/main/res/drawable/default_portrait_140_140.png").absolutePath

    /**
     * An entrance response whose changeTime is in epoch seconds. With status 1 the friend button
     * sends a join request, and with status 0 it toasts the response's message instead.
     */
    private fun entrance(status: Int, changeTime: Long = 0) =
        server(MIN.MSG_MIN_TYPE_MASKED_PK_FRIEND_ENTRANCE_RSP, Uint32(0), Uint32(status), Uint32(2), "好友模式未开放",
            mapOf("randomInfo" to "随机匹配中", "gameContent" to "蒙面派对入口", "changeTime" to "$changeTime"))

    /** A team info for game g1 (heartbeat every 5 s); seats are uid to seatId, in list order. */
    private fun team(now: Long, vararg seats: Pair<Long, Int>, notice: Int = 0, logo: String = AVATAR) =
        server(MIN.MSG_MIN_TYPE_MASKED_PK_FRIEND_TEAM_INFO_NOTIFY, Uint32(0), "", Uint64(now), "g1",
            seats.map { (uid, seat) -> mapOf("uid" to "$uid", "seatId" to "$seat", "logoUrl" to logo) },
            mapOf("heartBeatFrequency" to "5", "noticeType" to "$notice"))

    /**
     * A friend query reply with one row per uid and status. total_count is the number the invite
     * tip reports, and row status 3 renders the text asserted for the second row below.
     */
    private fun friends(total: Int, vararg rows: Pair<Long, Int>) =
        server(MIN.MSG_MIN_TYPE_MASKED_PK_FRIEND_QUERY_RSP, Uint32(0), Uint32(0),
            rows.map { (uid, status) -> mapOf("uid" to "$uid", "nick" to "好友$uid", "status" to "$status") },
            mapOf("total_count" to "$total", "is_end" to "1"))

    /**
     * The !! makes a missing dialog fail here with a NullPointerException rather than later,
     * inside an assertion.
     */
    private fun view(f: Fragment?, id: Int): View = f!!.requireView().findViewById(id)
    private fun text(f: Fragment?, id: Int) = (view(f, id) as TextView).text.toString()
    private fun friendDialog() = shown<MskFriendEntranceDialog>()

    /** Row [index] of the invite list, after laying the list out so its rows bind. */
    private fun row(index: Int, id: Int): View {
        // A RecyclerView gets no layout pass in these tests.
        val rv = view(shown<InviteFriendsListDialog>(), R.id.rv_friends) as RecyclerView
        // So it is measured and laid out at a fixed 1000 by 2000 px, which creates and binds its
        // rows. getChildAt then returns the row at that visible index.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 2000)
        return rv.getChildAt(index).findViewById(id)
    }

    /** The anchor heads a team with 102 in seat 1, and taps empty seat 2 to invite. */
    private fun openInviteList() {
        launch(ANCHOR, anchor = true)
        // The anchor sits in seat 3 and uid 102 in seat 1, leaving seat 2 free. Tapping user2_icon
        // opens the invite list, which sends the first friend query.
        team(10, ANCHOR to 3, 102L to 1)
        view(friendDialog(), R.id.user2_icon).performClick()
        idle()
    }

    private fun inviteFirstRow() {
        // Invites the first row and answers with a success response. One more second lets the
        // row's countdown tick once, from 15 to 14 s.
        row(0, R.id.tv_invite).performClick()
        server(MIN.MSG_MIN_TYPE_MASKED_PK_FRIEND_INVITE_RSP, Uint32(0), Uint32(1), "", emptyMap<String, String>())
        advance(1)
    }

    private fun refreshList() {
        val layout = view(shown<InviteFriendsListDialog>(), R.id.refresh_layout) as SmartRefreshLayout
        // Calls the refresh listener directly instead of simulating a pull gesture. The next
        // friends(...) reply replaces the rows.
        layout.onRefreshListener.onRefresh(layout)
    }

    @Test
    fun entranceDialogShowsInfoAndRoutesItsButtons() {
        val webShows = mutableListOf<Int>()
        // Collects web-show types while this subscription lives. It is disposed before later
        // clicks, so only these two count.
        val sub = RxBus.getDefault().register(MaskedKing_OnWebShow_EventArgs::class.java, true).subscribe { webShows += it.type }
        launch(ANCHOR, anchor = true)
        // A changeTime two seconds ahead makes the dialog request the entrance again once that
        // moment has passed.
        entrance(1, changeTime = System.currentTimeMillis() / 1000 + 2)
        val dialog = shown<MskEntranceMainDialog>()
        assertEquals("随机匹配中", text(dialog, R.id.tx_rand_info))
        assertEquals("蒙面派对入口", text(dialog, R.id.msk_label))
        view(dialog, R.id.btn_friend).performClick()
        // With status 1, the friend button sends exactly one join request.
        assertEquals(1, sent<PMaskedPkFriendModJoinTeamReq>().size)
        view(dialog, R.id.btn_rand).performClick()
        view(dialog, R.id.iv_help).performClick()
        // The random-match button posts web-show 3 and help posts 1, in click order.
        assertEquals(listOf(3, 1), webShows)
        sub.dispose()

        advance(3) // refreshed at changeTime: now the friend mode is closed
        // The count of entrance requests reaches two only after changeTime has passed.
        assertEquals(2, sent<PMaskedPkEntranceReq>().size)
        entrance(0)
        // After a status-0 reply, the friend button toasts the reply's message, and the join count
        // stays at one.
        view(dialog, R.id.btn_friend).performClick()
        assertEquals("好友模式未开放", ShadowToast.getTextOfLatestToast())
        assertEquals(1, sent<PMaskedPkFriendModJoinTeamReq>().size)
        // Closing the entrance with no team dialog open unloads the plug-in.
        view(dialog, R.id.btn_close).performClick()
        assertFalse(MskPLuginMain.isPkLoaded())
    }

    @Test
    fun teamInfoOpensTeamDialogWithSeatsStartLeaveInviteAndHeartbeat() {
        launch(ANCHOR, anchor = true)
        team(10, ANCHOR to 3, 102L to 1)
        val dialog = friendDialog()
        // The anchor's own seat 3 is disabled. Seat 1, taken by 102, hides its add icon, while
        // free seat 2 shows it.
        assertFalse(view(dialog, R.id.user3_icon).isEnabled)
        assertEquals(View.GONE, view(dialog, R.id.add1_icon).visibility)
        assertEquals(View.VISIBLE, view(dialog, R.id.add2_icon).visibility)
        // heartBeatFrequency is 5 in the notice, so nothing is sent at 4 s and exactly one
        // heartbeat for g1 goes out at 5 s.
        advance(4)
        assertTrue(sent<PMaskedPkFriendModHeartbeatReq>().isEmpty())
        advance(1)
        assertEquals("g1", sent<PMaskedPkFriendModHeartbeatReq>().single().gameId)

        view(dialog, R.id.btn_start).performClick()
        assertEquals(1, sent<PMaskedPkFriendModStartPkReq>().size)
        // Leaving asks for confirmation first. The leave request goes out only after the alert's
        // positive button is clicked.
        view(dialog, R.id.btn_leave).performClick()
        idle()
        assertTrue(sent<PMaskedPkFriendModLeaveTeamReq>().isEmpty())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, sent<PMaskedPkFriendModLeaveTeamReq>().size)
        // Tapping the free seat opens the invite list.
        view(dialog, R.id.user2_icon).performClick()
        idle()
        assertNotNull(shown<InviteFriendsListDialog>())
    }

    @Test
    fun inviteListShowsFriendsInvitesAndCountsDown() {
        openInviteList()
        val query = sent<PMaskedPkFriendQryReq>().single()
        // The first query asks for page 1 with a page size of 20.
        assertEquals(listOf(1, 20), listOf(query.page.toInt(), query.size.toInt()))
        friends(2, 201L to 1, 202L to 3)
        assertEquals("当前有 2 位好友可接受邀请", text(shown<InviteFriendsListDialog>(), R.id.tv_invite_num_tips))
        assertEquals("已组队", (row(1, R.id.tv_status) as TextView).text)

        inviteFirstRow()
        val invite = sent<PMaskedPkFriendModInviteReq>().single()
        // An invite of type 1 goes to the first row's uid 201 for seat 2, the free seat tapped in
        // openInviteList.
        assertEquals(listOf(1L, 201L, 2L), listOf(invite.type.toLong(), invite.uid.toLong(), invite.seatId.toLong()))
        // After one second the row reads 14s and hides its invite button. Fourteen seconds later
        // the countdown has run out and the button is visible again.
        assertEquals("14s", (row(0, R.id.tv_countdown_seconds) as TextView).text)
        assertEquals(View.INVISIBLE, row(0, R.id.tv_invite).visibility)
        advance(14)
        assertEquals(View.VISIBLE, row(0, R.id.tv_invite).visibility)

        refreshList()
        // A refresh answered with no rows shows the empty view.
        friends(0)
        assertEquals(View.VISIBLE, view(shown<InviteFriendsListDialog>(), R.id.tv_no_data).visibility)
    }

    @Test
    fun runningInviteCountdownIsNotRestartedByAnotherList() {
        openInviteList()
        friends(1, 201L to 1)
        inviteFirstRow()
        refreshList()
        friends(1, 201L to 2) // the server lists the friend as being invited: its countdown runs on
        // Two more seconds take the running countdown from 14 to 12 s. A countdown restarted at 15
        // s by the refresh would read 13s.
        advance(2)
        assertEquals("12s", (row(0, R.id.tv_countdown_seconds) as TextView).text)
    }

    @Test
    fun hidingTheTeamClosesThePluginOnlyWithoutTheEntranceAndMinimisingKeepsItShut() {
        launch(ANCHOR, anchor = true)
        entrance(1)
        team(10, ANCHOR to 1)
        team(11, ANCHOR to 1, notice = 4) // party closed while the entrance is open: only the team goes
        assertNull(friendDialog())
        assertNotNull(shown<MskEntranceMainDialog>())
        assertTrue(MskPLuginMain.isPkLoaded())
        // The recorded requests are cleared, then five seconds pass. No heartbeat is sent, so
        // hiding the team also stopped it.
        EntTransport.clearSent()
        advance(5)
        assertTrue(sent<PMaskedPkFriendModHeartbeatReq>().isEmpty())

        team(12, ANCHOR to 1)
        view(friendDialog(), R.id.nav_empty_space).performClick() // minimise: team and entrance go
        idle()
        assertNull(friendDialog())
        assertNull(shown<MskEntranceMainDialog>())
        // Minimising keeps the plug-in loaded and sets MaskedKingDataCenter.isMin.
        assertTrue(MskPLuginMain.isPkLoaded() && MaskedKingDataCenter.isMin)
        team(13, ANCHOR to 1)
        // While minimised, a new team notice does not reopen the team dialog.
        assertNull(friendDialog())
        team(14, ANCHOR to 1, notice = 4) // no entrance left: the plug-in closes
        assertFalse(MskPLuginMain.isPkLoaded())
    }

    @Test
    fun seatTakenWithoutLogoOrInTheSameTeamDialogShownAgainStaysTaken() {
        launch(ANCHOR, anchor = true)
        team(10, ANCHOR to 1, 102L to 2, logo = "")
        val dialog = friendDialog()
        assertEquals(View.GONE, view(dialog, R.id.add2_icon).visibility)

        team(11, ANCHOR to 1, 102L to 2)
        RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(6)) // hidden and shown again before
        RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(5)) // the dismissal commits
        idle()
        // assertSame shows the existing dialog was reused rather than a new one created.
        assertSame(dialog, friendDialog())
        assertEquals(View.GONE, view(dialog, R.id.add2_icon).visibility)
        assertFalse(view(dialog, R.id.user2_icon).isEnabled)
    }

    @Test
    fun olderTeamInfoIsDroppedAndEqualNowApplied() {
        launch(ANCHOR, anchor = true)
        team(10, ANCHOR to 1, 102L to 2)
        // A notice with now 9 arrives after one with now 10 and is dropped, so seat 2 stays taken.
        team(9, ANCHOR to 1)
        assertEquals(View.GONE, view(friendDialog(), R.id.add2_icon).visibility)
        // A notice with now 10, equal to the last applied value, is applied and frees seat 2.
        team(10, ANCHOR to 1)
        assertEquals(View.VISIBLE, view(friendDialog(), R.id.add2_icon).visibility)
    }
}

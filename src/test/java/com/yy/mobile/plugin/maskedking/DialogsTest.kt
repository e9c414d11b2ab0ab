/*
 * Tests the masked-party pop-up dialogs: the invitation countdown, the time-line configuration
 * dialog with its cache, the white-list invitation, and the help and random-match web pop-ups.
 * Each test launches as anchor and feeds server messages through server(...). It drives the UI
 * with the Fragment helpers below, then checks the requests that sent<...>() returns and the
 * dialogs that shown<...>() finds. Time moves only through advance and clock.triggerActions, so
 * countdowns are checked at exact seconds.
 */
package com.yy.mobile.plugin.maskedking

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.yy.mobile.RxBus
import com.yy.mobile.liveapi.pk.common.PKWebPopComponent
import com.yy.mobile.plugin.maskedking.component.diaolog.MskBeInvitedDialog
import com.yy.mobile.plugin.maskedking.component.diaolog.MskEntranceMainDialog
import com.yy.mobile.plugin.maskedking.component.diaolog.MskFriendTimeConfDialog
import com.yy.mobile.plugin.maskedking.component.diaolog.WhiteListInviteDialog
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModInviteReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkInviteUidReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkSetTimelineReq
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnDialogShow_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnWebShow_EventArgs
import com.yy.mobile.yyprotocol.core.Uint32
import com.yy.mobile.yyprotocol.core.Uint64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class DialogsTest : PluginTestBase() {

    /**
     * Reads a view's text as a String. requireView throws if the fragment has no view, so call it
     * only on a shown dialog.
     */
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    /**
     * The hint on an EditText can be null, and the safe call keeps it null instead of turning it
     * into text.
     */
    private fun Fragment.hint(id: Int) = requireView().findViewById<EditText>(id).hint?.toString()
    /**
     * The idle() after performClick lets dismissals and other posted work finish, so a following
     * shown<...>() sees the closed state.
     */
    private fun Fragment.click(id: Int) { requireView().findViewById<android.view.View>(id).performClick(); idle() }
    /**
     * URLs of every PKWebPopComponent attached to the activity's fragment manager. An empty list
     * means no web pop-up is open.
     */
    private fun webUrls() = activity.supportFragmentManager.fragments.filterIsInstance<PKWebPopComponent>().map { it.url }

    /**
     * An invite notice from uid for a seat and game id, with the other fields fixed. The nickname
     * field is what tv_invite_nickname must show.
     */
    private fun beInvited(uid: Long, seat: Int, gameId: String) = server(MIN.MSG_MIN_TYPE_MASKED_PK_FRIEND_INVITE_NOTICE,
        Uint64(uid), Uint32(3), "小明", "", Uint32(seat), gameId, emptyMap<String, String>())

    /**
     * Posting dialog-show type 8 is how these tests open the time-line dialog. The dialog only
     * appears once timeLineRsp answers the request it triggers.
     */
    private fun openTimeConf() { RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(8)); idle() }
    /**
     * A time-line response, where result 0 is success. On failure, message is the toast text.
     * values holds the five durations keyed as in timeLine.
     */
    private fun timeLineRsp(result: Int, message: String = "", values: Map<String, String> = emptyMap()) =
        server(MIN.MSG_MIN_TYPE_MASKED_PK_FRIEND_SET_TIMELINE_RSP, Uint32(result), message, values)
    /**
     * The durations are listed in the same order as the fields in edits, so each key feeds the
     * hint of the field at the same index.
     */
    private val timeLine = mapOf("readyPK" to "10", "firstPk" to "20", "secondPk" to "30", "thirdPk" to "40", "punishPk" to "50")
    private val edits = listOf(R.id.edit_ready, R.id.edit_1v2, R.id.edit_3v4, R.id.edit_5v6, R.id.edit_punish)

    @Test
    fun beInvitedShowsNickClosesAfter15sAndAnswersAcceptOrRefuse() {
        launch(ANCHOR, anchor = true)
        // Records every dialog-show type posted on the bus from here on, so the timeout's own post
        // can be counted.
        val posted = RxBus.getDefault().register(MaskedKing_OnDialogShow_EventArgs::class.java, true).map { it.type }.test()
        beInvited(102L, 2, "g1")
        val dialog = shown<MskBeInvitedDialog>()!!
        assertEquals("小明", dialog.text(R.id.tv_invite_nickname))
        // Runs the actions already due without moving time, so the first countdown tick renders
        // 15s.
        clock.triggerActions(); idle()
        assertEquals("15s", dialog.text(R.id.tv_countdown_seconds))
        // At 14 s the dialog must still be up, because only the 15th second closes it.
        advance(14)
        assertNotNull(shown<MskBeInvitedDialog>())
        advance(1)
        // Exactly one type-11 post shows the timeout fires once, not again on later ticks.
        assertEquals(1, posted.values().count { it == 11 })
        assertNull(shown<MskBeInvitedDialog>())

        beInvited(103L, 3, "g2")
        shown<MskBeInvitedDialog>()!!.click(R.id.msk_accept)
        assertNull(shown<MskBeInvitedDialog>())
        beInvited(104L, 4, "g3")
        shown<MskBeInvitedDialog>()!!.click(R.id.msk_refuse)
        assertNull(shown<MskBeInvitedDialog>())
        // Each answer is flattened to type, uid, gameId and seatId. The expected rows come from
        // the second and third invites respectively.
        val answers = sent<PMaskedPkFriendModInviteReq>().map { listOf(it.type.toLong(), it.uid.toLong(), it.gameId, it.seatId.toLong()) }
        assertEquals(listOf(listOf(3L, 103L, "g2", 3L), listOf(2L, 104L, "g3", 4L)), answers)
    }

    @Test
    fun timeConfShowsQueriedHintsSavesTypedOrHintAndClosesOnSuccess() {
        launch(ANCHOR, anchor = true)
        openTimeConf()
        // Opening sends one query with type 0 before any dialog exists.
        assertEquals(listOf(0L), sent<PMaskedPkSetTimelineReq>().map { it.type.toLong() })
        timeLineRsp(0, values = timeLine)
        val dialog = shown<MskFriendTimeConfDialog>()!!
        // Each field's hint is the queried value for its key, in the order of edits.
        assertEquals(listOf("10", "20", "30", "40", "50"), edits.map { dialog.hint(it) })

        // Only edit_1v2 gets typed text. The save request (type 1) carries the typed 25 for
        // firstPk and the hint for every other key, so untouched fields keep their queried values.
        dialog.requireView().findViewById<EditText>(R.id.edit_1v2).setText("25")
        dialog.click(R.id.btn_save)
        val save = sent<PMaskedPkSetTimelineReq>().last()
        assertEquals(1L, save.type.toLong())
        assertEquals(timeLine + ("firstPk" to "25"), save.extends)
        // A failed save toasts the server's message and leaves the dialog open.
        timeLineRsp(1, "时长不合法")
        assertEquals("时长不合法", ShadowToast.getTextOfLatestToast())
        assertNotNull(shown<MskFriendTimeConfDialog>())

        // A second save one second later, answered with success, closes the dialog.
        advance(1)
        dialog.click(R.id.btn_save)
        timeLineRsp(0)
        assertNull(shown<MskFriendTimeConfDialog>())

        openTimeConf()
        shown<MskFriendTimeConfDialog>()!!.requireView().findViewById<EditText>(R.id.edit_ready).setText("12")
        RxBus.getDefault().post(MaskedKing_OnDialogShow_EventArgs(9)); idle() // closed before typing settles
        // Two more seconds pass after the type-9 close, and the dialog must not come back because
        // of the text typed before it.
        advance(2)
        assertNull(shown<MskFriendTimeConfDialog>())
    }

    @Test
    fun timeLineCacheIsSetOnlyOnSuccessAndUsedOnlyWhenFilled() {
        launch(ANCHOR, anchor = true)
        openTimeConf()
        timeLineRsp(0)                         // an empty answer leaves the cache empty
        openTimeConf()
        // Because the first answer was empty, the second open queries again, making two requests
        // in all.
        assertEquals(2, sent<PMaskedPkSetTimelineReq>().size)
        timeLineRsp(0, values = timeLine)

        shown<MskFriendTimeConfDialog>()!!.requireView().findViewById<EditText>(R.id.edit_ready).setText("99")
        shown<MskFriendTimeConfDialog>()!!.click(R.id.btn_save)
        timeLineRsp(1, "失败")                  // a failed save keeps the cached time line
        openTimeConf()
        // With the cache filled, the third open sends no query. The count stays at 3 (two queries
        // and the failed save), and the hint shows the cached 10 instead of the 99 that failed to
        // save.
        assertEquals(3, sent<PMaskedPkSetTimelineReq>().size)
        assertEquals("10", shown<MskFriendTimeConfDialog>()!!.hint(R.id.edit_ready))

        advance(1)
        shown<MskFriendTimeConfDialog>()!!.requireView().findViewById<EditText>(R.id.edit_ready).setText("77")
        shown<MskFriendTimeConfDialog>()!!.click(R.id.btn_save)
        timeLineRsp(0)                         // a successful save updates it
        openTimeConf()
        // Four requests means two queries and two saves. The fourth open reads 77 from the cache
        // that the successful save wrote.
        assertEquals(4, sent<PMaskedPkSetTimelineReq>().size)
        assertEquals("77", shown<MskFriendTimeConfDialog>()!!.hint(R.id.edit_ready))
    }

    @Test
    fun whiteListInviteShowsContentAndAnswersWithUidAndGame() {
        launch(ANCHOR, anchor = true)
        // A white-list invite notice carrying the inviter uid, the game id, the tip text that
        // tips_text must show, and extends.
        server(MIN.MSG_MIN_TYPE_MASKED_PK_INVITE_NOTIFY, Uint64(555L), "g7", "邀请你参加蒙面派对", emptyMap<String, String>())
        val dialog = shown<WhiteListInviteDialog>()!!
        assertEquals("邀请你参加蒙面派对", dialog.text(R.id.tips_text))
        dialog.click(R.id.msk_accept)
        assertNull(shown<WhiteListInviteDialog>())
        // The invite response is only logged, under the dialog's tag. The expected line holds the
        // response's result, type and message.
        server(MIN.MSG_MIN_TYPE_MASKED_PK_INVITE_RSP, Uint32(0), Uint32(3), "已接受", emptyMap<String, String>())
        assertEquals(listOf("maskedpkInviteReq, PMaskedPkInviteUidRsp(result=0, type=3, message='已接受', extends={})"),
            ShadowLog.getLogsForTag("WhiteListInviteDialog").map { it.msg })

        server(MIN.MSG_MIN_TYPE_MASKED_PK_INVITE_NOTIFY, Uint64(556L), "g8", "再次邀请", emptyMap<String, String>())
        shown<WhiteListInviteDialog>()!!.click(R.id.msk_refuse)
        assertNull(shown<WhiteListInviteDialog>())
        // Accept answers with type 3 and refuse with type 2, each with its own notice's uid and
        // game id.
        val answers = sent<PMaskedPkInviteUidReq>().map { listOf(it.type.toLong(), it.uid.toLong(), it.gameId) }
        assertEquals(listOf(listOf(3L, 555L, "g7"), listOf(2L, 556L, "g8")), answers)
    }

    @Test
    fun helpAndRandomEntranceWebPopsShowAndHideWithTheirPages() {
        launch(ANCHOR, anchor = true)
        // An entrance response opens MskEntranceMainDialog, and from here the test drives its help
        // and random-match buttons.
        server(MIN.MSG_MIN_TYPE_MASKED_PK_FRIEND_ENTRANCE_RSP, Uint32(0), Uint32(1), Uint32(2), "",
            mapOf("randomInfo" to "随机匹配中", "gameContent" to "蒙面派对入口"))
        val entrance = shown<MskEntranceMainDialog>()!!
        // The help button opens one web pop-up, and web-show type 2 closes it again.
        entrance.click(R.id.iv_help)
        assertEquals(listOf("https://rules.example/masked_party/rule.html"), webUrls())
        RxBus.getDefault().post(MaskedKing_OnWebShow_EventArgs(2)); idle()
        assertEquals(emptyList<String>(), webUrls())

        // The random-match button opens the other page, and web-show type 4 closes that one.
        entrance.click(R.id.btn_rand)
        assertEquals(listOf("https://rules.example/masked_party/random.html"), webUrls())
        RxBus.getDefault().post(MaskedKing_OnWebShow_EventArgs(4)); idle()
        assertEquals(emptyList<String>(), webUrls())
    }
}

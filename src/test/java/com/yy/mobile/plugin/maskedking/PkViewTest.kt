/*
 * Tests the PK view: the bar's countdown texts, the presenter bar, the six seats with ticket
 * counts and follow buttons, the win background, animation stop, attention prompts and the
 * first-time guide. Notices go through ExampleServer.notify with anchor rows from anchors().
 * frames() must follow each push, because pauseFrames stops frames from running on their own.
 * Views are read from activity.pkContainer, and the core objects cast here record free-gift sends
 * and subscription requests so the tests can check what the view asked for.
 */
package com.yy.mobile.plugin.maskedking

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.duowan.mobile.basemedia.api.channel.ChannelApi
import com.duowan.mobile.entlive.events.IGiftClientExternal_onSendFreeGiftRsp_EventArgs
import com.yy.mobile.RxBus
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkAttentionResultReq
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnWebShow_EventArgs
import com.yy.mobile.plugin.maskedking.example.ExampleServer
import com.yy.mobile.plugin.maskedking.view.GuideView
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.yyprotocol.core.Uint64
import com.yymobile.core.CoreFactory
import com.yymobile.core.basechannel.ChannelLinkCoreStandIn
import com.yymobile.core.basechannel.IChannelLinkCore
import com.yymobile.core.mobilelive.ILivePluginCore
import com.yymobile.core.mobilelive.LivePluginCoreStandIn
import com.yymobile.core.subscribe.ISubscribeCore
import com.yymobile.core.subscribe.SubscribeCoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/**
 * The PK view a viewer sees once the host adds it: bar, main zone and first-time guide.
 */
class PkViewTest : PluginTestBase() {

    /**
     * Paused frames hold layout and animation work until frames() runs or the looper is idled.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * Sends a notice with the given state, ordering value, anchor rows and extends, then runs
     * frames so the bar and seats update.
     */
    private fun push(state: Int, now: Long, anchors: List<Map<String, String>> = anchors(), extends: Map<String, String> = emptyMap()) {
        ExampleServer.notify(1, state, now, anchors, extends)
        frames()
    }
    private fun text(id: Int) = activity.pkContainer.findViewById<TextView>(id).text.toString()
    /**
     * seat n picks index n - 1 of the six seat containers, so n must be 1 to 6. The id is then
     * looked up inside that seat.
     */
    private fun seat(n: Int, id: Int): View = activity.pkContainer.findViewById<View>(
        intArrayOf(R.id.seat_1, R.id.seat_2, R.id.seat_3, R.id.seat_4, R.id.seat_5, R.id.seat_6)[n - 1]).findViewById(id)
    /**
     * Returns a TestObserver of the web-show types posted from now on, so assertValues checks the
     * exact sequence.
     */
    private fun webShows() = RxBus.getDefault().register(MaskedKing_OnWebShow_EventArgs::class.java, true).map { it.type }.test()
    /**
     * GuideView instances added straight to the window manager rather than to the activity's view
     * tree.
     */
    private fun guides() = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.filterIsInstance<GuideView>()
    private val subscribe get() = CoreFactory.getCore(ISubscribeCore::class.java) as SubscribeCoreStandIn

    @Test
    fun pkBarCountsDownReadyRoundsAndPunish() {
        launch(); frames()
        push(MaskedState.READY, now = 1)
        advance(1)
        // One second into READY the bar reads 29 s until the first 1v1 round, so READY counts down
        // from 30.
        assertEquals("29s后开始1v1PK", text(R.id.mask_count_down))
        // No presenter is named, so the presenter nickname view is not in the tree at all.
        assertNull(activity.pkContainer.findViewById(R.id.tv_presenter_nickname))

        push(MaskedState.VS1, now = 2, extends = mapOf("subtitle" to "1号 vs 6号"))
        // VS1 starts at 30 s and reads 28 s two seconds later. The subtitle extend fills the vs
        // line.
        assertEquals("蒙面派对 30s", text(R.id.mask_round))
        assertEquals("1号 vs 6号", text(R.id.mask_vs))
        advance(2)
        assertEquals("蒙面派对 28s", text(R.id.mask_round))

        push(MaskedState.PUNISH, now = 3)
        advance(3)
        assertEquals("胜利时刻 28s", text(R.id.mask_count_down))
        val shows = webShows()
        // mask_help posts web-show type 1.
        activity.pkContainer.findViewById<View>(R.id.mask_help).performClick()
        shows.assertValues(1)
    }

    @Test
    fun presenterNamedInNotifyGetsPresenterBar() {
        launch(); frames()
        // presenterUid and presenterNick in extends switch to the presenter bar, whose own help
        // button posts the same type 1.
        push(MaskedState.READY, now = 1, extends = mapOf("presenterUid" to "555", "presenterNick" to "主持人小美"))
        assertEquals("主持人小美", text(R.id.tv_presenter_nickname))
        val shows = webShows()
        activity.pkContainer.findViewById<View>(R.id.mask_help2).performClick()
        shows.assertValues(1)
    }

    @Test
    fun mainZoneShowsSeatsAndSendsFreeTicketWithMaskedId() {
        launch(); frames()
        (CoreFactory.getCore(IChannelLinkCore::class.java) as ChannelLinkCoreStandIn).setCurrentTopMicId(102)
        // Top mic 102 is set on both the link core and ChannelApi, and seat 2 is then the one
        // labelled as this channel's anchor.
        ChannelApi.Factory.get().setCurrentTopMicId(102)
        // The num extends give seats 1 and 2 their ticket counts, and freeGiftId 7 is the gift
        // that the ticket button sends.
        push(MaskedState.READY, now = 1, anchors(1 to mapOf("num" to "12"), 2 to mapOf("num" to "30")), mapOf("freeGiftId" to "7"))
        assertEquals("本频道主播", (seat(2, R.id.name) as TextView).text.toString())
        assertEquals(View.VISIBLE, seat(2, R.id.name).visibility)
        assertEquals("主播1", (seat(1, R.id.name) as TextView).text.toString())
        assertEquals("12", (seat(1, R.id.ticket_num) as TextView).text.toString())
        assertEquals("30", (seat(2, R.id.ticket_num) as TextView).text.toString())
        assertEquals(View.VISIBLE, seat(1, R.id.btn_att).visibility)

        // A ticket sent from seat 3 is free gift 7, sent once to top mic 102. The seat travels as
        // maskedId 3 in extendInfo.
        seat(3, R.id.btn_send_ticket).performClick()
        val send = (CoreFactory.getCore(ILivePluginCore::class.java) as LivePluginCoreStandIn).freeGiftSends.last()
        assertEquals("7/102/1", "${send.giftId}/${send.toUid}/${send.count}")
        assertEquals(mapOf("maskedId" to "3"), send.extendInfo)
    }

    @Test
    fun winBackgroundShowsForThePunishWinnerAndGoesWithTheNextGame() {
        launch(); frames()
        // showWin on the row for seat 2 makes win_bg_1 visible in PUNISH, and the next READY hides
        // it.
        push(MaskedState.PUNISH, now = 1, anchors(2 to mapOf("showWin" to "1")))
        val winBg = activity.pkContainer.findViewById<View>(R.id.win_bg_1)
        assertEquals(View.VISIBLE, winBg.visibility)
        push(MaskedState.READY, now = 2)
        assertEquals(View.INVISIBLE, winBg.visibility)
    }

    @Test
    fun slideLightFollowsTheNewRoundAndAnimationsStopWhenThePkViewIsTakenOff() {
        launch(); frames()
        push(MaskedState.VS1, now = 1)
        push(MaskedState.VS2, now = 2)
        val main = activity.pkContainer.findViewById<ViewGroup>(R.id.main)
        // The second-to-last child of main is the view whose left margin is sampled.
        val slideL = main.getChildAt(main.childCount - 2)
        // Idles the looper n times in 20 ms steps and collects the distinct values. For n = 250
        // that covers 5 s, and a set of size one means nothing moved.
        fun sample(n: Int, of: () -> Any) = (1..n).map { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); of() }.toSet()
        assertEquals(1, sample(250) { (slideL.layoutParams as ViewGroup.MarginLayoutParams).leftMargin }.size) // only VS2's set moves it

        val vs = activity.pkContainer.findViewById<View>(R.id.msk_vs)
        // Taking pkContainer off the root stops the vs animation: scale and rotation stay fixed
        // for 5 s.
        activity.root.removeView(activity.pkContainer)
        assertEquals(1, sample(250) { vs.scaleX to vs.rotation }.size)
    }

    @Test
    fun followHiddenForSelfAndFollowedSeatsMatchedBySeatId() {
        // The viewer is uid 104 and already follows 103. The anchor rows are reversed, yet seat 1
        // still gets the first anchor's name, so seats are placed by seatId rather than by list
        // order.
        launch(uid = 104); frames()
        subscribe.setSubscribed(103, true)
        push(MaskedState.READY, now = 1, anchors = anchors().reversed())
        assertEquals("主播1", (seat(1, R.id.name) as TextView).text.toString())
        // Seat 4 hides its follow button while seat 3 shows it.
        assertEquals(View.GONE, seat(4, R.id.btn_att).visibility)
        assertEquals(View.VISIBLE, seat(3, R.id.btn_att).visibility)

        // A free-gift response carrying maskedId 3 hides seat 3's button, while seat 1 keeps its
        // own.
        RxBus.getDefault().post(IGiftClientExternal_onSendFreeGiftRsp_EventArgs(mapOf("maskedId" to "3")))
        frames()
        assertEquals(View.GONE, seat(3, R.id.btn_att).visibility)
        assertEquals(View.VISIBLE, seat(1, R.id.btn_att).visibility)
    }

    @Test
    fun attentionNoticeAsksOnlyWhenPopupsIsOneAndAnswersTheChoice() {
        launch(); frames()
        push(MaskedState.READY, now = 1)
        // An attention notice holds a uid, the prompt text and a popups flag. Only popups equal to
        // "1" shows a dialog.
        fun attention(uid: Long, popups: String) = server(MIN.MSG_MIN_TYPE_MASKED_PK_ATTENTION_NOTIFY, Uint64(uid), "关注主播$uid", mapOf("popups" to popups))
        fun answer(button: Int) { ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick(); frames() }
        fun types() = sent<PMaskedPkAttentionResultReq>().map { it.type.toInt() }

        attention(105, "1")
        assertEquals("关注主播105", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // The positive answer sends result type 2 and subscribes to the uid.
        answer(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf(2), types())
        assertEquals(105L, subscribe.subscribeRequests.last())

        attention(106, "1")
        // The negative answer sends type 1 and subscribes to nobody.
        answer(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(listOf(2, 1), types())
        assertFalse(106L in subscribe.subscribeRequests)

        val dialogs = ShadowDialog.getShownDialogs().size
        // popups "true" is not "1". No dialog is shown, the uid is subscribed directly, and no
        // result is sent.
        attention(104, "true")
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(104L, subscribe.subscribeRequests.last())
        assertEquals(listOf(2, 1), types())
    }

    @Test
    fun guideShownOnceToViewerInTwoStepsThenFlagCleared() {
        launch(); frames()
        // Setting the first-guide flag makes the guide due.
        CommonPref.instance().putBoolean("msk_first_guide", true)
        push(MaskedState.PUNISH, now = 1)
        // A PUNISH notice does not show the guide.
        assertTrue(guides().isEmpty())

        push(MaskedState.READY, now = 2)
        // READY shows exactly one guide, whose tip switches to the second step after 3 s.
        val tips = guides().single().findViewById<TextView>(R.id.tips_text)
        assertEquals("比赛开始后，进行1V1的PK上票数高的一方可消除遮罩", tips.text.toString())
        advance(3)
        assertEquals("投票给其他主播时，礼物还是算本频道的收入哟~", tips.text.toString())
        advance(3)
        // After 3 s more the guide goes away, and the flag is cleared to false.
        assertTrue(guides().isEmpty())
        assertFalse(CommonPref.instance().getBoolean("msk_first_guide", true))

        push(MaskedState.VS1, now = 3)
        // Because the flag is cleared, a later state shows no guide again.
        assertTrue(guides().isEmpty())
    }
}

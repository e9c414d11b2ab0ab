/*
 * Tests the state handling that reacts to PK notices: the status and channel actions each state
 * posts, when the main zone shows, the reload timers, the MVP broadcast, and clean-up on leaving a
 * channel or stopping a live. Two clocks are in play. tick moves RxJava's test clock, and looper
 * moves the main looper's; the scheduler swap in looperTime puts main-thread intervals on the
 * looper's clock, so each can be moved alone. Bus events are captured into lists through subs. The
 * subscriptions, the scheduler hook and the current channel are all reset after each test.
 */
package com.yy.mobile.plugin.maskedking

import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.duowan.mobile.basemedia.api.channel.ChannelApi
import com.duowan.mobile.basemedia.api.channel.reqaction.ConnectMultiChannelMessageAction
import com.duowan.mobile.entlive.events.IPKClient_OnMaskedPartyStart_EventArgs
import com.duowan.mobile.livebasebiz.event.IMobileLiveClient_onAnchorStopLiveResult_EventArgs
import com.duowan.mobile.livebasebiz.events.IBasicFunctionClient_onLianMaiSwitchChanged_EventArgs
import com.yy.mobile.RxBus
import com.yy.mobile.baseapi.model.store.YYStore
import com.yy.mobile.liveapi.maskedking.event.MaskedMvpEvent
import com.yy.mobile.liveapi.maskedking.event.MaskedPkStatusEvent
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.plugin.main.events.IChannelLinkClient_leaveCurrentChannel_EventArgs
import com.yy.mobile.plugin.main.events.IChannelLinkClient_onJoinChannelSuccess_EventArgs
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkLoad
import com.yy.mobile.plugin.maskedking.utils.PluginUtils
import com.yymobile.core.CoreFactory
import com.yymobile.core.ent.EntTransport
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.Base64
import java.util.concurrent.TimeUnit

class GameStateTest : PluginTestBase() {
    /**
     * Holds every bus subscription made by capture. It is cleared in unsubscribe, so captures do
     * not carry over into later tests.
     */
    private val subs = CompositeDisposable()

    /** Frames are paused, and main-thread intervals tick on the looper clock instead of the wall clock. */
    @Before
    fun looperTime() {
        // With frames paused, layout and animation callbacks run only when frames() is called.
        ShadowChoreographer.setPaused(true)
        // Every main-thread scheduler request now returns LooperScheduler, which posts to the main
        // looper and takes its time from SystemClock.uptimeMillis.
        RxAndroidPlugins.setMainThreadSchedulerHandler { LooperScheduler }
    }

    @After
    fun unsubscribe() {
        subs.clear()
        // Drops the scheduler hook, and sets the current channel back to 0 because
        // readyNotifyStartsPkInRoomAndAsksHostForView sets it to 203.
        RxAndroidPlugins.reset()
        ChannelApi.Factory.get().currentChannelInfo = ChannelApi.ChannelInfo(0)
    }

    private object LooperScheduler : Scheduler() {
        private val handler = AndroidSchedulers.from(Looper.getMainLooper())
        /**
         * Reports uptime in the requested unit, so delays and periods are measured on the looper's
         * clock.
         */
        override fun now(unit: TimeUnit) = unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)
        /**
         * Delegates scheduling to a worker on the main looper but overrides now. This keeps the
         * worker's time on uptime as well as the scheduler's.
         */
        override fun createWorker(): Worker = handler.createWorker().let { w ->
            object : Worker() {
                override fun schedule(run: Runnable, delay: Long, unit: TimeUnit) = w.schedule(run, delay, unit)
                override fun now(unit: TimeUnit) = LooperScheduler.now(unit)
                override fun dispose() = w.dispose()
                override fun isDisposed() = w.isDisposed
            }
        }
    }

    /**
     * reified T lets the bus registration use T::class.java. The returned list fills as events of
     * T arrive.
     */
    private inline fun <reified T : Any> capture(): MutableList<T> = mutableListOf<T>().also { list ->
        subs.add(RxBus.getDefault().register(T::class.java, true).subscribe { list.add(it) })
    }

    /**
     * The latest masked-PK notice the core holds. The tests read its state and now fields.
     */
    private val state get() = CoreFactory.getCore(IMaskPartyCore::class.java).maskedpkNotify

    private fun start() {
        launch()
        frames()
    }

    /**
     * Sends a notice with the given state and ordering value now, then runs frames so the views
     * react.
     */
    private fun push(state: Int, now: Long = 1, pluginState: Int = 1, extends: Map<String, String> = emptyMap()) {
        notify(state, now, pluginState, extends = extends)
        frames()
    }

    /** Moves only the looper clock (main-thread timers) by whole seconds. */
    private fun looper(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    /** Moves RxJava's clock (bar countdown, core reload timer) by whole seconds, the looper's by a frame each. */
    private fun tick(seconds: Long) = repeat(seconds.toInt()) { clock.advanceTimeBy(1, TimeUnit.SECONDS); frames() }

    @Test
    fun readyNotifyStartsPkInRoomAndAsksHostForView() {
        // The current channel is set to 203, and it is absent from the expected multi-channel list
        // below.
        ChannelApi.Factory.get().currentChannelInfo = ChannelApi.ChannelInfo(203)
        // Clears earlier dispatched actions, so lastAction reflects what happens after this point.
        YYStore.INSTANCE.clearDispatchedActions()
        val status = capture<MaskedPkStatusEvent>()
        val lianmai = capture<IBasicFunctionClient_onLianMaiSwitchChanged_EventArgs>()
        val askView = capture<IPKClient_OnMaskedPartyStart_EventArgs>()
        start()
        push(MaskedState.READY, extends = mapOf("presenterUid" to "500", "presenterSid" to "600"))

        // One enabled status event carrying READY is posted, and one lianmai-switch event that
        // disables it.
        assertTrue(status.single().isEnable)
        assertEquals(MaskedState.READY, status.single().status)
        assertFalse(lianmai.single().isEnable)
        val chat = YYStore.INSTANCE.lastAction as ConnectMultiChannelMessageAction
        assertTrue(chat.isEnable)
        // Channels 201 to 206 without the current 203, plus 600 from presenterSid.
        assertEquals(listOf(201L, 202L, 204L, 205L, 206L, 600L), chat.channelList)
        // The host is asked once for the view, and the main zone is on screen.
        assertEquals(1, askView.size)
        assertTrue(activity.pkContainer.findViewById<View>(R.id.main_zone).isShown)
    }

    @Test
    fun olderNotifyDroppedAndStatusEnabledOnlyReadyToPunish() {
        val status = capture<MaskedPkStatusEvent>()
        start()
        (MaskedState.FREE..MaskedState.PUNISH).forEach { push(it, now = 10L + it) }
        // The states FREE through PUNISH were pushed with now = 10 + state, so each notice is
        // newer than the last. That gives seven events for states 0 to 6, where the first two are
        // disabled and the rest enabled.
        assertEquals(listOf(false, false, true, true, true, true, true), status.map { it.isEnable })
        assertEquals((0..6).toList(), status.map { it.status })

        // now 15 is older than the 16 that PUNISH (10 + 6) carried, so this VS1 notice is dropped:
        // no new event, and the state stays PUNISH.
        push(MaskedState.VS1, now = 15)
        assertEquals(7, status.size)
        assertEquals(MaskedState.PUNISH, state.state)
        // now 16 equals the last value and is applied.
        push(MaskedState.SIGNUP, now = 16)
        assertEquals(MaskedState.SIGNUP, state.state)
        // Back in SIGNUP, the last multi-channel action carries a null channel list.
        assertNull((YYStore.INSTANCE.lastAction as ConnectMultiChannelMessageAction).channelList)
    }

    @Test
    fun modulesFollowGoingAndEndAndPluginStateZeroCloses() {
        start()
        val zone = { activity.pkContainer.findViewById<View>(R.id.main_zone).visibility }
        // READY followed by SIGNUP leaves the main zone INVISIBLE, and VS1 then shows it.
        push(MaskedState.READY, now = 1)
        push(MaskedState.SIGNUP, now = 2)
        assertEquals(View.INVISIBLE, zone())
        push(MaskedState.VS1, now = 3)
        assertEquals(View.VISIBLE, zone())
        // After SIGNUP at now 4 and PUNISH at now 5, the zone is VISIBLE.
        push(MaskedState.SIGNUP, now = 4)
        push(MaskedState.PUNISH, now = 5)
        assertEquals(View.VISIBLE, zone())

        // pluginState 0 unloads the plug-in even in the middle of PUNISH.
        push(MaskedState.PUNISH, now = 6, pluginState = 0)
        assertFalse(MskPLuginMain.isPkLoaded())
    }

    @Test
    fun protectTimerReRequestsAtLtimePlusFive() {
        start()
        push(MaskedState.VS1)
        // Clears the recorded requests, so only loads driven by the timer count.
        EntTransport.clearSent()
        // Only the looper's clock moves. No reload request is sent through 34 s, and exactly one
        // has gone out at 35 s.
        looper(34)
        assertTrue(sent<PMaskedPkLoad>().isEmpty())
        looper(1)
        assertEquals(1, sent<PMaskedPkLoad>().size)
    }

    @Test
    fun mvpBroadcastPostsDecodedNicks() {
        val mvp = capture<MaskedMvpEvent>()
        start()
        // String.toByteArray uses UTF-8 by default in Kotlin, so b64 encodes the nick's UTF-8
        // bytes.
        fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())
        server(MIN.MSG_MIN_TYPE_MASKED_PK_MVP_BC, "a.png", b64("主播甲"), "u.png", b64("观众乙"), "mvp.svga", mapOf("k" to "v"))
        with(mvp.single()) {
            // The nicks arrive decoded, while the icons, the svga URL and the extend map pass
            // through unchanged.
            assertEquals(listOf("a.png", "主播甲", "u.png", "观众乙", "mvp.svga"), listOf(anchorIcon, anchorNick, userIcon, userNick, svgaUrl))
            assertEquals(mapOf("k" to "v"), extendInfo)
        }
    }

    @Test
    fun mvpNickEmptyOrBadBase64BecomesEmpty() {
        val mvp = capture<MaskedMvpEvent>()
        start()
        server(MIN.MSG_MIN_TYPE_MASKED_PK_MVP_BC, "a.png", "", "u.png", "%%不是base64", "mvp.svga", emptyMap<String, String>())
        // An empty nick and one that is not valid Base64 both become empty strings. The broadcast
        // is still posted with its other fields.
        assertEquals("" to "", mvp.single().anchorNick to mvp.single().userNick)
        assertEquals("mvp.svga", mvp.single().svgaUrl)
    }

    @Test
    fun leaveChannelAndStopLiveCancelPendingReload() {
        start()
        push(MaskedState.READY, now = 1)
        // After READY, 30 s and then 10 s more on the Rx clock produce exactly one reload request
        // within those last ten seconds.
        tick(30)
        EntTransport.clearSent()
        tick(10)
        assertEquals(1, sent<PMaskedPkLoad>().size)

        // For each event, a newer notice (VS1, then VS2) is pushed and 30 s pass. Then the event
        // is posted, and the following 10 s send no reload request.
        listOf(IChannelLinkClient_leaveCurrentChannel_EventArgs(), IMobileLiveClient_onAnchorStopLiveResult_EventArgs())
            .forEachIndexed { i, event ->
                push(MaskedState.VS1 + i, now = 2L + i)
                tick(30)
                RxBus.getDefault().post(event)
                EntTransport.clearSent()
                tick(10)
                assertTrue(sent<PMaskedPkLoad>().isEmpty())
            }
    }

    @Test
    fun joinChannelClearsNoticesOnlyWhenPluginNotLoaded() {
        start()
        push(MaskedState.VS1, now = 5)
        // While the plug-in is loaded, joining a channel leaves the stored notice as it is.
        RxBus.getDefault().post(IChannelLinkClient_onJoinChannelSuccess_EventArgs())
        assertEquals(MaskedState.VS1, state.state)

        PluginUtils.closeMaskedPkPlugin()
        idle()
        // After closing, notices are still stored: VS2 at now 6 is applied.
        push(MaskedState.VS2, now = 6)
        assertEquals(MaskedState.VS2, state.state)
        // With the plug-in closed, joining a channel resets the notice to FREE with now 0.
        RxBus.getDefault().post(IChannelLinkClient_onJoinChannelSuccess_EventArgs())
        assertEquals(MaskedState.FREE, state.state)
        assertEquals(0L, state.now)
    }
}

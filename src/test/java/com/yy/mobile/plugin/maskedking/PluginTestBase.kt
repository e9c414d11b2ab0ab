/*
 * Starts the plug-in inside ExampleHostActivity under Robolectric and lets tests act as the server
 * and read what the plug-in sent. launch() builds the activity and drains the looper; sent()
 * filters the requests EntTransport recorded since setup; notify() and server() push messages
 * through ExampleServer and drain the main looper, so their effects are visible at once. Setup
 * clears the record, and teardown destroys the activity and resets RxJava's hooks, so nothing
 * leaks between tests.
 */
package com.yy.mobile.plugin.maskedking

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.MsgMinType
import com.yy.mobile.plugin.maskedking.example.ExampleHostActivity
import com.yy.mobile.plugin.maskedking.example.ExampleServer
import com.yy.mobile.yyprotocol.core.Uint32
import com.yymobile.core.ent.EntTransport
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Loads the plug-in in the example host, as the host does, with RxJava's computation timers on a
 * test clock and its io work on the calling thread. A test that plays VS rounds pauses frames (the
 * main zone's VS animations run until the bar's countdown stops them, so free-running frames never
 * let idle() return); frames() then runs them by moving the looper clock in small steps.
 */
@RunWith(RobolectricTestRunner::class)
abstract class PluginTestBase {
    /**
     * Returned as the computation scheduler, so its timers fire only when advance() moves it.
     */
    protected val clock = TestScheduler()
    private var controller: ActivityController<ExampleHostActivity>? = null
    /**
     * Throws until launch() has set the controller.
     */
    protected val activity: ExampleHostActivity get() = controller!!.get()

    @Before
    fun setUpSchedulers() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Trampoline runs io work inline, so its results are in place when the call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        EntTransport.clearSent()
    }

    @After
    fun tearDown() {
        // Null if the test never launched; the chain then does nothing.
        controller?.pause()?.stop()?.destroy()
        RxJavaPlugins.reset()
    }

    protected fun launch(uid: Long = VIEWER, anchor: Boolean = false): ExampleHostActivity {
        val intent = Intent().putExtra(ExampleHostActivity.EXTRA_UID, uid).putExtra(ExampleHostActivity.EXTRA_ANCHOR, anchor)
        controller = Robolectric.buildActivity(ExampleHostActivity::class.java, intent).setup()
        idle()
        return activity
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Ten 20 ms steps move the looper clock 200 ms, running the frame callbacks due at each step
     * in turn.
     */
    protected fun frames() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    /** Moves both clocks, the RxJava test clock and the main looper's. */
    protected fun advance(seconds: Long) {
        // Moves one second at a time, Rx clock first: a timer due at 1 s fires, then the looper
        // work it posted runs before the next second begins.
        repeat(seconds.toInt()) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }

    protected inline fun <reified T> sent(): List<T> = EntTransport.sent().map { it.request }.filterIsInstance<T>()

    /**
     * Searches only fragments added directly to the activity's manager, not child fragments.
     */
    protected inline fun <reified T : Fragment> shown(): T? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /** Six anchors in seats 1..6 with uids 101..106 in sub channels 201..206. */
    protected fun anchors(vararg extra: Pair<Int, Map<String, String>>): List<Map<String, String>> =
        (1..6).map { seat ->
            mapOf("uid" to "${100 + seat}", "seatId" to "$seat", "subCid" to "${200 + seat}", "topCid" to "300",
                "nick" to "主播$seat") + (extra.toMap()[seat] ?: emptyMap())
        }

    protected fun notify(state: Int, now: Long = 1L, pluginState: Int = 1, anchors: List<Map<String, String>> = anchors(),
                         extends: Map<String, String> = emptyMap()) {
        ExampleServer.notify(pluginState, state, now, anchors, extends)
        idle()
    }

    /**
     * Fields must match the message's wire order and types, since they go to ExampleServer exactly
     * as given.
     */
    protected fun server(minType: Uint32, vararg fields: Any) {
        ExampleServer.send(minType, *fields)
        idle()
    }

    companion object {
        const val VIEWER = 9001L
        const val ANCHOR = 101L
        val MIN = MsgMinType
    }
}

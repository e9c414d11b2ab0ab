/*
 * Plays one scripted session with no assertions; its output is printed for reading. The session
 * launches the host as anchor uid 1001 and lists the requests EntTransport recorded during load.
 * It then injects an entrance reply and a READY notify through ExampleServer. It drains the main
 * looper so main-thread observers run, and prints the fragments and the two module hosts.
 */
package com.yy.mobile.plugin.maskedking.example

import android.content.Intent
import android.os.Looper
import com.yy.mobile.liveapi.maskedking.pk.MaskedState
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.MsgMinType
import com.yy.mobile.yyprotocol.core.Uint32
import com.yymobile.core.ent.EntTransport
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the example host under Robolectric: loads the plug-in as the live anchor, prints what
 * it sent to the server stand-in, answers its entrance query, plays one READY notify and prints
 * the dialogs and modules that show. Run with `mvn -B test -Dtest=ExampleHostRun`.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHostRun {
    @Test
    fun run() {
        val intent = Intent().putExtra(ExampleHostActivity.EXTRA_UID, 1001L).putExtra(ExampleHostActivity.EXTRA_ANCHOR, true)
        // setup() drives create, start and resume, so onCreate and MskPLuginMain.load have run
        // when it returns.
        val activity = Robolectric.buildActivity(ExampleHostActivity::class.java, intent).setup().get()
        EntTransport.sent().forEach { println("sent to server: max=${it.maxType} min=${it.minType} ${it.request}") }

        // The extends keys randomInfo and gameContent are what load copies into the RANDOM_INFO
        // and ENTRANCE_INFO dialog extras.
        ExampleServer.send(MsgMinType.MSG_MIN_TYPE_MASKED_PK_FRIEND_ENTRANCE_RSP, Uint32(0), Uint32(1), Uint32(1), "",
            mapOf("randomInfo" to "随机匹配进行中", "gameContent" to "和好友一起玩蒙面派对"))
        // This gives six anchors, uids 1001 to 1006 in seats 1 to 6, so the launched uid 1001
        // holds seat 1.
        val anchors = (1..6).map { mapOf("uid" to "${1000 + it}", "seatId" to "$it", "nick" to "主播$it") }
        ExampleServer.notify(1, MaskedState.READY, System.currentTimeMillis(), anchors)
        // The entrance reply is observed on the main thread, so its dialog event and the views it
        // causes appear only after the looper is drained.
        shadowOf(Looper.getMainLooper()).idle()

        activity.supportFragmentManager.fragments.forEach { println("dialog shown: ${it.javaClass.simpleName}") }
        // Each module host is looked up inside pkContainer, which is attached only if a
        // party-start event reached the activity.
        listOf("PK bar" to R.id.module_pk_bar, "PK main zone" to R.id.module_pk_zone).forEach { (name, id) ->
            val host = activity.pkContainer.findViewById<android.view.ViewGroup>(id)
            println("module $name: attached=${activity.pkContainer.isAttachedToWindow} visible=${host.isShown} views=${host.childCount}")
        }
        activity.finish()
    }
}

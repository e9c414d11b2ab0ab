/*
 * Drives the plug-in end to end through the example host. An anchor launch must load it, register
 * MaskPartyCoreImpl as the core, send one load request with isAnchor "1" and one entrance query,
 * show the entrance dialog once the server answers, and unload it with the dialog gone when
 * closed. A viewer launch must send isAnchor "0" and no entrance query.
 */
package com.yy.mobile.plugin.maskedking

import com.yy.mobile.plugin.maskedking.component.diaolog.MskEntranceMainDialog
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkEntranceReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkLoad
import com.yy.mobile.plugin.maskedking.core.MaskPartyCoreImpl
import com.yy.mobile.plugin.maskedking.utils.PluginUtils
import com.yy.mobile.yyprotocol.core.Uint32
import com.yymobile.core.CoreFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PluginLoadTest : PluginTestBase() {

    @Test
    fun anchorLoadsQueriesEntranceAndUnloadsOnClose() {
        launch(ANCHOR, anchor = true)
        assertTrue(MskPLuginMain.isPkLoaded())
        assertTrue(CoreFactory.getCore(IMaskPartyCore::class.java) is MaskPartyCoreImpl)
        assertEquals("1", sent<PMaskedPkLoad>().single().extends["isAnchor"])
        assertEquals(1, sent<PMaskedPkEntranceReq>().size)

        // Plays the entrance answer as if from the server; fields go on the wire in the order
        // given.
        server(MIN.MSG_MIN_TYPE_MASKED_PK_FRIEND_ENTRANCE_RSP, Uint32(0), Uint32(1), Uint32(2), "好友模式未开放",
            mapOf("randomInfo" to "随机匹配中", "gameContent" to "蒙面派对入口"))
        assertNotNull(shown<MskEntranceMainDialog>())

        PluginUtils.closeMaskedPkPlugin()
        // Runs whatever the close posted to the main looper before the unload is checked.
        idle()
        assertFalse(MskPLuginMain.isPkLoaded())
        assertNull(shown<MskEntranceMainDialog>())
    }

    @Test
    fun viewerLoadSaysNotAnchorAndSkipsEntrance() {
        launch()
        assertEquals("0", sent<PMaskedPkLoad>().single().extends["isAnchor"])
        assertTrue(sent<PMaskedPkEntranceReq>().isEmpty())
    }
}

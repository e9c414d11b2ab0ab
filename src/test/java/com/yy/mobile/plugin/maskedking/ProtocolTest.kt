/*
 * Checks message layouts byte by byte. Requests are marshalled and read back field by field with
 * Unpack; notifies are fed hand-built bytes from pack() and every parsed field is compared. If a
 * 64-bit field were read as 32 bits, every later field would shift.
 */
package com.yy.mobile.plugin.maskedking

import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModInviteReq
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkFriendModTeamInfoNotify
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkLoad
import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.PMaskedPkNotify
import com.yy.mobile.yyprotocol.core.ByteString
import com.yy.mobile.yyprotocol.core.MarshalContainer
import com.yy.mobile.yyprotocol.core.Pack
import com.yy.mobile.yyprotocol.core.Uint32
import com.yy.mobile.yyprotocol.core.Uint64
import com.yy.mobile.yyprotocol.core.UnmarshalContainer
import com.yy.mobile.yyprotocol.core.Unpack
import com.yymobile.core.ent.protos.IEntProtocol
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** Wire layout of the MaskPartyProtocol messages (little-endian, 64-bit values above 2^32 to catch 32-bit pops). */
class ProtocolTest {
    /**
     * 2^32 + 7: the high word is non-zero, so a 32-bit write or read loses it.
     */
    private val bigUid = 0x1_0000_0007L
    /**
     * Also above 2^32, for the 64-bit now fields.
     */
    private val bigNow = 1_700_000_000_123L

    /**
     * Marshals a request through its own toString(ByteString) into a fresh buffer.
     */
    private fun bytesOf(req: IEntProtocol): ByteArray = ByteString().also { req.toString(it) }.bytes

    /**
     * Writes the fields in argument order; a value of any other type writes nothing.
     */
    private fun pack(vararg fields: Any): ByteString = Pack().also { p ->
        fields.forEach {
            when (it) {
                is Uint32 -> p.push(it)
                is Uint64 -> p.push(it)
                is String -> p.push(it)
                is Map<*, *> -> @Suppress("UNCHECKED_CAST") MarshalContainer.marshalMapStringString(p, it as Map<String, String>)
                is List<*> -> {
                    // A list is a Uint32 count followed by each map, the layout the notify tests
                    // expect for anchors.
                    p.push(Uint32(it.size))
                    @Suppress("UNCHECKED_CAST") it.forEach { m -> MarshalContainer.marshalMapStringString(p, m as Map<String, String>) }
                }
            }
        }
    }.let { ByteString(it.toBytes()) }

    /**
     * Reads one string map at the current position into a new HashMap.
     */
    private fun Unpack.map() = HashMap<String, String>().also { UnmarshalContainer.unmarshalMapStringString(this, it) }

    @Test
    fun requestsMarshalFieldsInWireOrder() {
        val invite = PMaskedPkFriendModInviteReq().apply {
            type = Uint32(1); uid = Uint64(bigUid); gameId = "g-9"; seatId = Uint32(4); extends["k"] = "v"
        }
        val bytes = bytesOf(invite)
        Unpack(bytes).run {
            assertEquals(1L, popUint32().toLong())
            assertEquals(bigUid, popUint64().toLong())
            assertEquals("g-9", popString())
            assertEquals(4L, popUint32().toLong())
            assertEquals(mapOf("k" to "v"), map())
        }
        // 4 (type) + 8 (uid) + 2+3 ("g-9" with its 2-byte length) + 4 (seatId) + 4 (map count) +
        // 2+1 ("k") + 2+1 ("v") = 31 bytes, so no stray field is written.
        assertEquals(4 + 8 + (2 + 3) + 4 + (4 + 2 + 1 + 2 + 1), bytes.size)

        assertEquals(mapOf("isAnchor" to "1"), Unpack(bytesOf(PMaskedPkLoad().apply { extends["isAnchor"] = "1" })).map())
        // An empty PMaskedPkLoad marshals to nothing but its 4-byte zero map count.
        assertArrayEquals(byteArrayOf(0, 0, 0, 0), bytesOf(PMaskedPkLoad()))
    }

    @Test
    fun pkNotifyUnmarshalsAllFields() {
        val anchors = listOf(mapOf("uid" to "101", "seatId" to "1"), mapOf("uid" to "102", "seatId" to "2"))
        val notify = PMaskedPkNotify()
        // All ten fields are checked at once, so this catches a wrong field order as well as a
        // wrong width.
        notify.unString(pack(Uint32(0), Uint32(1), Uint32(3), Uint32(2), "第一轮", Uint32(25), Uint32(40),
            Uint64(bigNow), anchors, mapOf("presenterUid" to "500")))
        with(notify) {
            assertEquals(listOf(0L, 1L, 3L, 2L), listOf(result, pluginState, state, phase).map { it.toLong() })
            assertEquals("第一轮", title)
            assertEquals(25L to 40L, ltime.toLong() to tlen.toLong())
            assertEquals(bigNow, now.toLong())
            assertEquals(anchors, this.anchors)
            assertEquals(mapOf("presenterUid" to "500"), extends)
        }
    }

    @Test
    fun teamInfoNotifyUnmarshalsAllFields() {
        val anchors = listOf(mapOf("uid" to "7", "seatId" to "3"))
        val info = PMaskedPkFriendModTeamInfoNotify()
        // The order is result, message, now, gameId, anchors, extends; a 32-bit read of now would
        // also throw gameId off.
        info.unString(pack(Uint32(0), "ok", Uint64(bigNow), "game-1", anchors, mapOf("heartBeatFrequency" to "10")))
        assertEquals(0L, info.result.toLong())
        assertEquals("ok", info.message)
        assertEquals(bigNow, info.now.toLong())
        assertEquals("game-1", info.gameId)
        assertEquals(anchors, info.anchors)
        assertEquals(mapOf("heartBeatFrequency" to "10"), info.extends)
    }
}

/*
 * Plays the server in examples and tests by encoding fields with the protocol Pack and injecting
 * the bytes into EntTransport under the masked-PK max type. pack encodes the values, send injects
 * them under a chosen min type, and notify fixes the field order of a PK notify.
 */
package com.yy.mobile.plugin.maskedking.example

import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.MsgMaxType
import com.yy.mobile.yyprotocol.core.MarshalContainer
import com.yy.mobile.yyprotocol.core.Pack
import com.yy.mobile.yyprotocol.core.Uint32
import com.yy.mobile.yyprotocol.core.Uint64
import com.yymobile.core.ent.EntTransport

/**
 * The game server's side of the example: packs a message's fields in their wire order and hands
 * the packet to the ent-transport stand-in, as if the server had sent it.
 */
object ExampleServer {
    /**
     * The encoding depends on each field's type. Uint32, Uint64 and String values are pushed as
     * they are, and a Map is marshalled as a string-to-string map. A List is written as a Uint32
     * count followed by each element as a map; six anchors give Uint32(6) and then six maps.
     * Values of any other type are skipped without error, and the order of the arguments is the
     * wire order.
     */
    fun pack(vararg fields: Any): ByteArray {
        val pack = Pack()
        fields.forEach { field ->
            when (field) {
                is Uint32 -> pack.push(field)
                is Uint64 -> pack.push(field)
                is String -> pack.push(field)
                is Map<*, *> -> MarshalContainer.marshalMapStringString(pack, field as Map<String, String>)
                is List<*> -> {
                    pack.push(Uint32(field.size))
                    field.forEach { MarshalContainer.marshalMapStringString(pack, it as Map<String, String>) }
                }
            }
        }
        // The returned bytes hold only the fields, with no header; send supplies the types.
        return pack.toBytes()
    }

    fun send(minType: Uint32, vararg fields: Any) {
        // The max type is always the masked-PK one; only the min type varies per call.
        EntTransport.inject(MsgMaxType.MSG_MAX_TYPE_MASKED_PK.toLong(), minType.toLong(), pack(*fields))
    }

    /** A PMaskedPkNotify: result 0, the plug-in state, the game state, its anchors and extends. */
    fun notify(pluginState: Int, state: Int, now: Long, anchors: List<Map<String, String>>,
               extends: Map<String, String> = emptyMap(), ltime: Int = 30) {
        // After the name string, ltime is written twice, and now is written as a Uint64, ahead of
        // the anchor list and the extends map. The argument order must match the notify layout
        // that the plug-in reads.
        send(com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol.MsgMinType.MSG_MIN_TYPE_MASKED_PK_NOTIFY,
            Uint32(0), Uint32(pluginState), Uint32(state), Uint32(0), "蒙面派对", Uint32(ltime), Uint32(ltime),
            Uint64(now), anchors, extends)
    }
}

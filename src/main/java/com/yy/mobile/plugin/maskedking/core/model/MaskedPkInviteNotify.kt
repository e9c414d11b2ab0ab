/*
 * Holds an invite notice. setParam copies uid (converted to Long), gameId, content and the extends
 * map from a PMaskedPkInviteUidNotice.
 */
package com.yy.mobile.plugin.maskedking.core.model

import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol

class MaskedPkInviteNotify {
    var uid = 0L
    var gameId = ""
    var content = ""
    /**
     * Stays null until setParam is called.
     */
    var extends: Map<String, String>? = null

    fun setParam(info: MaskPartyProtocol.PMaskedPkInviteUidNotice) {
        uid = info.uid.toLong()
        gameId = info.gameId
        content = info.content
        extends = info.extends
    }


    override fun toString(): String {
        return "MaskedPkInviteNotify(uid=$uid, gameId='$gameId', content='$content', extends=$extends)"
    }

}

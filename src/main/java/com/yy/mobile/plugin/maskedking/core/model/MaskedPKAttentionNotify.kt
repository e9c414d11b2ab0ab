/*
 * Holds one masked PK attention notice copied from the protocol message, with a readable toString
 * for logging.
 */
package com.yy.mobile.plugin.maskedking.core.model

import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol

class MaskedPKAttentionNotify() {

    var uid: Long = 0

    //内容
    var content = ""

    //扩展参数,以key-value形式存储
    var extends: Map<String, String>? = null


    /**
     * Overwrites every field, converting uid to Long and keeping the message's extends map as
     * given.
     */
    fun setParam(info: MaskPartyProtocol.PMaskedPkAttentionNotice) {
        uid = info.uid.toLong()
        content = info.content
        extends = info.extends
    }

    override fun toString(): String {
        return "MaskedPKAttentionNotify(uid=$uid, content='$content', extends=$extends)"
    }
}

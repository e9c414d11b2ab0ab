/*
 * Fills a mutable team snapshot from a PMaskedPkFriendModTeamInfoNotify message. setParam splits
 * the message's anchor maps by their "type" value: type 0 entries go into the anchors list, type 1
 * sets the single presenter, and any other type is dropped. It also reads the heartbeat, type
 * range and notice values from the extends map. The method is synchronized, and it clears the list
 * and presenter before parsing, so each call replaces the earlier roster instead of adding to it.
 */
package com.yy.mobile.plugin.maskedking.core.model

import com.yy.mobile.plugin.maskedking.core.MaskPartyProtocol
import com.yy.mobile.util.Try

class MaskedPkFriendModTeamInfo {
    var result: Int = 1
    var message: String = ""
    var gameId: String = ""
    var now: Long = 0
    var heartBeatFrequency: Int = 0

    var maxType: Int = 0
    var minType: Int = 0
    var noticeType: Int = 0
    var noticeUid: Long = 0
    var noticeNick: String = ""
    var presenterUid: Long = 0
    var presenterAvatar: String = ""
    var presenterName: String = ""

    var anchors = mutableListOf<Anchor>()

    @Synchronized
    fun setParam(entProtocol: MaskPartyProtocol.PMaskedPkFriendModTeamInfoNotify) {
        result = entProtocol.result.toInt()
        message = entProtocol.message
        gameId = entProtocol.gameId
        now = entProtocol.now.toLong()
        // The list and presenter are reset here so that a notify with no type-1 entry does not
        // keep the presenter from an earlier call.
        anchors.clear()
        presenterUid = 0
        presenterAvatar = ""
        presenterName = ""
        for (map in entProtocol.anchors) {
            // Each value falls back to 0 or "" when the lookup gives null; for example, a map
            // without a "type" key gets type 0 and is added as an anchor.
            val uid = Try { map["uid"]?.toLong() } ?: 0
            val logoUrl = Try { map["logoUrl"] } ?: ""
            val nick = Try { map["nick"] } ?: ""
            val level = Try { map["level"]?.toInt() } ?: 0
            val seatId = Try { map["seatId"]?.toInt() } ?: 0
            val type = Try { map["type"]?.toInt() } ?: 0
            if (type == 0) {
                anchors.add(
                    Anchor(uid = uid, logoUrl = logoUrl, nick = nick, level = level, seatId = seatId))
            } else if (type == 1) {
                // If several type-1 entries arrive, the last one in iteration order becomes the
                // presenter.
                presenterUid = uid
                presenterAvatar = logoUrl
                presenterName = nick
            }
        }
        // Missing extends keys give 0 or "", so every call overwrites these fields whether or not
        // the keys are present.
        heartBeatFrequency = Try { entProtocol.extends["heartBeatFrequency"]?.toInt() } ?: 0
        maxType = Try { entProtocol.extends["max_type"]?.toInt() } ?: 0
        minType = Try { entProtocol.extends["min_type"]?.toInt() } ?: 0

        noticeType = Try { entProtocol.extends["noticeType"]?.toInt() } ?: 0
        noticeUid = Try { entProtocol.extends["noticeUid"]?.toLong() } ?: 0
        noticeNick = Try { entProtocol.extends["noticeNick"] } ?: ""
    }

    override fun toString(): String {
        return "MaskedPkFriendModTeamInfo(result=$result, message='$message', gameId='$gameId', now=$now, heartBeatFrequency=$heartBeatFrequency, maxType=$maxType, minType=$minType, noticeType=$noticeType, noticeUid=$noticeUid, noticeNick='$noticeNick', anchors=$anchors)"
    }

    /**
     * As an inner class, each Anchor keeps a reference to the MaskedPkFriendModTeamInfo that
     * created it.
     */
    inner class Anchor(
        val uid: Long,
        val logoUrl: String,
        val nick: String,
        val level: Int,
        val seatId: Int
    ) {
        override fun toString(): String {
            return "Anchor(uid=$uid, logoUrl='$logoUrl', nick='$nick', level=$level, seatId=$seatId)"
        }
    }
}

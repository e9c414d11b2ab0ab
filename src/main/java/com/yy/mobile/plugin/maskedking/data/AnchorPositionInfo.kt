/*
 * Pairs a position index with an anchor's uid, room sid and ssid.
 */
package com.yy.mobile.plugin.maskedking.data

data class AnchorPositionInfo(
        val index: Int,
        val uid: Long,  // 主播id
        val sid: Long,  // 当前房间id
        val ssid: Long
)

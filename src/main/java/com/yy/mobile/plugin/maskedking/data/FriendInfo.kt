/*
 * Mutable friend record where every field has a default and status starts as CanBeInvited.
 */
package com.yy.mobile.plugin.maskedking.data

data class FriendInfo(
    var uid: Long = 0L,
    var logoUrl: String? = null,
    var nick: String? = null,
    var level: Int? = 0,
    var status: InviteStatus = InviteStatus.CanBeInvited
)

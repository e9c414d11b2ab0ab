/*
 * Converts a nullable string code to InviteStatus; the JvmName lets Java call it as
 * FriendInfoKt.toInviteStatus(str).
 */
@file:JvmName("FriendInfoKt")

package com.yy.mobile.plugin.maskedking.data

/**
 * 1，可邀请 2，已邀请 3，已上麦；其他值视为可邀请
 */
fun String?.toInviteStatus(): InviteStatus {
    return when (this) {
        "1" -> InviteStatus.CanBeInvited
        "2" -> InviteStatus.BeInviting
        "3" -> InviteStatus.Joined
        else -> InviteStatus.CanBeInvited
    }
}

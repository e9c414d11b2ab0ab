package com.yy.mobile.plugin.maskedking.core.event

/**
 * 邀请通知
 */
data class MaskedKing_OnPKInviteNotify_EventArgs(val uid: Long, val content : String, val isPopups: Boolean)

package com.yy.mobile.plugin.maskedking.core.event

/**
 * 邀请成功，邀请倒计时
 */
data class MaskedKing_InviteCountDown_EventArgs(val uid:Long, val remainSecond:Long, val seatId : Int)

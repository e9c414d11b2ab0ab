package com.yy.mobile.plugin.maskedking.core.event

/**
 *  组队好友模块队伍信息通知
 *  调用： IMaskPartyCore.getFriendModTeamInfo()
 *  获取队伍信息
 */
class MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs() {
}

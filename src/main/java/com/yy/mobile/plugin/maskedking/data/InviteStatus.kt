/*
 * Invite states, where each state number equals the string code that toInviteStatus parses.
 */
package com.yy.mobile.plugin.maskedking.data

enum class InviteStatus(val state: Int) {
    CanBeInvited(1),      // 可以邀请

    BeInviting(2),          // 被邀请
    Joined(3),                // 已上麦
}

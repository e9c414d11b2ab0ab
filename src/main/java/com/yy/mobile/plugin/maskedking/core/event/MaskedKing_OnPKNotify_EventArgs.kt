package com.yy.mobile.plugin.maskedking.core.event

/**
 * PK状态更新的通知
 */
class MaskedKing_OnPKNotify_EventArgs {

}

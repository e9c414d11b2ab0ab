package com.yy.mobile.plugin.maskedking.core.event

/**
 * 停止PK动画
 */
class MaskedKing_StopPKAnimation_EventArgs()

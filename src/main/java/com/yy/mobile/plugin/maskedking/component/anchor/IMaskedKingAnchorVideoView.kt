package com.yy.mobile.plugin.maskedking.component.anchor

/**
 * The view of MaskedKingAnchorVideoPresenter.
 */
interface IMaskedKingAnchorVideoView

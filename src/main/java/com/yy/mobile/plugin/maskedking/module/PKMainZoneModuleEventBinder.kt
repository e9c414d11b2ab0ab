/*
 * Carries seven bus event types to PKMainZoneModule: the book-anchor batch result, the subscribe
 * result, invite notifies, the free and paid gift replies, PK notifies and stop-animation events.
 * bindEvent registers each type once. projectEventConsume tests an event against every type in
 * turn, with no early return, so an object matching several types reaches each matching handler.
 * Each handler call is wrapped, so a throw goes to BusEventErrorHandler with the handler's name
 * and the checks after it still run.
 */
package com.yy.mobile.plugin.maskedking.module

import com.duowan.mobile.entlive.events.IGiftClientExternal_onSendFreeGiftRsp_EventArgs
import com.duowan.mobile.entlive.events.IGiftClientExternal_onSendPaidGiftRsp_EventArgs
import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs
import com.yy.mobile.plugin.main.events.ISubscribeClient_onSubscribeResult_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKInviteNotify_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKNotify_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_StopPKAnimation_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

class PKMainZoneModuleEventBinder : EventProxy<PKMainZoneModule>() {
    override fun projectEventConsume(event: Any?) {
        // Nothing reaches the module until bindEvent has run.
        if (invoke.get() == true) {
            // The book-anchor batch result goes to onQueryBookAnchorBatchResult.
            if (event is IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs) {
                try {
                    target.onQueryBookAnchorBatchResult(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onQueryBookAnchorBatchResult", event, e)
                }
            }
            // The subscribe result goes to onSubscribeResult.
            if (event is ISubscribeClient_onSubscribeResult_EventArgs) {
                try {
                    target.onSubscribeResult(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onSubscribeResult", event, e)
                }
            }
            // Invite notifies are handled by onMaskedPKAttentionNotifyEvent.
            if (event is MaskedKing_OnPKInviteNotify_EventArgs) {
                try {
                    target.onMaskedPKAttentionNotifyEvent(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onMaskedPKAttentionNotifyEvent", event, e)
                }
            }
            // The free and paid gift replies have separate handlers, onSendFreeGift here and
            // onSendPaidGift below.
            if (event is IGiftClientExternal_onSendFreeGiftRsp_EventArgs) {
                try {
                    target.onSendFreeGift(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onSendFreeGift", event, e)
                }
            }
            if (event is IGiftClientExternal_onSendPaidGiftRsp_EventArgs) {
                try {
                    target.onSendPaidGift(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onSendPaidGift", event, e)
                }
            }
            // The PK notify that the two controller binders also carry reaches the module here as
            // well.
            if (event is MaskedKing_OnPKNotify_EventArgs) {
                try {
                    target.onMaskedPkNotify(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onMaskedPkNotify", event, e)
                }
            }
            // Stop-animation events go to onStopPKAnimation.
            if (event is MaskedKing_StopPKAnimation_EventArgs) {
                try {
                    target.onStopPKAnimation(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onStopPKAnimation", event, e)
                }
            }
        }
    }

    override fun bindEvent(target: PKMainZoneModule) {
        // Binding is one-shot: a second call keeps the first target and adds no subscriptions, so
        // no event is delivered twice.
        if (invoke.compareAndSet(false, true)) {
            // The target is stored before the seven subscriptions, so the first delivered event
            // has a target.
            this.target = target
            mSniperDisposableList.add(RxBus.getDefault().register(IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs::class.java, true).subscribe(mProjectConsumer))
            mSniperDisposableList.add(RxBus.getDefault().register(ISubscribeClient_onSubscribeResult_EventArgs::class.java, true).subscribe(mProjectConsumer))
            mSniperDisposableList.add(RxBus.getDefault().register(MaskedKing_OnPKInviteNotify_EventArgs::class.java, true).subscribe(mProjectConsumer))
            mSniperDisposableList.add(RxBus.getDefault().register(IGiftClientExternal_onSendFreeGiftRsp_EventArgs::class.java, true).subscribe(mProjectConsumer))
            mSniperDisposableList.add(RxBus.getDefault().register(IGiftClientExternal_onSendPaidGiftRsp_EventArgs::class.java, true).subscribe(mProjectConsumer))
            mSniperDisposableList.add(RxBus.getDefault().register(MaskedKing_OnPKNotify_EventArgs::class.java, true).subscribe(mProjectConsumer))
            // There is one register per type checked above. A new handler needs both a register
            // here and an is-check in projectEventConsume.
            mSniperDisposableList.add(RxBus.getDefault().register(MaskedKing_StopPKAnimation_EventArgs::class.java, true).subscribe(mProjectConsumer))
        }
    }
}

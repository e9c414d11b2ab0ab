/*
 * Carries PK notifies from RxBus to MaskedArController.onMaskedPkNotify. bindEvent stores the
 * target and registers for that event type once, guarded by the inherited invoke flag, and keeps
 * the subscription in mSniperDisposableList. projectEventConsume ignores every event of any other
 * type.
 */
package com.yy.mobile.plugin.maskedking.component.controller

import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKNotify_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

class MaskedArControllerEventBinder : EventProxy<MaskedArController>() {

    override fun projectEventConsume(event: Any?) {
        // Events are dropped while no target is bound.
        if (!invoke.get()) {
            return
        }
        if (event is MaskedKing_OnPKNotify_EventArgs) {
            try {
                target.onMaskedPkNotify(event)
            } catch (e: Throwable) {
                // A throwing handler is reported here rather than thrown back to the bus.
                BusEventErrorHandler.handleThrow(
                    target,
                    "onMaskedPkNotify",
                    event,
                    e
                )
            }
            return
        }
    }

    override fun bindEvent(target: MaskedArController) {
        // Binding is one-shot. A second bind while bound changes neither the target nor the
        // subscriptions.
        if (!invoke.compareAndSet(false, true)) {
            return
        }

        // The target is stored before the subscription is made, so the first delivered notify
        // already has a target.
        this.target = target

        // Only MaskedKing_OnPKNotify_EventArgs is registered. The subscription is kept in the
        // inherited list, so disposing that list ends delivery.
        mSniperDisposableList.add(RxBus.getDefault().register(MaskedKing_OnPKNotify_EventArgs::class.java, true).subscribe(mProjectConsumer))
    }
}

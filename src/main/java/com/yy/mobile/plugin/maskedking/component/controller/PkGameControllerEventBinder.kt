/*
 * Carries PK notifies from RxBus to PkGameController.onMaskedPkNotify. bindEvent subscribes once,
 * under the invoke flag, and the consumer ignores other event types. PkGameController in turn
 * drives MskPLuginMain through IGameLifeCycle.
 */
package com.yy.mobile.plugin.maskedking.component.controller

import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKNotify_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

class PkGameControllerEventBinder : EventProxy<PkGameController>() {
    override fun projectEventConsume(event: Any?) {
        // Events are dropped unless this binder is bound.
        if (!invoke.get()) {
            return
        }

        if (event is MaskedKing_OnPKNotify_EventArgs) {
            try {
                target.onMaskedPkNotify(event)
            } catch (e: Throwable) {
                // A throw from the handler is passed to the error handler rather than out to the
                // bus.
                BusEventErrorHandler.handleThrow(target, "onMaskedPkNotify", event, e)
            }
        }
    }

    override fun bindEvent(target: PkGameController) {
        // Binding happens only on the first call. Later calls keep the first target and
        // subscription.
        if (invoke.compareAndSet(false, true)) {
            // The target is stored before subscribing, so an event delivered at once still finds
            // it.
            this.target = target
            // The subscription is kept in mSniperDisposableList, the inherited list of this
            // binder's subscriptions.
            mSniperDisposableList.add(RxBus.getDefault().register(MaskedKing_OnPKNotify_EventArgs::class.java, true).subscribe(mProjectConsumer))
        }
    }
}

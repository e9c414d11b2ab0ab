/*
 * Connects a DialogManger to the event bus. bindEvent subscribes once to
 * MaskedKing_OnDialogShow_EventArgs and routes each event through mProjectConsumer to
 * projectEventConsume, which calls showDialog on the target. The invoke flag gates both the
 * one-time subscription and delivery.
 */
package com.yy.mobile.plugin.maskedking.component.manager

import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnDialogShow_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

class DialogMangerEventBinder : EventProxy<DialogManger>() {
    override fun bindEvent(target: DialogManger) {
        // compareAndSet lets only the first call register, so repeated binds never add a second
        // subscription.
        if (invoke.compareAndSet(false, true)) {
            this.target = target
            mSniperDisposableList.add(
                RxBus.getDefault()
                    .register<MaskedKing_OnDialogShow_EventArgs>(
                        MaskedKing_OnDialogShow_EventArgs::class.java,
                        true
                    )
                    .subscribe(mProjectConsumer)
            )
        }
    }

    override fun projectEventConsume(event: Any?) {
        // Events are dropped unless bound; other event types are ignored.
        if (invoke.get()) {
            if (event is MaskedKing_OnDialogShow_EventArgs) {
                try {
                    target.showDialog(event)
                } catch (t: Throwable) {
                    BusEventErrorHandler.handleThrow(
                        target,
                        "showDialog",
                        event,
                        t
                    )
                }
            }
        }
    }
}

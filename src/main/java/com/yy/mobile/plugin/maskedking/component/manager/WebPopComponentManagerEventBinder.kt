/*
 * Connects a WebPopComponentManager to the event bus for MaskedKing_OnWebShow_EventArgs. The first
 * bindEvent call registers and stores the subscription. projectEventConsume forwards matching
 * events to showDialog while the invoke flag is set.
 */
package com.yy.mobile.plugin.maskedking.component.manager

import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnWebShow_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

class WebPopComponentManagerEventBinder : EventProxy<WebPopComponentManager>() {
    override fun bindEvent(target: WebPopComponentManager) {
        // Only the call that flips invoke from false to true subscribes, so repeated binds add
        // nothing.
        if (invoke.compareAndSet(false, true)) {
            this.target = target
            mSniperDisposableList.add(
                RxBus.getDefault()
                    .register<MaskedKing_OnWebShow_EventArgs>(
                        MaskedKing_OnWebShow_EventArgs::class.java,
                        true
                    )
                    .subscribe(mProjectConsumer)
            )
        }
    }

    override fun projectEventConsume(event: Any?) {
        // Events are ignored unless bound, and other event types are dropped silently.
        if (invoke.get()) {
            if (event is MaskedKing_OnWebShow_EventArgs) {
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

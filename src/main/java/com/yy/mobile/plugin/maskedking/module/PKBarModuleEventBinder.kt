/*
 * Routes PK notify events from RxBus to PKBarModule.receivePkInfo. bindEvent registers the
 * subscription only when invoke's compare-and-set succeeds. projectEventConsume forwards events
 * only while invoke is true, and it passes any thrown error to BusEventErrorHandler with the
 * method name.
 */
package com.yy.mobile.plugin.maskedking.module

import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKNotify_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

class PKBarModuleEventBinder : EventProxy<PKBarModule>() {
    override fun projectEventConsume(event: Any?) {
        if (invoke.get() == true && event is MaskedKing_OnPKNotify_EventArgs) {
            try {
                target.receivePkInfo(event)
            } catch (e: Throwable) {
                BusEventErrorHandler.handleThrow(target, "receivePkInfo", event, e)
            }
        }
    }

    override fun bindEvent(target: PKBarModule) {
        if (invoke.compareAndSet(false, true)) {
            this.target = target
            mSniperDisposableList.add(RxBus.getDefault().register(MaskedKing_OnPKNotify_EventArgs::class.java, true).subscribe(mProjectConsumer))
        }
    }
}

/*
 * Routes plugin bus events to PkDialogController. bindEvent registers once on the
 * plugin_maskedking RxBus for team info notifications, and pluginEventConsume forwards each one to
 * the target's handler.
 */
package com.yy.mobile.plugin.maskedking.component.controller

import com.yy.android.sniper.api.event.EventApi
import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

class PkDialogControllerEventBinder : EventProxy<PkDialogController>() {

    override fun pluginEventConsume(event: Any) {
        // The invoke flag set by bindEvent gates delivery, and handler exceptions go to
        // BusEventErrorHandler instead of escaping into the subscription.
        if (invoke.get() && event is MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs) {
            try {
                target.onPKFriendModTeamInfoNotify(event)
            } catch (e: Throwable) {
                BusEventErrorHandler.handleThrow(target, "onPKFriendModTeamInfoNotify", event, e)
            }
        }
    }

    override fun bindEvent(target: PkDialogController) {
        // compareAndSet turns repeated binds into no-ops; when the bus is absent or is not an
        // RxBus, nothing is registered but the target is still set.
        if (invoke.compareAndSet(false, true)) {
            this.target = target
            // Subscribe to team info notifications on the plugin bus
            if (EventApi.getPluginBus("plugin_maskedking") != null
                    && EventApi.getPluginBus("plugin_maskedking") is RxBus) {
                mSniperDisposableList.add((EventApi.getPluginBus("plugin_maskedking") as RxBus)
                        .register(MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs::class.java, true)
                        .subscribe(mPluginConsumer))
            }
        }
    }
}

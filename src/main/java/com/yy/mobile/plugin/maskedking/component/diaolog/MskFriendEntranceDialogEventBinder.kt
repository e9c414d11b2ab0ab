/*
 * Routes bus events to a MskFriendEntranceDialog: invite countdown events come from the default
 * RxBus and team-info notifications from the plugin_maskedking bus when that bus is an RxBus.
 * bindEvent stores the target and the subscriptions, and each consume method calls the matching
 * dialog handler only while the binder is marked as invoked. A throw from a handler is passed to
 * BusEventErrorHandler with the handler name and event.
 */
package com.yy.mobile.plugin.maskedking.component.diaolog

import com.yy.android.sniper.api.event.EventApi
import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_InviteCountDown_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

class MskFriendEntranceDialogEventBinder : EventProxy<MskFriendEntranceDialog>() {


    override fun bindEvent(target: MskFriendEntranceDialog) {
        // compareAndSet lets only the call that flips the flag from false to true register, so
        // repeated binds add no second subscriptions.
        if (invoke.compareAndSet(false, true)) {
            this.target = target
            // 全局consumer
            mSniperDisposableList.add(
                    RxBus.getDefault().register(MaskedKing_InviteCountDown_EventArgs::class.java, true).subscribe(mProjectConsumer)
            )

            // Team-info events are subscribed only when the plugin bus exists and is an RxBus;
            // otherwise onPKFriendModTeamInfoNotify gets no events.
            EventApi.getPluginBus("plugin_maskedking")?.let {
                if(it is RxBus){
                    mSniperDisposableList.add(
                            it.register(MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs::class.java, true)
                                    .subscribe(mPluginConsumer)
                    )
                }
            }
        }
    }

    override fun projectEventConsume(event: Any?) {
        // Events arriving after the flag is cleared are ignored; types other than the countdown
        // event are dropped.
        if (invoke.get()) {
            when (event) {
                is MaskedKing_InviteCountDown_EventArgs -> {
                    try {
                        target.onInviteCountDown(event)
                    } catch (e: Throwable) {
                        BusEventErrorHandler.handleThrow(target, "onInviteCountDown", event, e)
                    }
                }
                else -> {
                    /* do nothing */
                }
            }
        }
    }

    override fun pluginEventConsume(event: Any?) {
        // Only team-info notifications are forwarded to the dialog; other plugin events are
        // dropped.
        if (invoke.get()) {
            when (event) {
                is MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs -> {
                    try {
                        target.onPKFriendModTeamInfoNotify(event)
                    } catch (e: Throwable) {
                        BusEventErrorHandler.handleThrow(target, "onPKFriendModTeamInfoNotify", event, e)
                    }
                }
                else -> {
                    /* do nothing */
                }
            }
        }
    }

}

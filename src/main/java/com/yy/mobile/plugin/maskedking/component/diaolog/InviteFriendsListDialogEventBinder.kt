/*
 * Connects InviteFriendsListDialog to two event buses. Countdown events come from the default
 * RxBus and go to onInviteCountDownEvent. Team-info notifications come from the
 * "plugin_maskedking" plugin bus and go to onPKFriendModTeamInfoNotify. Registration happens once
 * per binding, and handler exceptions are passed to BusEventErrorHandler instead of breaking the
 * subscription.
 */
package com.yy.mobile.plugin.maskedking.component.diaolog

import com.yy.android.sniper.api.event.EventApi
import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_InviteCountDown_EventArgs
import com.yy.mobile.plugin.maskedking.core.event.MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

class InviteFriendsListDialogEventBinder : EventProxy<InviteFriendsListDialog>() {

    override fun bindEvent(target: InviteFriendsListDialog?) {
        // The compare-and-set makes repeated bindEvent calls register only once while the binder
        // stays bound.
        if (invoke.compareAndSet(false, true)) {
            this.target = target
            mSniperDisposableList.add(
                RxBus.getDefault().register(
                    MaskedKing_InviteCountDown_EventArgs::class.java,
                    true
                ).subscribe(mProjectConsumer)
            )
            // The team-info subscription is added only when the plugin bus exists and is an RxBus;
            // otherwise the dialog gets countdown events only.
            if (
                EventApi.getPluginBus("plugin_maskedking") != null
                && EventApi.getPluginBus("plugin_maskedking") is RxBus
            ) {
                mSniperDisposableList.add(
                    (EventApi.getPluginBus("plugin_maskedking") as RxBus).register(
                        MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs::class.java,
                        true
                    ).subscribe(mPluginConsumer)
                )
            }
        }
    }

    
    override fun projectEventConsume(event: Any?) {
        // Events that arrive after the binder is no longer marked invoked are ignored.
        if (!invoke.get()) return 
        if (event is MaskedKing_InviteCountDown_EventArgs) {
            // Catching here keeps one failing handler call from terminating the bus subscription
            // for later events.
            try {
                target.onInviteCountDownEvent(event)
            } catch (throwable: Throwable) {
                BusEventErrorHandler.handleThrow(target, "onInviteCountDownEvent", event, throwable)
            }
        }
    }

    
    override fun pluginEventConsume(event: Any?) {
        if (!invoke.get()) return 
        if (event is MaskedKing_OnPKFriendModTeamInfoNotify_EventArgs) {
            try {
                target.onPKFriendModTeamInfoNotify(event)
            } catch (throwable: Throwable) {
                BusEventErrorHandler.handleThrow(target, "onPKFriendModTeamInfoNotify", event, throwable)
            }
        }
    }

}

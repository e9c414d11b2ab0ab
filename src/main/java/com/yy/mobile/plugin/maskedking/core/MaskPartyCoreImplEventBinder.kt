/*
 * Routes three RxBus events (anchor stop-live, leaving the current channel and joining a channel)
 * to the matching handler methods of a MaskPartyCoreImpl. bindEvent stores the target and
 * subscribes the shared consumer to each event type. projectEventConsume then dispatches by type
 * while the invoke flag is set. A throw from a handler goes to BusEventErrorHandler with the
 * handler's name instead of propagating out of the consumer.
 */
package com.yy.mobile.plugin.maskedking.core

import com.duowan.mobile.livebasebiz.event.IMobileLiveClient_onAnchorStopLiveResult_EventArgs
import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.main.events.IChannelLinkClient_leaveCurrentChannel_EventArgs
import com.yy.mobile.plugin.main.events.IChannelLinkClient_onJoinChannelSuccess_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

class MaskPartyCoreImplEventBinder : EventProxy<MaskPartyCoreImpl>() {
    override  fun projectEventConsume(event: Any?){
        // Nothing is dispatched unless bindEvent has set this flag.
        if (invoke.get()) {
            if (event is IMobileLiveClient_onAnchorStopLiveResult_EventArgs) {
                // Each handler runs in its own try block, so a failure is reported with its method
                // name and the event and does not stop later checks.
                try {
                    target.onAnchorStopLiveResult(
                        event
                    )
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(
                        target,
                        "onAnchorStopLiveResult",
                        event,
                        e
                    )
                }
            }
            if (event is IChannelLinkClient_leaveCurrentChannel_EventArgs) {
                try {
                    target.onLeaveChannel(
                        event
                    )
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(
                        target,
                        "onLeaveChannel",
                        event,
                        e
                    )
                }
            }
            if (event is IChannelLinkClient_onJoinChannelSuccess_EventArgs) {
                try {
                    target.onJoinChannelSucc(
                        event
                    )
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(
                        target,
                        "onJoinChannelSucc",
                        event,
                        e
                    )
                }
            }
        }
    }



    override fun bindEvent(target : MaskPartyCoreImpl){
        // compareAndSet makes binding one-shot: a second call while bound neither changes the
        // target nor adds duplicate subscriptions, which lets MaskPartyCoreImpl.onEventBind call
        // it repeatedly.
        if (invoke.compareAndSet(false, true)) {
            this.target = target
            // Each subscription is kept in mSniperDisposableList so it can be disposed together
            // with the others.
            mSniperDisposableList.add(
                RxBus.getDefault()
                    .register(
                        IMobileLiveClient_onAnchorStopLiveResult_EventArgs::class.java,
                        true
                    )
                    .subscribe(mProjectConsumer)
            )
            mSniperDisposableList.add(
                RxBus.getDefault()
                    .register(
                        IChannelLinkClient_leaveCurrentChannel_EventArgs::class.java,
                        true
                    )
                    .subscribe(mProjectConsumer)
            )
            mSniperDisposableList.add(
                RxBus.getDefault()
                    .register(
                        IChannelLinkClient_onJoinChannelSuccess_EventArgs::class.java,
                        true
                    )
                    .subscribe(mProjectConsumer)
            )
        }
    }
}

package com.yymobile.core.subscribe;

/** Stand-in for the host's subscribe (follow) core, as the plug-in calls it. */

import io.reactivex.Observable;

public interface ISubscribeCore {

    /** Follows the anchor; the answer comes as an ISubscribeClient_onSubscribeResult_EventArgs bus event. */
    void subscribe(long uid);

    /** Asks whether the logged-in user follows the anchor; the answer comes as a bus event. */
    void querySubscribe(long uid);

    /** Whether the logged-in user follows the anchor, as one value. */
    Observable<Boolean> querySubscribeObservable(long uid, boolean flag);
}

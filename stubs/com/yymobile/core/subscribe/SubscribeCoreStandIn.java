package com.yymobile.core.subscribe;

/** Stand-in implementation of the host's subscribe (follow) core: followed uids, recorded requests, bus answers. */

import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.main.events.IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs;
import com.yy.mobile.plugin.main.events.ISubscribeClient_onSubscribeResult_EventArgs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;

/**
 * Stand-in implementation of the host's subscribe core: keeps the set of followed anchor uids
 * (settable by the host or a test), records the plug-in's requests, and answers on the default
 * RxBus on the calling thread.
 */
public class SubscribeCoreStandIn implements ISubscribeCore {

    private final Set<Long> subscribed = new LinkedHashSet<>();
    private final List<Long> subscribeRequests = new ArrayList<>();
    private final List<Long> queryRequests = new ArrayList<>();

    /** Adds the uid to the followed set, then posts ISubscribeClient_onSubscribeResult_EventArgs(uid, true). */
    @Override
    public void subscribe(long uid) {
        synchronized (this) {
            subscribeRequests.add(uid);
            subscribed.add(uid);
        }
        RxBus.getDefault().post(new ISubscribeClient_onSubscribeResult_EventArgs(uid, true));
    }

    /**
     * Posts IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs for the logged-in user
     * with one entry: uid to whether it is followed.
     */
    @Override
    public void querySubscribe(long uid) {
        boolean followed;
        synchronized (this) {
            queryRequests.add(uid);
            followed = subscribed.contains(uid);
        }
        Map<Long, Boolean> result = new HashMap<>();
        result.put(uid, followed);
        RxBus.getDefault().post(
                new IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs(LoginUtil.getUid(), result));
    }

    /** Recorded as a query; emits, when subscribed to, whether the uid is in the followed set. */
    @Override
    public Observable<Boolean> querySubscribeObservable(long uid, boolean flag) {
        synchronized (this) {
            queryRequests.add(uid);
        }
        return Observable.fromCallable(() -> isSubscribed(uid));
    }

    /** Sets whether the logged-in user follows the anchor {@code uid}. */
    public synchronized void setSubscribed(long uid, boolean followed) {
        if (followed) {
            subscribed.add(uid);
        } else {
            subscribed.remove(uid);
        }
    }

    public synchronized boolean isSubscribed(long uid) {
        return subscribed.contains(uid);
    }

    /** The uids passed to subscribe, in call order. */
    public synchronized List<Long> getSubscribeRequests() {
        return Collections.unmodifiableList(new ArrayList<>(subscribeRequests));
    }
}

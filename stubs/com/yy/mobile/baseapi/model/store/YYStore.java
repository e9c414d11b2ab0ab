package com.yy.mobile.baseapi.model.store;

/** Stand-in for the host app's state store: keeps every action dispatched to it, in order, for the example host or a test to read. */

import java.util.ArrayList;
import java.util.List;

public class YYStore {

    public static final YYStore INSTANCE = new YYStore();

    private final List<Object> actions = new ArrayList<>();

    /** Records the action (e.g. a ConnectMultiChannelMessageAction). */
    public void dispatch(Object action) {
        synchronized (actions) {
            actions.add(action);
        }
    }

    /** The most recently dispatched action, or null if none. */
    public Object getLastAction() {
        synchronized (actions) {
            return actions.isEmpty() ? null : actions.get(actions.size() - 1);
        }
    }

    /** Forgets the recorded actions. */
    public void clearDispatchedActions() {
        synchronized (actions) {
            actions.clear();
        }
    }
}

package com.yy.mobile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Stand-in for the host SDK's event bus: post(event) reaches, on the posting thread, every subscriber
 * registered for the event's class. Buses made by create(..., name) are kept under their name.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    private static final Map<String, RxBus> NAMED = new ConcurrentHashMap<>();

    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public static RxBus create(int type, String name) {
        RxBus bus = new RxBus();
        NAMED.put(name, bus);
        return bus;
    }

    public static RxBus getBus(String name) {
        return NAMED.get(name);
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public <T> Flowable<T> register(Class<T> eventType, boolean ignored) {
        return subject.ofType(eventType).toFlowable(BackpressureStrategy.BUFFER);
    }
}

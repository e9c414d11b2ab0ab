package com.yy.mobile.util;

/** Stand-in for the host app's RxJava helpers: an error consumer that logs the error. */

import com.yy.mobile.util.log.MLog;

import io.reactivex.functions.Consumer;

/** Static RxJava helpers. */
public final class RxUtils {

    private RxUtils() {
    }

    /** Returns a consumer that logs a stream's error under the given tag (so the error is not rethrown). */
    public static Consumer<Throwable> errorConsumer(final String tag) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                MLog.error(tag, "rx error", throwable);
            }
        };
    }
}

package com.yy.mobile.sniper;

import com.yy.mobile.util.log.MLog;

/** Stand-in for the host SDK's handler of a bus event handler that threw: logs it, the bus goes on. */
public class BusEventErrorHandler {
    public static void handleThrow(Object target, String method, Object event, Throwable throwable) {
        MLog.error("BusEventErrorHandler", target + "." + method + "(" + event + ") threw", throwable);
    }
}

package tv.athena.klog.api;

/** Stand-in for the framework's logger: prints through MLog (android.util.Log). */

import com.yy.mobile.util.log.MLog;

/** Static logging helpers. */
public final class KLog {

    private KLog() {
    }

    /** Logs a message at info level. */
    public static void i(String tag, String message) {
        MLog.info(tag, message);
    }
}

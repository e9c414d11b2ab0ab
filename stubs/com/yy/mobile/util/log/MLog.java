package com.yy.mobile.util.log;

/** Stand-in for the host app's logger: formats the message and prints it through android.util.Log. */

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.IllegalFormatException;

/**
 * Static logging helpers. A message is formatted with {@link String#format} when args are given;
 * a Throwable as the last arg is logged as the throwable. Logging never throws.
 */
public final class MLog {

    private MLog() {
    }

    /** Logs at info level. */
    public static void info(String tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    /** Logs at debug level. */
    public static void debug(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    /** Logs at warn level. */
    public static void warn(String tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    /** Logs at error level. */
    public static void error(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args);
    }

    /** True when debug messages are not logged; this stand-in logs everything, so false. */
    public static boolean isLogLevelAboveDebug() {
        return false;
    }

    private static void log(int priority, String tag, String format, Object... args) {
        try {
            Throwable tr = null;
            Object[] fmtArgs = args;
            if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
                tr = (Throwable) args[args.length - 1];
                fmtArgs = new Object[args.length - 1];
                System.arraycopy(args, 0, fmtArgs, 0, fmtArgs.length);
            }
            String msg = format(format, fmtArgs);
            if (tr != null) {
                StringWriter sw = new StringWriter();
                tr.printStackTrace(new PrintWriter(sw));
                msg = msg + '\n' + sw;
            }
            print(priority, tag == null ? "MLog" : tag, msg);
        } catch (RuntimeException ignored) {
            // logging must never break the caller
        }
    }

    private static void print(int priority, String tag, String msg) {
        try {
            Log.println(priority, tag, msg);
        } catch (RuntimeException | LinkageError e) {
            // no Android runtime (plain JVM): fall back to standard output
            System.out.println(priority + "/" + tag + ": " + msg);
        }
    }

    private static String format(String format, Object[] args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}

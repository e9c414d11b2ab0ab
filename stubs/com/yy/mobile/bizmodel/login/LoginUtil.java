package com.yy.mobile.bizmodel.login;

/** Stand-in for the host app's login state: who is logged in (set by the example host or a test). */
public final class LoginUtil {

    private static volatile long uid;

    private LoginUtil() {
    }

    /** Uid of the logged-in user, 0 when nobody is logged in. */
    public static long getUid() {
        return uid;
    }

    /** Whether a user is logged in (uid above 0). */
    public static boolean isLogined() {
        return uid > 0;
    }

    /** Logs {@code uid} in; 0 logs out. */
    public static void setUid(long newUid) {
        uid = newUid;
    }
}

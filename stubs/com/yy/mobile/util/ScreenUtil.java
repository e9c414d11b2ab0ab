package com.yy.mobile.util;

/** Stand-in for the host app's screen helper: sizes from the device's real display metrics. */

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Reads the system DisplayMetrics on every call, so a configuration change is seen at once. */
public class ScreenUtil {

    private static final ScreenUtil INSTANCE = new ScreenUtil();

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    public DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Screen width in px. */
    public int getWidthPixels() {
        return getDisplayMetrics().widthPixels;
    }

    /** dp to px, rounded. */
    public int dip2px(int dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }
}

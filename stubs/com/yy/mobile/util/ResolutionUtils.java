package com.yy.mobile.util;

/** Stand-in for the host app's resolution helper: screen width and dp conversion from real display metrics. */

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Uses the context's display metrics, or the system's when the context is null. */
public class ResolutionUtils {

    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** dp to px, not rounded. */
    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }
}

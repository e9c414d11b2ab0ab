package com.yy.mobile.util;

/** Stand-in for the host app's dimension converter: dp to px from real display metrics. */

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Uses the context's display metrics, or the system's when the context is null. */
public class DimenConverter {

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dp) {
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }
}

package com.duowan.mobile.basemedia.utils;

/** Stand-in for the host app's screen rotation helper: reads the orientation from a context's Configuration. */

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class ScreenRotationUtils {

    /** Orientation used when no context is given (set by the example host or a test). */
    private static volatile boolean landscape;

    private ScreenRotationUtils() {
    }

    /** Sets the orientation reported when no context is given. */
    public static void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
    }

    /** Whether the screen is portrait: from the context's Configuration, or the settable flag when context is null. */
    public static boolean isPortrait(Context context) {
        if (context != null && context.getResources() != null) {
            Configuration config = context.getResources().getConfiguration();
            if (config != null) {
                return config.orientation != Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return !landscape;
    }

    /** Asks the activity for portrait orientation; with a null activity only the flag is changed. */
    public static void setScreenPortrait(Activity activity) {
        landscape = false;
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}

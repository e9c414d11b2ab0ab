package com.yy.mobile.plugin.homeapi.ui.home;

/** Stand-in for the host app's font helper: the font files are not available, so default typefaces are used. */

import android.content.Context;
import android.graphics.Typeface;

/** Gives the default typeface closest to each font type. */
public class FontUtils {

    /** The host's font files. */
    public enum FontType {
        DINCond_Bold
    }

    /** DINCond_Bold is a bold face, so Typeface.DEFAULT_BOLD. */
    public static Typeface getTypeFace(Context context, FontType type) {
        return Typeface.DEFAULT_BOLD;
    }
}

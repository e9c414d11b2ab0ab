package com.yy.mobile.memoryrecycle.views;

/** Stand-in for the host app's memory-recycling linear layout: a plain LinearLayout. */

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A plain LinearLayout usable in layout XML. */
public class YYLinearLayout extends LinearLayout {

    public YYLinearLayout(Context context) {
        super(context);
    }

    public YYLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

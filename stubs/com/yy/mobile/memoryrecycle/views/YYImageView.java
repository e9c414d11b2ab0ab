package com.yy.mobile.memoryrecycle.views;

/** Stand-in for the host app's memory-recycling image view: a plain ImageView. */

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A plain ImageView usable in layout XML. */
public class YYImageView extends ImageView {

    public YYImageView(Context context) {
        super(context);
    }

    public YYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

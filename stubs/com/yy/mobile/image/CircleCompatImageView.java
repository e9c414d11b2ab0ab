package com.yy.mobile.image;

/** Stand-in for the host app's a round avatar view (compat variant): a plain ImageView without clipping. */

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A plain ImageView usable in layout XML. */
public class CircleCompatImageView extends ImageView {

    public CircleCompatImageView(Context context) {
        super(context);
    }

    public CircleCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

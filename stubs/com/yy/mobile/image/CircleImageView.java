package com.yy.mobile.image;

/** Stand-in for the host app's a round avatar view: a plain ImageView without clipping. */

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A plain ImageView usable in layout XML. */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

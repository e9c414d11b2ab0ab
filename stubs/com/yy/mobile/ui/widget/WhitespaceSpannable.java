package com.yy.mobile.ui.widget;

/** Stand-in for the host app's whitespace span: replaces its text with blank space of a given width. */

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/** Takes the given width in px and draws nothing. */
public class WhitespaceSpannable extends ReplacementSpan {

    private final float width;

    public WhitespaceSpannable(float width) {
        this.width = width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(width);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        // blank
    }
}

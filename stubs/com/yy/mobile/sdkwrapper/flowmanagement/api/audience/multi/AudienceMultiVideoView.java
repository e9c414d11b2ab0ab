package com.yy.mobile.sdkwrapper.flowmanagement.api.audience.multi;

/** Stand-in for the host app's multi-video view: a FrameLayout holding one empty cell per video rect it is given; it shows no video. */

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoRect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudienceMultiVideoView extends FrameLayout {

    private final List<VideoRect> videoRects = new ArrayList<>();
    private boolean zOrderMediaOverlay;
    private boolean videoEnable;

    public AudienceMultiVideoView(Context context) {
        super(context);
    }

    public AudienceMultiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the cells: one child View per non-null rect, placed at its left/top with its size. */
    public void initVideoView(Context context, VideoRect[] rects) {
        videoRects.clear();
        removeAllViews();
        if (rects == null) {
            return;
        }
        for (VideoRect rect : rects) {
            if (rect == null) {
                continue;
            }
            videoRects.add(rect);
            View cell = new View(getContext());
            LayoutParams lp = new LayoutParams(rect.width, rect.height);
            lp.leftMargin = rect.left;
            lp.topMargin = rect.top;
            addView(cell, lp);
        }
    }

    public void setZOrderMediaOverlay(boolean zOrderMediaOverlay) {
        this.zOrderMediaOverlay = zOrderMediaOverlay;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }
}

package com.yy.mobile.baseapi.smallplayer.v3;

/** Stand-in for the host app's small video player: a View that reports play status for a local file; it decodes nothing. */

import android.content.Context;
import android.widget.FrameLayout;

import com.yy.mobile.baseapi.smallplayer.PlayListener;
import com.yy.mobile.baseapi.smallplayer.PlayStatus;

import java.io.File;

/**
 * startLocal reports PLAYING to the listener (ERROR if the file does not exist). The end of the video
 * (or any other state) is reported by the example host or a test through {@link #reportPlayStatus}.
 */
public class SmallVideoPlayerV3 extends FrameLayout {

    private PlayListener playListener;
    private boolean specialMp4WithAlpha;
    private PlayStatus playStatus;
    private boolean released;

    /**
     * @param context      the context of the view
     * @param createOption the flag the plug-in passes at creation (not used here)
     */
    public SmallVideoPlayerV3(Context context, boolean createOption) {
        super(context);
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /** Reports PLAYING, or ERROR when the file is missing. */
    public void startLocal(String path, int position) {
        if (released) {
            return;
        }
        boolean exists = path != null && new File(path).exists();
        reportPlayStatus(exists ? PlayStatus.PLAYING : PlayStatus.ERROR);
    }

    public void setIsSpecialMp4WithAlpha(boolean specialMp4WithAlpha) {
        this.specialMp4WithAlpha = specialMp4WithAlpha;
    }

    /** Stops playing and drops the listener; later calls report nothing. */
    public void release() {
        released = true;
        playStatus = PlayStatus.STOP;
        playListener = null;
    }

    /** Sets the state and tells the listener (for the example host or a test, e.g. COMPLETE_ALL at the end). */
    public void reportPlayStatus(PlayStatus status) {
        if (released) {
            return;
        }
        playStatus = status;
        PlayListener listener = playListener;
        if (listener != null) {
            listener.onPlayStatusChange(status);
        }
    }

    /** The last reported state, or null before any. */
    public PlayStatus getPlayStatus() {
        return playStatus;
    }
}

package com.yy.mobile.baseapi.smallplayer.v3;

/** Stand-in for the host app's small video player: a View that records what it is asked to play; it decodes nothing. */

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

    private final boolean createOption;
    private PlayListener playListener;
    private String localPath;
    private int startPosition;
    private boolean specialMp4WithAlpha;
    private PlayStatus playStatus;
    private boolean released;

    /**
     * @param context      the context of the view
     * @param createOption the flag the plug-in passes at creation (kept as given)
     */
    public SmallVideoPlayerV3(Context context, boolean createOption) {
        super(context);
        this.createOption = createOption;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /** Records the local file and position and reports PLAYING, or ERROR when the file is missing. */
    public void startLocal(String path, int position) {
        localPath = path;
        startPosition = position;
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

    public boolean getCreateOption() {
        return createOption;
    }

    /** The path last given to startLocal, or null. */
    public String getLocalPath() {
        return localPath;
    }

    public int getStartPosition() {
        return startPosition;
    }

    /** The last reported state, or null before any. */
    public PlayStatus getPlayStatus() {
        return playStatus;
    }
}

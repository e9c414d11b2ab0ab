package tv.athena.live.streamanagerchor;

/** Stand-in for the streaming SDK's anchor publisher; only its video state type is used. */
public class Publisher {

    /** Whether the anchor's video is being published. */
    public enum VideoState {
        /** Not publishing. */
        Idle,
        /** The video stream is being published. */
        Publishing
    }
}

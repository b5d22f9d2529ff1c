package app.editor;

import com.alvaza.VirtualVideo;

/**
 * Implemented by an editor activity: playback of its preview for the hosted fragments.
 * Positions and durations are in milliseconds.
 */
public interface EditorListener {

    void seekTo(int millis);

    boolean isPlaying();

    void pause();

    /**
     * The counterpart of pause(); plays on from the current position.
     */
    void resumePlayback();

    int getCurrentPositionMs();

    int getDurationMs();

    VirtualVideo getVirtualVideo();
}

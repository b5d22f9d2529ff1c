package app.editor;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

/**
 * Implemented by an editor activity that shows panels over its preview: the preview's player
 * (times in ms), rebuilding the project, and closing the open panel.
 */
public interface EditorHost {

    int getDuration();

    int getCurrentPosition();

    void seekTo(int ms);

    boolean isPlaying();

    void start();

    void pause();

    /** Builds the preview again from the project (after a panel changed it). */
    void reload(boolean forceRebuild);

    VirtualVideo getVirtualVideo();

    VirtualVideoView getPlayer();

    /** Closes the open panel, keeping what it changed. */
    void confirmEdit();

    /** Closes the open panel; the panel has put back what it changed. */
    void cancelEdit();

    /** Closes the open panel (the panel's own back). */
    void exitEditMode();

    void registerPlaybackListener(PlaybackCallback callback);

    void unregisterPlaybackListener(PlaybackCallback callback);

    /** The preview's events, for the open panel. */
    interface PlaybackCallback {
        void onPrepared();

        void onProgress(int positionMs, int durationMs);

        void onCompletion();

        default void onPaused() {
        }
    }
}

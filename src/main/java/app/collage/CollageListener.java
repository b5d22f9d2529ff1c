/*
 * Playback callback for the collage editor that keeps the fragment in step with its player: on
 * play and on pause it reads the player's position and seeks the fragment to it, and the end event
 * is ignored.
 */
package app.collage;

import app.editor.player.PlaybackController;

/**
 * 画中画的监听
 */
public class CollageListener implements PlaybackController.PlaybackCallback {

    private final BaseEditFragment2 collageConfig;

    public CollageListener(BaseEditFragment2 collageConfig) {
        this.collageConfig = collageConfig;
    }

    @Override
    public void onPlayed() {
        int position = this.collageConfig.playback.getPosition();
        this.collageConfig.seekTo(position);
    }

    @Override
    public void onPaused() {
        // Pause comes before the position is read, so the seek uses the point where playback
        // stopped.
        this.collageConfig.playback.pause();
        int position = this.collageConfig.playback.getPosition();
        this.collageConfig.seekTo(position);
    }

    @Override
    public void onEnded() {

    }
}

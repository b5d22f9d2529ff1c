/*
 * Playback controls: video count, start, pause, seek and position queries.
 */
package app.editor;

public interface StickerPanel {
    int getVideoCount();

    void start();

    void seekTo(int position);

    boolean isPlaying();

    int getCurrentPosition();

    void pause();
}

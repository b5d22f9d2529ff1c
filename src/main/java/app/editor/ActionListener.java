package app.editor;

/**
 * Implemented by the editor that hosts a panel with its own confirm and cancel: closing the panel
 * (onSure keeps the change, onBack after the panel put things back) and the preview's player.
 */
public interface ActionListener {

    void onSure();

    void onBack();

    void stop();

    void play();

    void reload(boolean forceRebuild);

    /**
     * The position in the preview, in milliseconds.
     */
    void seekTo(int ms);

    /** The music panel changed the background music. */
    void setMusicChanged(boolean changed);

    /** The clips' own sound is off. */
    boolean isOriginalMuted();

    /** The project shown, for the clips' own sound level. */
    com.alvaza.VirtualVideo getEditor();
}

package app.editor.loader;

/**
 * Told when the font loader has more fonts for the grid.
 */
public interface FontLoadCallback {
    /**
     * Called each time more fonts are ready.
     */
    void onFontsLoaded();
}

package app.collage;

/**
 * Implements MediaCallbacks.StickerListener.
 */
public class StickerListenerAdapter implements MediaCallbacks.StickerListener {
    /**
     * Holds the editor host; the shown class adds no callback methods.
     */
    public final EditorHost host;

    public StickerListenerAdapter(EditorHost host) {
        this.host = host;
    }

}

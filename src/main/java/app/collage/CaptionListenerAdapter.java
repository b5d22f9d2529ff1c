package app.collage;

/**
 * Implements MediaCallbacks.CaptionListener.
 */
public class CaptionListenerAdapter implements MediaCallbacks.CaptionListener {
    /**
     * Holds the editor host; the shown class adds no callback methods.
     */
    public final EditorHost host;

    public CaptionListenerAdapter(EditorHost host) {
        this.host = host;
    }

}

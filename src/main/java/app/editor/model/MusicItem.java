package app.editor.model;

/** A song row of the music lists, with its download count from the server when known. */
public class MusicItem {
    public DownloadTask track;
    /**
     * Kept as the server's text; null when unknown.
     */
    public String downCount;
}

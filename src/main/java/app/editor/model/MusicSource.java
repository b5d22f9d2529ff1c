package app.editor.model;

import java.util.ArrayList;

/** The songs a music page lists. */
public class MusicSource {
    /**
     * Starts empty rather than null, so a page can iterate it at once.
     */
    public ArrayList<DownloadTask> tasks = new ArrayList<>();
}

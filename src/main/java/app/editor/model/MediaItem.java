package app.editor.model;

import app.editor.media.TimeUtil;

/**
 * A caption style or sticker resource: its id, its local file, how it plays, and the style factor
 * read from it for the current preview size.
 */
public class MediaItem {

    public int id;
    public String path;
    /** Style factor handed to the captions made from this item. */
    public float disf = 1f;
    /** Whether its media info is read again when the preview size changes. */
    public boolean refreshable;
    public TimeUtil.PlayMode mode;
}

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
    /**
     * Set by TimeUtil.loadMediaInfo only for folder items; a single-file item keeps what it had.
     */
    public TimeUtil.PlayMode mode;
    /** Slideshow frames, one every gap ms, over the parts in clips; duration is their total in ms. */
    public java.util.List<Thumbnail> thumbnails;
    public java.util.List<Clip2> clips;
    /**
     * A gap of 0 or less shows only the first frame.
     */
    public int duration, gap;
    /** Text shown in place of the frames when the view asks for it. */
    public String label;
    /** Where an online item is fetched from; downloaded once path holds its file. */
    public String url;
    public boolean downloaded;
    /** A sticker with several frames (shown for duration ms). */
    public boolean animated;
}

package app.editor.model;

/**
 * One video file shown in a list: its absolute path and its file name.
 */
public class VideoItem {

    public String path;
    /**
     * File name only, kept alongside the full path.
     */
    public String name;
}

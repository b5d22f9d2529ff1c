package app.editor.model;

/**
 * One frame of a sticker slideshow: its image file.
 */
public class Thumbnail {

    /**
     * Image file path; the order in the list sets the play order.
     */
    public String path;

    public Thumbnail(String path) {
        this.path = path;
    }
}

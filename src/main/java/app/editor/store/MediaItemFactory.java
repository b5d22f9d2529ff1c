package app.editor.store;

import java.util.ArrayList;

import app.editor.model.MediaItem;

/** The caption style items: the built-in ones and the user's own. */
public class MediaItemFactory {

    private static MediaItemFactory instance;

    public ArrayList<MediaItem> items = new ArrayList<>();
    public ArrayList<MediaItem> customItems = new ArrayList<>();

    /**
     * The instance is created on first use; synchronized so that concurrent first calls get the
     * same one.
     */
    public static synchronized MediaItemFactory getInstance() {
        if (instance == null) {
            instance = new MediaItemFactory();
        }
        return instance;
    }

    /** The style item with this id, looked up in both lists; null when there is none. */
    public MediaItem findItem(int id) {
        // Built-in items are searched first, so a built-in id hides a custom item with the same
        // id.
        for (MediaItem item : items) {
            if (item.id == id) {
                return item;
            }
        }
        for (MediaItem item : customItems) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }
}

package app.editor.store;

import java.util.ArrayList;

import app.editor.model.MediaItem;

/** The sticker items of the editing session: the online ones and those stored on the device. */
public class StickerStore {

    private static StickerStore instance;

    public ArrayList<MediaItem> stickers = new ArrayList<>();
    public ArrayList<MediaItem> localStickers = new ArrayList<>();

    public static synchronized StickerStore getInstance() {
        if (instance == null) {
            instance = new StickerStore();
        }
        return instance;
    }

    /** The online sticker with this id, or null. */
    public MediaItem findById(int id) {
        // Only the online list is searched; an id found only in localStickers gives null.
        for (MediaItem item : stickers) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * This empties both lists but keeps the singleton instance.
     */
    public void clear() {
        stickers.clear();
        localStickers.clear();
    }
}

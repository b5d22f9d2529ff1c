package app.editor.data;

import java.util.ArrayList;

import app.editor.model.MediaItem;

/** The sticker items known to the app: those on the device and those offered online. */
public class StickerManager {

    private static StickerManager instance;

    private final ArrayList<MediaItem> localItems = new ArrayList<>();
    private final ArrayList<MediaItem> onlineItems = new ArrayList<>();

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    /** A new list (the caller may clear it) of the device's stickers, or of the online ones. */
    public ArrayList<MediaItem> getList(boolean local) {
        return new ArrayList<>(local ? localItems : onlineItems);
    }
}

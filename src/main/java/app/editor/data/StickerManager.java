package app.editor.data;

import java.util.ArrayList;

import app.editor.model.MediaItem;

/**
 * The sticker items known to the app: those on the device and those offered online (setting
 * "sticker_url"), downloaded into the stickers folder; a finished download is told with
 * "Sticker_download_success".
 */
public class StickerManager {

    private static StickerManager instance;

    public ContextHolder holder;

    private final ArrayList<MediaItem> localItems = new ArrayList<>();
    private final ArrayList<MediaItem> onlineItems = new ArrayList<>();

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    /** Gives the manager the app's context when nothing has yet. */
    public void attach(android.content.Context context) {
        if (holder == null) {
            holder = new ContextHolder(context);
        }
    }

    public ArrayList<MediaItem> loadOnline(String url) {
        ArrayList<MediaItem> items = OnlineItems.load(holder.context, "sticker_url", url, holder.dir("sticker"));
        if (items != null) {
            onlineItems.clear();
            onlineItems.addAll(items);
        }
        return items;
    }

    public void download(MediaItem item, int position) {
        OnlineItems.download(holder.context, item, position, "Sticker_download_success", holder.dir("sticker"));
    }

    /** A new list (the caller may clear it) of the device's stickers, or of the online ones. */
    public ArrayList<MediaItem> getList(boolean local) {
        return new ArrayList<>(local ? localItems : onlineItems);
    }
}

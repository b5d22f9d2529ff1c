package app.editor.data;

import android.content.Context;

import java.util.ArrayList;

import app.editor.model.MediaItem;

/**
 * The caption styles offered online (setting "subtitle_url"), downloaded into the styles folder;
 * a finished download is told with "Caption_download_success". A style's file is a JSON object
 * of the text's "color" and "strokeColor".
 */
public class SubtitleManager2 {
    public static SubtitleManager2 instance;
    public Context context;
    public ContextHolder holder;

    public static synchronized SubtitleManager2 getInstance() {
        if (instance == null) {
            instance = new SubtitleManager2();
        }
        return instance;
    }

    /** Gives the manager the app's context when nothing has yet. */
    public void attach(Context context) {
        if (holder == null) {
            this.context = context.getApplicationContext();
            holder = new ContextHolder(this.context);
        }
    }

    public ArrayList<MediaItem> loadStyles(String url) {
        return OnlineItems.load(context, "subtitle_url", url, holder.dir("caption"));
    }

    public void download(MediaItem item, int position) {
        OnlineItems.download(context, item, position, "Caption_download_success", holder.dir("caption"));
    }
}

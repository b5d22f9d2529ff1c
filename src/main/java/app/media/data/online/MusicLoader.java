package app.media.data.online;

import android.content.Context;

import java.util.List;

import app.editor.model.DownloadTask;

/**
 * The online music list, page by page (MusicLoadTask): each page, or the failure, is reported to
 * the callback unless the loader was cancelled.
 */
public class MusicLoader {

    public interface MusicLoadCallback<T> {
        void onLoadFailed();

        /**
         * MusicLoadTask reports only through onLoadPage and onLoadFailed.
         */
        void onLoadComplete(List list);

        void onLoadPage(List<T> items, int pageNumber, int pageCount);
    }

    public final Context context;
    public final MusicLoadCallback<DownloadTask> callback;
    /**
     * MusicLoadTask reads this once, after its request returns. Setting it later does not stop a
     * report already under way.
     */
    public boolean cancelled;

    public MusicLoader(Context context, MusicLoadCallback<DownloadTask> callback) {
        this.context = context;
        this.callback = callback;
    }
}

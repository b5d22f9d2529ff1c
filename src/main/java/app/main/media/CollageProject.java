package app.main.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.editor.media.StorageUtils;
import com.dordavia.model.CollageInfo;
import app.main.model.Clip;
import app.main.model.Track;

/**
 * The pickers' model: the device's pictures or videos gathered into one Track per folder.
 */
public class CollageProject {

    /**
     * Loads tracks and answers through a LoadCallback.
     */
    public interface AsyncLoader {

        interface LoadCallback {
            void onComplete(List<Track> result);
        }
    }

    /**
     * Reads the media store. loading is true from the start of a load until it is delivered;
     * cancelled drops the result of a running load.
     */
    public static class TemplateLoader implements AsyncLoader {
        public final Context context;
        public boolean loading;
        public boolean cancelled;

        public TemplateLoader(Context context) {
            // The application context is kept, so a loader running on a worker thread holds no
            // activity.
            this.context = context.getApplicationContext();
        }

        /**
         * The folders holding a valid item of the kind, newest item first; the folders in the
         * order of their newest item.
         */
        public List<Track> loadTracks(boolean isVideo) {
            ImageManager.ImageListParam param = isVideo ? ImageManager.allVideos(StorageUtils.isStorageReady(false), false)
                    : ImageManager.allPhotos(StorageUtils.isStorageReady(false));
            IImageList list = ImageManager.makeImageList(context.getContentResolver(), param);
            // LinkedHashMap keeps the folders in the order their first item appears in the list.
            Map<String, Track> tracks = new LinkedHashMap<>();
            try {
                // cancelled is checked on every item, so a cancel stops the scan early. The
                // partial result is then dropped by LoadTask.
                for (int i = 0; i < list.getCount() && !cancelled; i++) {
                    IImage image = list.getImageAt(i);
                    // An item without a path cannot be placed in a folder and is skipped.
                    if (image == null || !image.isValid() || TextUtils.isEmpty(image.getDataPath())) {
                        continue;
                    }
                    File folder = new File(image.getDataPath()).getParentFile();
                    // The absolute path is the key, so two folders with the same name stay apart.
                    // It also becomes the Track id.
                    String key = folder.getAbsolutePath();
                    Track track = tracks.get(key);
                    if (track == null) {
                        track = new Track(key, folder.getName());
                        tracks.put(key, track);
                    }
                    track.mediaList.add(new Clip(image));
                }
            } finally {
                // The list is closed in finally, so it is released even when the scan throws or is
                // cancelled.
                list.close();
            }
            return new ArrayList<>(tracks.values());
        }
    }

    /**
     * Runs a load on a worker thread and hands the tracks to the callback on the main thread,
     * unless the loader was cancelled meanwhile.
     */
    public static class LoadTask implements Runnable {
        public final TemplateLoader loader;
        public final boolean isVideo;
        public final AsyncLoader.LoadCallback callback;

        public LoadTask(TemplateLoader loader, boolean isVideo, AsyncLoader.LoadCallback callback) {
            this.loader = loader;
            this.isVideo = isVideo;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The load runs on the calling worker thread. Only the hand-off below goes to the main
            // thread.
            final List<Track> tracks = loader.loadTracks(isVideo);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // loading is cleared on the main thread even when cancelled, so a new load can
                    // start. The callback runs only if not cancelled.
                    loader.loading = false;
                    if (!loader.cancelled) {
                        callback.onComplete(tracks);
                    }
                }
            });
        }
    }

    /**
     * Downloads effect packages; answers through a DownloadErrorCallback or a
     * DownloadSuccessCallback.
     */
    public interface DownloadManager {

        interface DownloadErrorCallback {
            void onDownloadFailed(int id, int what);
        }

        interface DownloadSuccessCallback {
            void onDownloaded(List effects);
        }
    }

    /**
     * Keeps the running downloads by task id, so they can be cancelled together.
     */
    public static class DownloadTaskManager implements DownloadManager {
        public final Context context;
        public final Map<Long, com.alvaza.base.downfile.utils.DownLoadUtils> downloads = new LinkedHashMap<>();

        public DownloadTaskManager(Context context) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * The picture-in-picture editor's working list of clips (items), made from the clips the
     * project held when the editor opened: those are the persisted ones.
     */
    public static class CollageList {
        public ArrayList<CollageInfo> items;
        public final ArrayList<CollageInfo> persisted;

        public CollageList(ArrayList<CollageInfo> data) {
            // items and persisted are two separate lists. Removing from items leaves persisted
            // unchanged, so a removed clip is still known as one of the project's own. The
            // CollageInfo objects themselves are shared.
            items = new ArrayList<>(data);
            persisted = new ArrayList<>(data);
        }

        public boolean isPersisted(CollageInfo info) {
            // Membership is decided by CollageInfo.equals.
            return persisted.contains(info);
        }

        public void remove(CollageInfo info) {
            // Only the first equal entry is removed.
            items.remove(info);
        }
    }

    /** A background task that stops once cancelled is set. */
    public static class MusicLoadCancel {
        /**
         * volatile makes a cancel set on one thread visible to the task checking it on another.
         */
        public volatile boolean cancelled;
    }
}

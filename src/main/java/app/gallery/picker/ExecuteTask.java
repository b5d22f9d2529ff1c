package app.gallery.picker;

import android.graphics.Bitmap;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.BitmapUtils;

import app.collage.EditorController;
import app.editor.EditorHost;
import app.editor.media.CollageUtils;
import app.editor.utils.AppPrefs;

/**
 * A freeze effect's frame: the preview's picture at the current position, saved as a PNG whose
 * path goes to the callback (null when no picture could be taken). Runs on a pool thread.
 */
public class ExecuteTask implements Runnable {
    public final EffectFilterAdapter adapter;
    public final EffectFilterAdapter.DownloadCallback callback;

    public ExecuteTask(EffectFilterAdapter adapter, EffectFilterAdapter.DownloadCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The controller must be an EditorController, and its fragment must be attached to an
        // activity that implements EditorHost.
        EditorHost host = (EditorHost) ((EditorController) adapter.controller).contentFragment.getActivity();
        VirtualVideo video = host.getVirtualVideo();
        // createBitmap rejects a zero width or height, so a player reporting 0 still gets a 1x1
        // frame.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, host.getPlayer().getVideoWidth()),
                Math.max(1, host.getPlayer().getVideoHeight()), Bitmap.Config.ARGB_8888);
        String path = null;
        // The position is held in ms, but the snapshot takes seconds.
        if (video.getSnapshot(adapter.mContext, CollageUtils.intMsToSeconds(host.getCurrentPosition()), frame)) {
            path = AppPrefs.getTempPath("freeze_", "png");
            BitmapUtils.saveBitmapToFile(frame, true, 100, path);
        }
        // The frame is recycled on both paths; only the file path leaves this task.
        frame.recycle();
        // The callback runs on this pool thread, not on the UI thread.
        callback.onPathReady(path);
    }
}

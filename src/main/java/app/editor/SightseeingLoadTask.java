/*
 * Runnable that hands the scanner's paths to the music callback when one is set, or otherwise to
 * the activity's adapter.
 */
package app.editor;

import com.dordavia.SightseeingFileActivity;

import java.util.ArrayList;

import app.editor.collage.LocalMusicController;
import app.collage.LocalMusicFragment;

/**
 * Hands the scanned paths to the music callback or to the adapter
 */
public class SightseeingLoadTask implements Runnable {
    public final SightseeingFileActivity activity;

    public SightseeingLoadTask(SightseeingFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LocalMusicFragment.LocalMusicCallback musicCallback = SightseeingFileActivity.musicCallback;
        if (musicCallback != null) {
            // musicCallback must be a LocalMusicController, because it is cast before setItems.
            ArrayList<String> paths = activity.scanner.getPaths();
            ((LocalMusicController) musicCallback).setItems(paths);
        } else {
            // Clears the cancelled flag that SightseeingCallback.onCancel sets, before update gets
            // the paths with 3.
            activity.adapter.cancelled = false;
            activity.adapter.update(3, activity.scanner.getPaths());
        }
    }
}

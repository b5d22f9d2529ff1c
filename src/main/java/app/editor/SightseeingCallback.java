/*
 * Progress dialog callback for the file-scanning activity. The static musicCallback picks the
 * mode: when it is set, the local music fragment is driven, and otherwise the activity's adapter
 * is. musicCallback is cast to LocalMusicController, so it must be of that class. onFinish always
 * closes the activity, and outside music mode it first broadcasts intent_update with the
 * siahtseeingUpdate extra.
 */
package app.editor;

import android.content.Intent;

import app.editor.collage.LocalMusicController;
import app.collage.LocalMusicFragment;
import app.editor.util.ProgressDialog;
import com.dordavia.SightseeingFileActivity;

/**
 * Progress callback for SightseeingFileActivity
 */
public class SightseeingCallback implements ProgressDialog.ProgressListener {
    public final SightseeingFileActivity activity;

    public SightseeingCallback(SightseeingFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        LocalMusicFragment.LocalMusicCallback musicCallback = SightseeingFileActivity.musicCallback;
        if (musicCallback != null) {
            ((LocalMusicController) musicCallback).fragment.stopped = true;
        } else {
            // Sets the same adapter flag that SightseeingLoadTask resets before its next update.
            activity.adapter.cancelled = true;
        }
    }

    @Override
    public void onFinish() {
        LocalMusicFragment.LocalMusicCallback musicCallback = SightseeingFileActivity.musicCallback;
        if (musicCallback == null) {
            // The broadcast is sent only when no music callback is set.
            Intent intent = new Intent("intent_update");
            intent.putExtra("siahtseeingUpdate", true);
            activity.sendBroadcast(intent);
        }
        activity.finish();
    }
}

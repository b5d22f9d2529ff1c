/*
 * On click, requires at least one checked directory, then shows a progress dialog, gives it to
 * whichever component will report progress, and queues a directory scan on a background thread
 * pool. When the activity's static music callback is set, the dialog is flagged as having a
 * callback and goes to the music fragment; otherwise it goes to the activity's adapter.
 */
package app.editor;

import android.view.View;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dordavia.SightseeingFileActivity;
import com.valnotec.master.R;

import app.collage.LocalMusicFragment;
import app.editor.collage.LocalMusicController;
import app.editor.util.ProgressDialog;

public class DirSelectClickListener implements View.OnClickListener {

    public final SightseeingFileActivity activity;

    public DirSelectClickListener(SightseeingFileActivity sightseeingFileActivity) {
        activity = sightseeingFileActivity;
    }

    @Override
    public void onClick(View view) {
        SightseeingFileActivity sightseeingFileActivity = this.activity;
        // With no checked directories, a message is shown and no dialog or scan is started.
        if (sightseeingFileActivity.dirAdapter.getCheckedDirs().size() <= 0) {
            sightseeingFileActivity.showMessage(sightseeingFileActivity.getString(R.string.p_select_dir));
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(sightseeingFileActivity);
        if (SightseeingFileActivity.musicCallback != null) {
            progressDialog.hasCallback = true;
        }
        progressDialog.listener = new SightseeingCallback(sightseeingFileActivity);
        progressDialog.show();

        LocalMusicFragment.LocalMusicCallback localMusicCallback = SightseeingFileActivity.musicCallback;
        // The cast expects the callback to be a LocalMusicController; any other implementation
        // throws ClassCastException here.
        if (localMusicCallback != null) {
            ((LocalMusicController) (localMusicCallback)).fragment.progressDialog = progressDialog;
        } else {
            sightseeingFileActivity.adapter.progressDialog = progressDialog;
        }
        // The dialog is attached before the scan task is queued.
        ThreadPoolUtils.executeEx(new DirScanTask(sightseeingFileActivity));

    }
}

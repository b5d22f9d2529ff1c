package app.editor;

import com.dordavia.SightseeingFileActivity;

import java.io.File;

/**
 * The folder scan, off the main thread: the songs of the ticked folders go to the scanner, then
 * SightseeingLoadTask hands them on and the scan's dialog is finished.
 */
public class DirScanTask implements Runnable {
    public final SightseeingFileActivity activity;

    public DirScanTask(SightseeingFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cleared first so the songs of folders unticked since the last scan drop out.
        activity.scanner.paths.clear();
        for (String dir : activity.dirAdapter.getCheckedDirs()) {
            activity.scanner.scan(new File(dir));
        }
        // The loading task and the dialog touch views, so they run on the main thread once the
        // scan is done.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SightseeingLoadTask(activity).run();
                // A music page closes its dialog itself when it shows the songs.
                if (SightseeingFileActivity.musicCallback == null && activity.adapter.progressDialog != null) {
                    activity.adapter.progressDialog.finish();
                }
            }
        });
    }
}

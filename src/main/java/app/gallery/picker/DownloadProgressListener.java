/*
 * Relays download callbacks for one DownloadTask to its owning ItemAdapter, using the owner's
 * shared downloadingPaths list and handler. When a download finishes, the file the downloader
 * reports is renamed onto the task's target path. The task is then marked complete and message
 * 2002 is posted with the item position. If the rename fails, or the download is cancelled, the
 * URL is dropped from downloadingPaths and message 2003 is posted instead. Progress updates go
 * straight to the progress bar in the owner's current item view.
 */
package app.gallery.picker;

import android.os.Handler;
import android.view.View;

import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.lib.utils.FileUtils;
import com.dordavia.ui.CircleProgressBarView;
import com.valnotec.master.R;

import app.editor.model.DownloadTask;

import java.io.File;
import java.util.ArrayList;

public class DownloadProgressListener implements IDownFileListener {

    public final ItemAdapter owner;
    public final int position;
    public final DownloadTask task;

    public DownloadProgressListener(ItemAdapter owner, DownloadTask task, int position) {
        this.owner = owner;
        this.task = task;
        this.position = position;
    }

    @Override
    public void Canceled(long l) {
        ArrayList<String> downloadingPaths = owner.downloadingPaths;
        // Removing the URL stops the owner from treating this task as still running.
        if (downloadingPaths != null) downloadingPaths.remove(task.url);
        Handler handler = owner.handler;
        if (handler != null)
            handler.obtainMessage(2003, position).sendToTarget();
    }

    @Override
    public void Finished(long l, String s) {
        File us = new File(task.targetPath);
        File cache = new File(s);
        // Whatever is already at the target path is removed first, so the rename does not collide
        // with an older file.
        FileUtils.deleteAll(us);
        if (cache.renameTo(us)) {
            if (owner.handler != null) {
                task.complete();
                owner.handler.obtainMessage(2002, position).sendToTarget();
            }
            ArrayList<String> downloadingPaths = owner.downloadingPaths;
            // Runs whether or not a handler exists, so the URL is released even when no message is
            // sent.
            if (downloadingPaths != null) downloadingPaths.remove(task.url);
        } else Canceled(l);
    }

    @Override
    public void onProgress(long l, int i) {
        if (owner.handler != null) {
            // The bar drawn is the one in the view the owner reports as current, not one looked up
            // by this listener's position.
            View current = owner.currentItemView();
            if (current != null) {
                CircleProgressBarView progressBar = current.findViewById(R.id.music_pbar);
                if (progressBar != null) {
                    progressBar.setProgress(i);
                    if (progressBar.getVisibility() != View.VISIBLE)
                        progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}

/*
 * Reacts to a template download's progress and to how it ends, for the online template screen.
 * Progress updates the dialog while the activity is active. Cancel and failure close the dialog
 * and may show a toast, and a finished download is parsed, swapped into the adapter at index and
 * opened. Every end state clears activity.downloadUtils. The activity's active and downloading
 * flags decide whether anything visible happens.
 */
package app.editor;

import android.view.WindowManager;

import com.alvaza.base.downfile.utils.IDownListener;
import com.dordavia.Online_videoactivity;
import com.dordavia.ae.model.AETemplateInfo;
import com.valnotec.master.R;

import app.editor.dialog.DownloadProgressDialog;

import java.io.File;

/**
 * Listener for template download progress
 */
public class TemplateDownloadListener implements IDownListener {
    public final Online_videoactivity activity;
    public final AETemplateInfo templateInfo;
    /**
     * Position of this template in activity.adapter.items, where the parsed template replaces the
     * old entry.
     */
    public final int index;

    public TemplateDownloadListener(Online_videoactivity activity,
                                     AETemplateInfo templateInfo, int index) {
        this.activity = activity;
        this.templateInfo = templateInfo;
        this.index = index;
    }

    @Override
    public void onProgress(long taskId, int progress) {
        DownloadProgressDialog dialog = activity.progressDialog;
        // Progress is dropped when no dialog exists or the activity is not active.
        if (dialog != null && activity.active) {
            dialog.setProgress(progress);
        }
    }

    @Override
    public void Canceled(long taskId) {
        // The dialog is closed and its reference cleared, so a later check for null sees it as
        // gone.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.downloadUtils = null;

        // The keep-screen-on flag and the failure toast apply only while the activity is active
        // and downloading is not set.
        if (activity.active && !activity.downloading) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.showToast(activity.getString(R.string.download_failed));
        }
    }

    @Override
    public void Finished(long taskId, String filePath) {
        activity.downloadUtils = null;

        // A download cancelled at the progress dialog (downloading is then set) opens nothing.
        if (activity.active && !activity.downloading) {
            File zipFile = new File(Online_videoactivity.buildZipPath(templateInfo));

            if (zipFile.exists()) {
                String unzipPath = zipFile.getAbsolutePath();

                AETemplateInfo mergedTemplate = Online_videoactivity.mergeLocalTemplate(
                        activity, unzipPath, templateInfo);
                // An archive that does not parse ends as a failed download.
                if (mergedTemplate == null) {
                    // A parse failure reuses Canceled, so it gets the same teardown and the same
                    // failure toast.
                    Canceled(taskId);
                    return;
                }

                // active is checked again after parsing, before the adapter is changed.
                if (activity.active) {
                    activity.adapter.items.remove(index);
                    // Removing and then adding at the same index replaces the entry in place and
                    // keeps the list's order.
                    activity.adapter.items.add(index, mergedTemplate);
                    Online_videoactivity.handleTemplateClick(activity, index, mergedTemplate);
                }
            }
        }
    }

    @Override
    public void onFailed(long taskId, int errorCode) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.downloadUtils = null;

        // A -1 error code always shows the network message. Other codes show download failed only
        // when the activity is active and downloading is not set.
        if (errorCode == -1) {
            activity.showToast(activity.getString(R.string.please_check_network));
        } else if (activity.active && !activity.downloading) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.showToast(activity.getString(R.string.download_failed));
        }
    }
}

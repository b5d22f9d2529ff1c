/*
 * When the download progress dialog is cancelled, sets the activity's downloading flag, cancels
 * and drops any active download helper, and clears the dialog reference.
 */
package app.editor;

import android.content.DialogInterface;

import com.dordavia.Online_videoactivity;

public class OnlineVideoCancelListener implements DialogInterface.OnCancelListener {

    public final Online_videoactivity activity;

    public OnlineVideoCancelListener(Online_videoactivity online_videoactivity) {
        this.activity = online_videoactivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.activity.downloading = true;
        // The null check lets a cancel run with no download helper set without error.
        if (this.activity.downloadUtils != null) {
            this.activity.downloadUtils.setCancel();
            this.activity.downloadUtils = null;
        }
        this.activity.progressDialog = null;
    }
}

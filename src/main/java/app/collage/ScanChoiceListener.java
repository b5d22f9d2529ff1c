/*
 * Handles the choice in the scan dialog. Item 0 scans the device's videos on a pool thread behind
 * a cancellable progress dialog. Any other item opens the file browser activity.
 */
package app.collage;

import android.content.DialogInterface;
import android.content.Intent;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dordavia.SightseeingFileActivity;

import app.editor.util.ProgressDialog;

public class ScanChoiceListener implements DialogInterface.OnClickListener {
    public final LocalMusicFragment owner;

    public ScanChoiceListener(LocalMusicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        if (which == 0) {
            // scan local
            owner.progressDialog = new ProgressDialog(owner.getActivity());
            // Cancelling the dialog sets stopped, so scanLocalMedia ends at its next row and posts
            // no completion message.
            owner.progressDialog.cancelable = true;
            owner.progressDialog.listener = new ProgressDialog.ProgressListener() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                    owner.stopped = true;
                }
            };
            owner.progressDialog.show();
            ThreadPoolUtils.executeEx(new Runnable() {
                @Override
                public void run() {
                    LocalMusicFragment.scanLocalMedia(owner);
                }
            });
        } else {
            // open storage
            Intent intent = new Intent(owner.getActivity(), SightseeingFileActivity.class);
            // The fragment's callback reaches the activity through a static field set before
            // startActivity; the Intent carries no extras.
            SightseeingFileActivity.musicCallback = owner.callback;
            owner.startActivity(intent);
        }
    }
}

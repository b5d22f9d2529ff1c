/*
 * Acts on the row picked in the SD card menu. Row 0 starts a scan: a progress dialog is attached
 * to the fragment's downloader and shown, then PlaylistPresenter.startDownload runs on the
 * ThreadPoolUtils pool. Any other row opens SightseeingFileActivity.
 */
package app.collage;

import android.content.DialogInterface;
import android.content.Intent;

import app.editor.util.ProgressDialog;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dordavia.SightseeingFileActivity;

/**
 * Dialog callback for scanning or opening files from the external SD card.
 */
public class SdCardDialogListener implements DialogInterface.OnClickListener {
    public final PlaylistPresenter fragment;

    public SdCardDialogListener(PlaylistPresenter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(fragment.getActivity());
            // Cancelling the dialog raises the fragment's cancelled flag and finishing raises the
            // downloader's finished flag; these two flags are the only link from the dialog back
            // to the scan.
            progressDialog.listener = new ProgressDialog.ProgressListener() {
                @Override
                public void onCancel() {
                    fragment.cancelled = true;
                }

                @Override
                public void onFinish() {
                    fragment.downloader.finished = true;
                }
            };
            // The dialog is attached before show() and before the task is submitted, so the worker
            // finds it already set.
            fragment.downloader.progressDialog = progressDialog;
            progressDialog.show();
            ThreadPoolUtils.executeEx(new Runnable() {
                @Override
                public void run() {
                    PlaylistPresenter.startDownload(fragment, 2, null);
                }
            });
        } else {
            // The folder scan reports to this page, not to a local video page opened before.
            SightseeingFileActivity.musicCallback = null;
            fragment.startActivity(new Intent(fragment.getActivity(), SightseeingFileActivity.class));
        }
    }
}

package app.editor.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The template download's progress: a message over a 0..max bar (AlertDialogHelper.showProgressDialog
 * makes and shows it; the pager's download listener moves and closes it).
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        // Set before show so the dialog shows the 0..max bar rather than a spinner.
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }
}

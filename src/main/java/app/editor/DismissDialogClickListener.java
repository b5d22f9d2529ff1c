/*
 * Click handler for a dialog button that only dismisses the dialog it was built with and has no
 * other effect on the video list.
 */
package app.editor;

import android.app.Dialog;
import android.view.View;

import com.dordavia.UserVideoActivity;

public class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(UserVideoActivity.VideoAdapter owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

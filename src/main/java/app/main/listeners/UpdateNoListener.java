package app.main.listeners;

import android.app.Dialog;
import android.view.View;

import com.valnotec.master.Main_activity;

/**
 * "No" on the update dialog: closes the dialog and keeps the current version.
 */
public class UpdateNoListener implements View.OnClickListener {

    public final Main_activity mainActivity;
    public final Dialog dialog;

    public UpdateNoListener(Main_activity mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only the dialog closes. Nothing about the choice is recorded here.
        dialog.dismiss();
    }
}

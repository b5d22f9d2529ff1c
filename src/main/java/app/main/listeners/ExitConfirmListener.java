/*
 * Click handler for exit confirmation that dismisses the dialog first and then finishes the
 * activity.
 */
package app.main.listeners;

import android.app.Dialog;
import android.view.View;

import com.valnotec.master.Main_activity;

public class ExitConfirmListener implements View.OnClickListener {

    public final Main_activity mainActivity;
    public final Dialog dialog;

    public ExitConfirmListener(Main_activity mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before finish so that it is not left showing on a finishing
        // activity.
        dialog.dismiss();
        mainActivity.finish();
    }
}

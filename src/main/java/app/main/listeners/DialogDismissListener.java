/*
 * Click handler that only dismisses the dialog it was given; the stored activity reference is
 * never used.
 */
package app.main.listeners;

import android.app.Dialog;
import android.view.View;

import com.valnotec.master.Main_activity;

public class DialogDismissListener implements View.OnClickListener {

    public final Main_activity mainActivity;
    public final Dialog dialog;

    public DialogDismissListener(Main_activity mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}

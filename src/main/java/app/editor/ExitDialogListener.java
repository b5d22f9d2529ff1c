/*
 * When the exit dialog's button is clicked, sets RESULT_CANCELED and then finishes the activity,
 * so a caller that started it for a result gets a cancel.
 */
package app.editor;

import android.app.Activity;
import android.content.DialogInterface;

import com.dordavia.BaseActivity;

/**
 * Dialog listener for exit confirmation
 */
public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public ExitDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}

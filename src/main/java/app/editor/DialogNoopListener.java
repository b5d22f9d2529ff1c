/*
 * Dialog button listener for buttons that need a handler but no action; onClick never reads the
 * stored activity.
 */
package app.editor;

import android.content.DialogInterface;

import com.dordavia.BaseActivity;

/**
 * Dialog listener that does nothing
 */
public class DialogNoopListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public DialogNoopListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}

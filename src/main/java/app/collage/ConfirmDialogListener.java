/*
 * Dialog button listener built from a ConfirmDialogOwner; it stores nothing and its onClick body
 * is empty.
 */
package app.collage;

import android.content.DialogInterface;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public ConfirmDialogListener(ConfirmDialogOwner owner) {
        super();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}

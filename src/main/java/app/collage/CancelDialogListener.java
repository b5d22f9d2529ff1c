/*
 * Dialog button listener that takes a CancelDialogOwner but keeps no reference to it and acts on
 * no click.
 */
package app.collage;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(CancelDialogOwner owner) {
        super();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

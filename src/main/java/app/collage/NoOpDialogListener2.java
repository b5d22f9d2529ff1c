/*
 * A dialog button handler that does nothing when clicked and keeps no reference to the activity
 * passed in.
 */
package app.collage;

import android.content.DialogInterface;

public class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    public NoOpDialogListener2(CaptionEditActivity host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

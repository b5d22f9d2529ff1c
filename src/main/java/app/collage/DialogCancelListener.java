/*
 * A dialog button listener that does nothing when clicked; its panel argument is unused.
 */
package app.collage;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public DialogCancelListener(ToningPanel filterEditor) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

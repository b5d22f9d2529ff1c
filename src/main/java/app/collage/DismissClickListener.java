/*
 * Dialog button handler that only dismisses the dialog; the presenter given to the constructor is
 * not kept.
 */
package app.collage;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(MusicListPresenter owner) {
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}

/*
 * Forwards any click on its view to owner.onBack(); the clicked view itself is not used.
 */
package app.collage;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final CaptionEditActivity owner;

    public BackClickListener(CaptionEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBack();
    }
}

/*
 * Confirm click for a BaseEditFragment2: ends editing, pauses playback and passes the fragment's
 * collageView to handleOverlay.
 */
package app.collage;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {

    public final BaseEditFragment2 fragment2;

    public ConfirmClickListener(BaseEditFragment2 fragment2) {
        this.fragment2 = fragment2;

    }

    @Override
    public void onClick(View v) {
        fragment2.editing = false;
        fragment2.pausePlayback();
        fragment2.handleOverlay(fragment2.collageView);
    }
}

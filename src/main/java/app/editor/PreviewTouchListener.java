/*
 * Consumes every touch on the view it is attached to by returning true, so the touch stops at this
 * listener.
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;

public class PreviewTouchListener implements View.OnTouchListener {
    public final com.dordavia.AEPreviewActivity activity;

    public PreviewTouchListener(com.dordavia.AEPreviewActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

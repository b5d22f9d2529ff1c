/*
 * Gives press feedback on the video preview screen: a touched view fades to half opacity over 200
 * ms and returns to full opacity when the touch ends, leaving the event unconsumed.
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;

import app.core.util.helpers.AppUtils;

import com.dordavia.VideoPreviewActivity;

public class VideoPreviewPressListener implements View.OnTouchListener {
    public final VideoPreviewActivity activity;

    public VideoPreviewPressListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch ( event.getAction( ) ) {
            case android.view.MotionEvent.ACTION_DOWN:
                AppUtils.animateAlpha( v, 0.5f, 200 );
                break;
            // There is no break here, so the fade back to 1 is followed by default, which sets
            // alpha to 1 immediately.
            case android.view.MotionEvent.ACTION_UP:
                AppUtils.animateAlpha( v, 1.0f, 200 );
            default:
                v.setAlpha( 1F );
                break;
        }
        // Returning false lets click listeners on the same view still receive the touch.
        return false;
    }
}

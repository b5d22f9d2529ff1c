/*
 * A second press-feedback listener for the video preview screen that behaves the same way: it dims
 * a touched view to 0.5 alpha and restores full alpha on release.
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;

import app.core.util.helpers.AppUtils;

import com.dordavia.VideoPreviewActivity;

public class VideoPreviewPressListener2 implements View.OnTouchListener {
    public final VideoPreviewActivity activity;

    public VideoPreviewPressListener2(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch ( event.getAction( ) ) {
            case android.view.MotionEvent.ACTION_DOWN:
                AppUtils.animateAlpha( v, 0.5f, 200 );
                break;
            // This case falls through to default, so alpha is also set straight to 1; cancel and
            // move events reach only default.
            case android.view.MotionEvent.ACTION_UP:
                AppUtils.animateAlpha( v, 1.0f, 200 );
            default:
                v.setAlpha( 1F );
                break;
        }
        // The event is not consumed, so the view's click handling still runs after this feedback.
        return false;
    }
}

/*
 * Gives press feedback on the clip order screen: a touched view fades to half opacity, and it
 * returns to full opacity when the touch ends, without consuming the event.
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;

import app.core.util.helpers.AppUtils;

import com.dordavia.ClipOrder_Activity;

public class ClipOrderPressListener implements View.OnTouchListener {
    public final ClipOrder_Activity activity;

    public ClipOrderPressListener(ClipOrder_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch ( event.getAction( ) ) {
            case android.view.MotionEvent.ACTION_DOWN:
                AppUtils.animateAlpha( v, 0.5f, 200 );
                break;
            // ACTION_UP has no break and falls through to default, which also sets alpha to 1 at
            // once; moves, cancels and other actions reach only default.
            case android.view.MotionEvent.ACTION_UP:
                AppUtils.animateAlpha( v, 1.0f, 200 );
            default:
                v.setAlpha( 1F );
                break;
        }
        // Returning false leaves the event unconsumed, so click listeners on the view still fire.
        return false;
    }
}

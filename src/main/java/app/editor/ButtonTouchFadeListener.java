/*
 * Fades the touched view to half opacity on press and animates it back to full opacity on release,
 * using 200 ms for each change.
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;

import com.dordavia.VideoMaker_Activity;

import app.core.util.helpers.AppUtils;

public class ButtonTouchFadeListener implements View.OnTouchListener {

    public final VideoMaker_Activity activity;

    public ButtonTouchFadeListener(VideoMaker_Activity videoMaker_Activity) {
        this.activity = videoMaker_Activity;
    }

    @Override
    public boolean onTouch(View button, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                AppUtils.animateAlpha(button, 0.5f, 200);
                break;
            case MotionEvent.ACTION_UP:
                AppUtils.animateAlpha(button, 1f, 200);
                button.setAlpha(1f);
                break;
            // Any other action, such as a move or a cancel, restores full opacity at once without
            // animating.
            default:
                button.setAlpha(1f);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs after the fade.
        return false;
    }
}

/*
 * Gives a touched button press feedback by fading it to half opacity over 200 ms on ACTION_DOWN
 * (0) and back to full opacity on ACTION_UP (1).
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;

import com.dordavia.SelectMedia_Activity_edit;

import app.core.util.helpers.AppUtils;

public class ButtonTouchListener implements View.OnTouchListener {
    public final SelectMedia_Activity_edit activity;

    public ButtonTouchListener(SelectMedia_Activity_edit activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();

        if (action == 0) {
            AppUtils.animateAlpha(view, 0.5f, 200);
        } else {
            if (action == 1) {
                AppUtils.animateAlpha(view, 1.0f, 200);
            }
            view.setAlpha(1.0f);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}

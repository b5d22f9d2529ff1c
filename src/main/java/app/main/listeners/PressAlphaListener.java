/*
 * Same press-feedback touch listener as PressAlphaFadeListener: half opacity over 200 ms on press,
 * full opacity on release, and the event is never consumed.
 */
package app.main.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.valnotec.master.Main_activity;

import app.core.util.helpers.AppUtils;

public class PressAlphaListener implements View.OnTouchListener {

    public final Main_activity mainActivity;

    public PressAlphaListener(Main_activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppUtils.animateAlpha(v, 0.5f, 200);
                return false;
            case MotionEvent.ACTION_UP:
                AppUtils.animateAlpha(v, 1f, 200);
                break;
        }
        // Runs for every action except ACTION_DOWN, so release, move and cancel all snap the alpha
        // straight back to 1.
        v.setAlpha(1f);
        return false;
    }
}

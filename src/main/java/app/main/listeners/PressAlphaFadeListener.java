/*
 * Touch listener for press feedback. It fades the view to half opacity over 200 ms on press and
 * back to full opacity on release. It always returns false, so the view's own click handling still
 * receives the events.
 */
package app.main.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.valnotec.master.Main_activity;

import app.core.util.helpers.AppUtils;

public class PressAlphaFadeListener implements View.OnTouchListener {

    public final Main_activity mainActivity;

    public PressAlphaFadeListener(Main_activity mainActivity) {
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
        // Runs for every action except ACTION_DOWN, so on release the alpha is set to 1 at once,
        // and move or cancel events also restore full opacity.
        v.setAlpha(1f);
        return false;
    }
}

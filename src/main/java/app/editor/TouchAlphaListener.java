/*
 * Touch listener that animates a view to half opacity when pressed and back to full when released,
 * and never consumes the event.
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;

import com.dordavia.VideoSpeed_Activity;

import app.core.util.helpers.AppUtils;

public class TouchAlphaListener implements View.OnTouchListener {
    public final VideoSpeed_Activity activity;
    public TouchAlphaListener(VideoSpeed_Activity activity) {this.activity = activity;}
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                AppUtils.animateAlpha(v, 0.5f, 200);
                return false;
            }
            case MotionEvent.ACTION_UP: {
                AppUtils.animateAlpha(v, 1.0f, 200);
                break;
            }
        }

        // This is reached for every action except ACTION_DOWN, so a move or cancel also sets
        // opacity back to full at once.
        v.setAlpha(1);
        return false;
    }

}

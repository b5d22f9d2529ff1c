/*
 * Drives a hold-to-compare preview on the toning panel. Pressing snapshots the host's filter
 * config into compareConfig, applies the comparison and shows the diff message. Lifting the finger
 * schedules the activity's reset runnable 200 ms later.
 */
package app.collage;

import android.view.MotionEvent;
import android.view.View;

import com.dordavia.Toning_Activity;
import com.valnotec.master.R;

public class ToningTouchListener implements View.OnTouchListener {
    public final ToningPanel host;

    public ToningTouchListener(ToningPanel host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ToningPanel editor = host;
        if (editor.previewListener != null) {
            int action = event.getAction();
            Toning_Activity.TouchCallback listener = (Toning_Activity.TouchCallback) editor.previewListener;
            if (action == MotionEvent.ACTION_DOWN) {
                Toning_Activity activity = listener.activity;
                // A reset still pending from an earlier release is cancelled so that it cannot end
                // this new press.
                activity.handler.removeCallbacks(activity.resetRunnable);
                ToningPanel filterEditor = listener.activity.filterEditor;
                filterEditor.compareConfig = filterEditor.host.getFilterConfig().clone();
                filterEditor.applyCompare();
                listener.activity.diffText.setText(R.string.toning_diff_msg);
                listener.activity.diffText.setVisibility(View.VISIBLE);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Removing before posting leaves only one reset pending when releases repeat.
                listener.activity.handler.removeCallbacks(listener.activity.resetRunnable);
                listener.activity.handler.postDelayed(listener.activity.resetRunnable, 200);
            }
        }
        // Returning true for every event, even when no preview listener is set, consumes the whole
        // gesture.
        return true;
    }
}

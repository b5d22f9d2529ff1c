/*
 * Records while the button is held: pressing starts recording on the audio panel, and lifting or
 * cancelling the touch finishes it at the editor's current playback position.
 */
package app.collage;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class TouchPlayListener implements View.OnTouchListener {
    public final AudioPanel host;

    public TouchPlayListener(AudioPanel host) {
        this.host = host;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View v, MotionEvent event) {
        AudioPanel panel = host;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return panel.startRecording();

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Recording finishes only when selectedIndex is -1 and a recording is running;
                // otherwise the event is not consumed.
                if (panel.selectedIndex == -1 && panel.recording) {
                    panel.finishRecording(panel.editorHost.getCurrentPosition());
                    return true;
                }
                return false;

            default:
                return false;
        }
    }
}

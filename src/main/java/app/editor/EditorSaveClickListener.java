/*
 * Despite its name, a click only calls the activity's togglePlayback, which is the same action as
 * EditorPlayClickListener; it saves nothing itself.
 */
package app.editor;

import android.view.View;

import com.dordavia.VideoMaker_Activity;

/**
 * Click listener that toggles playback in VideoMaker_Activity
 */
public class EditorSaveClickListener implements View.OnClickListener {
    public final VideoMaker_Activity activity;

    public EditorSaveClickListener(VideoMaker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePlayback();
    }
}

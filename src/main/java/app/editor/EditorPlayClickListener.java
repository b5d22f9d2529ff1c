/*
 * Passes a click straight to the activity's togglePlayback, so all play and pause state stays in
 * the activity.
 */
package app.editor;

import android.view.View;

import com.dordavia.VideoMaker_Activity;

/**
 * Play/pause button click listener in VideoMaker_Activity
 */
public class EditorPlayClickListener implements View.OnClickListener {
    public final VideoMaker_Activity activity;

    public EditorPlayClickListener(VideoMaker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePlayback();
    }
}

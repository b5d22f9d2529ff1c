/*
 * Click handler that sends a tap to the editor's onBackPressed, so it takes the same route as the
 * system back key.
 */
package app.editor;

import android.view.View;

import com.dordavia.VideoMaker_Activity;

public class VideoMakerBackClick implements View.OnClickListener {
    public final VideoMaker_Activity activity;

    public VideoMakerBackClick(VideoMaker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}

/*
 * Click handler that passes its VideoFx activity to VideoExporter.showAdOrFinish on every tap. The
 * activity reference is its only state.
 */
package editor.effect;

import android.view.View;

import com.dordavia.demo.VideoFx_Activity;

import app.editor.VideoExporter;

public class ConfirmExitListener implements View.OnClickListener {

    public final VideoFx_Activity activity;

    public ConfirmExitListener(VideoFx_Activity videoFxActivity) {
        this.activity = videoFxActivity;
    }

    @Override
    public void onClick(View view) {
        VideoExporter.showAdOrFinish(activity);
    }
}

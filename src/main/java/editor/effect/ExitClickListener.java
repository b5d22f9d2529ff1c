/*
 * Click handler that passes its effect-filter activity to VideoExporter.showAdOrFinish on every
 * tap, the same as the VideoFx exit listener but for Video_Effect_Filter_Activity.
 */
package editor.effect;

import android.view.View;

import com.dordavia.demo.Video_Effect_Filter_Activity;

import app.editor.VideoExporter;

public class ExitClickListener implements View.OnClickListener {

    public final Video_Effect_Filter_Activity activity;

    public ExitClickListener(Video_Effect_Filter_Activity videoEffectFilterActivity) {
        this.activity = videoEffectFilterActivity;
    }

    @Override
    public void onClick(View v) {
        VideoExporter.showAdOrFinish(activity);
    }
}

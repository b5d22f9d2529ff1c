package app.editor.videofx;

import com.dordavia.demo.VideoFx_Activity;

import app.editor.AspectRatioPicker;

/**
 * Applies the ratio picked in VideoFx_Activity's AspectRatioPicker to the preview frame and
 * starts playback again (the activity stops it before the picker opens).
 */
public class AspectRatioListener implements AspectRatioPicker.Listener {

    public final VideoFx_Activity activity;

    public AspectRatioListener(VideoFx_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatioSelected(int requestCode, float ratio) {
        activity.previewLayout.setAspectRatio(ratio);
        // The ratio is set before playback restarts, so playback resumes in the new frame.
        activity.startPlayback();
    }
}

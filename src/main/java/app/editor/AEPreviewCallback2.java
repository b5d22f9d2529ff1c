package app.editor;

import com.alvaza.VirtualVideo;
import com.dordavia.AEPreviewActivity;

/**
 * Sends a cancel to finishPreview and the loaded video to applyVideo on the preview activity.
 */
public class AEPreviewCallback2 implements VideoLoader.CancelAwareConfigurer {
    public final AEPreviewActivity activity;

    public AEPreviewCallback2(AEPreviewActivity ctx) {
        activity = ctx;
    }

    @Override
    public void onCancel() {
        AEPreviewActivity.finishPreview(activity);
    }

    @Override
    public void configure(VirtualVideo video) {
        AEPreviewActivity.applyVideo(activity, video);
    }
}

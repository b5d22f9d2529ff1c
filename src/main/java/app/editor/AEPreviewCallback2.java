package app.editor;

import com.alvaza.VirtualVideo;
import com.dordavia.AEPreviewActivity;

/**
 * Fills the export's VirtualVideo through applyVideo and hands a cancelled export to finishPreview.
 */
public class AEPreviewCallback2 implements VideoExporter.CancelAwareConfigurer {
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

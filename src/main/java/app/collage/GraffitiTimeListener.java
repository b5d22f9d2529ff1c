package app.collage;

import com.alvaza.models.caption.CaptionLiteObject;
import com.dordavia.model.GraffitiInfo;

import e.m.exportui.ExportCallback;
import app.editor.media.CollageUtils;

/**
 * onProgress records the chosen range, and onCancel (the drag ended) writes it to the current graffiti.
 */
public class GraffitiTimeListener implements ExportCallback {
    public final CancelDialogOwner owner;
    public int startTime;
    public int endTime;

    public GraffitiTimeListener(CancelDialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        // Uses the last values from onProgress; both stay 0 if it never ran.
        GraffitiInfo info = owner.currentGraffiti;
        if (info != null) {
            info.start = startTime;
            info.end = endTime;
            CaptionLiteObject caption = info.caption;
            if (caption != null) {
                // Times are held as int milliseconds and converted to seconds for the caption.
                // info.end was just set to endTime.
                caption.setTimelineRange(CollageUtils
                        .intMsToSeconds(startTime), CollageUtils
                        .intMsToSeconds(info.end));
            }
            owner.graffitiListener.onGraffitiAdded(owner.currentGraffiti.caption);
        }
    }

    @Override
    public void onStateChanged(boolean success, int message) {
    }

    @Override
    public void onProgress(int progress, int start, int end) {
        startTime = start;
        endTime = end;
    }

}

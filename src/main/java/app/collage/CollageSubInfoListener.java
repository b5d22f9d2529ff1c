package app.collage;

import com.dordavia.model.CollageInfo;
import com.dordavia.ui.SubInfo;

import e.m.exportui.ExportCallback;
import app.editor.media.CollageUtils;

/**
 * Receives collage progress updates and writes the current offset back into the
 * selected collage item.
 */
public class CollageSubInfoListener implements ExportCallback {
    public final BaseEditFragment2 editor;
    public int startX;
    public int startY;

    public CollageSubInfoListener(BaseEditFragment2 editor) {
        this.editor = editor;
    }

    @Override
    public void onCancel() {
        // Applies the last position stored by onProgress. currentInfo must be non-null. x/y go
        // to subInfo unchanged and, through intMsToSeconds, to the offset.
        CollageInfo selected = editor.currentInfo;
        int secondsX = this.startX;
        int secondsY = this.startY;
        SubInfo subInfo = selected.subInfo;
        if (subInfo != null) {
            subInfo.start = secondsX;
            subInfo.end = secondsY;
        }
        selected.setTimelineRange(CollageUtils.intMsToSeconds(secondsX), CollageUtils.intMsToSeconds(secondsY));
    }

    @Override
    public void onStateChanged(boolean active, int index) {
    }

    /**
     * Only stores the latest position; nothing is applied until onComplete.
     */
    @Override
    public void onProgress(int index, int x, int y) {
        this.startX = x;
        this.startY = y;
    }
}

/*
 * Fills one ThumbNailLine snapshot holder with a bitmap for a position, but only while the
 * position lies in rangeStart..rangeEnd or is the selected index. On success it stores the bitmap
 * and sends message 6 to line.handler; every path clears holder.loading.
 */
package e.m.exportui;

import android.graphics.Bitmap;

import com.alvaza.VirtualVideo;
import com.dordavia.ui.ThumbNailLine;

import app.editor.media.CollageUtils;
import app.editor.media.Dimens;

public class ThumbnailSnapshotTask implements Runnable {

    public final ThumbNailLine line;
    public final int position;
    public final ThumbNailLine.SnapshotHolder holder;

    public ThumbnailSnapshotTask(ThumbNailLine line, int position, ThumbNailLine.SnapshotHolder holder) {
        this.line = line;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void run() {
        if ((line.rangeStart <= position && position <= line.rangeEnd) || position == line.selectedIndex) {

            boolean b = false;
            // The bitmap is allocated at Dimens thumb size before the snapshot attempt and is
            // dropped when the project is null or getSnapshot returns false.
            Bitmap bitmap = Bitmap.createBitmap(Dimens.thumbWidth, Dimens.thumbHeight, Bitmap.Config.ARGB_8888);
            VirtualVideo virtualVideo = line.project;
            if ((null == virtualVideo || (!virtualVideo.getSnapshot(line.getContext(),
                    CollageUtils.intMsToSeconds(position), bitmap, false, line.accurate)))) {
            } else
                b = true;
            if (b) {
                holder.bitmap = bitmap;
                holder.loading = false;

                // 6: snapshot ready message
                line.handler.sendEmptyMessage(6);
            } else
                holder.loading = false;
        } else
            holder.loading = false;
    }
}

/*
 * Swaps the cover panel for the add-video panel and lays out the timeline: the indicator sits at
 * half the screen width and the thumbnail strip is sized from the duration in milliseconds. The
 * strip is then pointed at the project, and scrollSyncTask runs 100 ms later.
 */
package app.collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dordavia.ui.ThumbNailLine;
import com.valnotec.master.R;

import app.editor.media.CollageUtils;

public class ThumbnailShowClickListener implements View.OnClickListener {
    public final VideoSceneState owner;

    public ThumbnailShowClickListener(VideoSceneState owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.coverAddLayout.setVisibility(View.GONE);
        owner.addVideoLayout.setVisibility(View.VISIBLE);
        owner.savedIndex = owner.metrics.widthPixels / 2;
        owner.timelineScroll.setIndicatorPosition(owner.savedIndex - owner.playStateSize);
        int ms = CollageUtils.secondsToMs(owner.virtualVideo.getDuration());
        // measureStrip returns the strip width in element 0 and its height in element 1.
        int [] line = owner.thumbNailLine.measureStrip(ms,owner.timelineScroll.indicatorX);
        owner.timelineScroll.setScale(line[0]);
        owner.timelineScroll.contentWidth = ms;
        // The line is widened by thumbNailLine.edgePadding on each side and its margins shrink by the same
        // amount, so its content stays in place.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(line[0] + owner.thumbNailLine.edgePadding * 2,line[1]);
        params.setMargins(owner.timelineScroll.indicatorX - owner.thumbNailLine.edgePadding,0,owner.savedIndex - owner.thumbNailLine.edgePadding,0);
        owner.thumbNailLine.setLayoutParams(params);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((params.width + params.leftMargin + params.rightMargin),params.height);
        params2.setMargins(0,0,0,0);
        owner.subtitleLine.setLayoutParams(params2);
        owner.findView(R.id.word_hint_view).setVisibility(View.GONE);
        ThumbNailLine thumbNailLine = owner.thumbNailLine;
        thumbNailLine.thumbnailsRequested = false;
        thumbNailLine.project = owner.virtualVideo;
        // The visible width is the sum of the two unpadded side margins, 1040 in the example
        // above.
        thumbNailLine.setVisibleWidth(owner.timelineScroll.indicatorX + owner.savedIndex);
        owner.captionHandler.postDelayed(owner.scrollSyncTask,100);
    }
}

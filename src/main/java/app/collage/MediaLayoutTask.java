/*
 * Prepares a newly picked collage media for the preview. It builds a thumbnail first. Only if that
 * succeeds and the fragment is still alive does it place the media, set its time ranges and store
 * it in fragment.currentInfo, then clear loading and send message 120 to the fragment's handler.
 * In every other case loading is cleared and currentInfo is dropped.
 */
package app.collage;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dordavia.model.CollageInfo;
import com.dordavia.ui.SubInfo;

import app.editor.media.CollageUtils;

public class MediaLayoutTask implements Runnable {

    public final MediaObject media;
    public final CollageFragment fragment;

    public MediaLayoutTask(CollageFragment collageFragment, MediaObject info) {
        this.fragment=collageFragment;
        this.media = info;
    }

    @Override
    public void run() {
        String thumb = CollageUtils.createThumbnail(fragment.getContext(), media);
        if (fragment.alive && !TextUtils.isEmpty(thumb)) {
            media.setShowRectF(resolveMediaPosition());
            // The media plays at most the video's length and sits on the timeline from the current
            // playback position to the end of the video.
            float maxDuration = CollageUtils.intMsToSeconds(fragment.host.getDuration());
            // 应用到时间线
            media.setTimeRange(0, Math.min(media.getIntrinsicDuration(), maxDuration));
            media.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
            if (media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE)
                media.setClearImageDefaultAnimation(true);
            media.setTimelineRange(CollageUtils.intMsToSeconds(fragment.host.getCurrentPosition()), maxDuration);

            if (fragment.currentInfo == null) {
                // A new CollageInfo gets a SubInfo built from the timeline range, converted by
                // secondsToMs, with the media's hash code as its id; an existing one only takes
                // the new media and thumbnail.
                fragment.currentInfo = new CollageInfo(media, thumb, new SubInfo(CollageUtils.secondsToMs(media.getTimelineFrom()), CollageUtils.secondsToMs(media.getTimelineTo()), media.hashCode()));
            } else {
                fragment.currentInfo.media = media;
                fragment.currentInfo.path = thumb;
            }
            fragment.loading = false;
            if (fragment.alive) {
                fragment.handler.sendEmptyMessage(120);
            } else {
                fragment.currentInfo = null;
            }
        } else {
            fragment.loading = false;
            fragment.currentInfo = null;
        }

    }

    /**
     * Builds a half-width rectangle at the left edge whose height keeps the media's aspect ratio,
     * then moves it down by a random amount that keeps it within 0..1. For 1920×1080, bottom = 0.5
     * / 1.777… = 0.28125, and the offset stays below 0.71875.
     */
    private RectF resolveMediaPosition() {
        RectF rectF = new RectF(0, 0, 0.5f, 0.5f);
        int width = media.getWidth();
        int height = media.getHeight();
        float ratio = width / (height + 0f);
        rectF.bottom = rectF.width() / ratio;
        rectF.offset(0, (float) (Math.random() * (1 - rectF.bottom)));
        return rectF;
    }
}

package com.alvaza.utils.p028do;

import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns caption layers into the engine's subtitle segments for the current preview size.
 */
public class CaptionConverter {
    public VirtualVideo.Size previewSize;

    /**
     * This must be set before createSegments. A null size makes that method return an empty list.
     */
    public void setPreviewSize(VirtualVideo.Size size) {
        previewSize = size;
    }

    public ArrayList<SEO> createSegments(CaptionLiteObject liteObject) {
        // Makes a new mutable list on each call, so callers may keep it or add to it.
        return new ArrayList<>(toSegments(liteObject, previewSize));
    }

    /**
     * Returns an empty list when toSegment gives null, never null.
     */
    public static List<SEO> toSegments(CaptionLiteObject liteObject, VirtualVideo.Size size) {
        List<SEO> segments = new ArrayList<>();
        SEO segment = toSegment(liteObject, size);
        if (segment != null) {
            segments.add(segment);
        }
        return segments;
    }

    /**
     * The layer's PNG laid out for size, shown in the layer's rectangle over its timeline range.
     */
    public static SEO toSegment(CaptionLiteObject liteObject, VirtualVideo.Size size) {
        if (liteObject == null || size == null) {
            return null;
        }
        SEO segment = new SEO(liteObject.getPath(), size.width, size.height);
        segment.setShowRectangle(new RectF(liteObject.getShowRectF()));
        // Timeline times are given in seconds and the engine takes milliseconds.
        segment.setTimelineRange(MiscUtils.s2ms(liteObject.getTimelineStart()), MiscUtils.s2ms(liteObject.getTimelineEnd()));
        return segment;
    }
}

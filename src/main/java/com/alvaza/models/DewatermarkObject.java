package com.alvaza.models;

import android.graphics.RectF;

import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.utils.MiscUtils;

/**
 * A region of the video to hide over a time range (seconds): mosaic or blur it (drawn through its
 * region layer), or cover a watermark with a blur effect. value is the strength (0..1).
 */
public class DewatermarkObject {
    public Type type;
    public RectF showRectF = new RectF();
    public float timelineStart;
    public float timelineEnd;
    public float value = 0.5f;
    public int parentWidth;
    public int parentHeight;
    public CaptionLiteObject liteObject;
    public Object bindInternalObject;

    public DewatermarkObject(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /**
     * Copies the values into the object's own rectangle, so later edits to rect have no effect
     * here.
     */
    public DewatermarkObject setShowRectF(RectF rect) {
        showRectF.set(rect);
        return this;
    }

    public DewatermarkObject setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
        return this;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    public DewatermarkObject setValue(float value) {
        this.value = value;
        return this;
    }

    public float getValue() {
        return value;
    }

    public void setParentSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    /**
     * Builds the region layer the engine masks with (for mosaic and blur).
     */
    public void apply() {
        liteObject = new CaptionLiteObject(null, null);
        liteObject.setTimelineRange(timelineStart, timelineEnd);
        liteObject.setShowRectangle(showRectF);
    }

    public CaptionLiteObject getLiteObject() {
        return liteObject;
    }

    /**
     * The blur covering a watermark's region during the range.
     */
    public AnimationEffects createEffect() {
        // Seconds pass through s2ms. value is the blur strength, default 0.5.
        AnimationEffects effect = new AnimationEffects(VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR,
                new com.alvaza.internal.editor.modal.VisualM.FilterConfig(value),
                MiscUtils.s2ms(timelineStart), MiscUtils.s2ms(timelineEnd));
        // The same rectangle is given for both show rectangles.
        effect.setShowRectangle(showRectF, showRectF);
        return effect;
    }

    public void bindInternalObject(Object object) {
        bindInternalObject = object;
    }

    public Object getBindInternalObject() {
        return bindInternalObject;
    }

    /** Moves the picture it shows (its lite object) into the draft folder dir. */
    public void moveToDraft(String dir) {
        if (liteObject != null) {
            // Keeps the object moveToDraft returns in place of the old one.
            liteObject = liteObject.moveToDraft(dir);
        }
    }

    /**
     * Only drops the engine binding. The range, rectangle and lite object stay.
     */
    public void recycle() {
        bindInternalObject = null;
    }

    /**
     * The copy has its own rectangle and lite object. The engine binding is not copied, so the
     * clone starts unbound.
     */
    @Override
    public DewatermarkObject clone() {
        DewatermarkObject copy = new DewatermarkObject(type);
        copy.showRectF = new RectF(showRectF);
        copy.timelineStart = timelineStart;
        copy.timelineEnd = timelineEnd;
        copy.value = value;
        copy.parentWidth = parentWidth;
        copy.parentHeight = parentHeight;
        copy.liteObject = liteObject == null ? null : liteObject.clone();
        return copy;
    }

    public enum Type {
        mosaic,
        blur,
        watermark
    }
}

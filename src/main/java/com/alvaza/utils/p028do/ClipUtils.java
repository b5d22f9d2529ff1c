package com.alvaza.utils.p028do;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.Quad;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.alvaza.utils.MiscUtils;

/**
 * Geometry of clip rectangles and of one animation segment between two keyframes.
 */
public class ClipUtils {

    /**
     * The largest rectangle of the given aspect (w/h) centred in width x height, relative to 0,0.
     */
    public static void fitRect(float width, float height, float aspect, RectF out) {
        // Width is tried first and height follows from the aspect. For example, 1920x1080 with
        // aspect 1 gives h = 1920, which is over 1080, so the box becomes 1080x1080 with left 420
        // and top 0.
        float w = width;
        float h = width / aspect;
        if (h > height) {
            h = height;
            w = height * aspect;
        }
        float left = (width - w) / 2f;
        float top = (height - h) / 2f;
        out.set(left, top, left + w, top + h);
    }

    /**
     * Each edge is rounded on its own to the nearest pixel, so the int width can differ by one
     * from the float width.
     */
    public static Rect toRect(RectF rectF) {
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Moves the image from keyframe "from" to keyframe "to": the shown quad, opacity and clip of
     * each (a keyframe without corners or clip shows the whole frame), with the interpolation of
     * the end keyframe.
     */
    public static void applyAnimationSegment(ImageObject imageObject, MediaObject mediaObject,
                                             AnimationObject from, AnimationObject to, Rect srcRect) {
        MediaObjectConverter.applyImageAnimation(mediaObject, imageObject);
        // The engine takes transparency in percent: alpha 1 gives 0 and alpha 0.25 gives 75. The
        // int cast drops any fraction.
        imageObject.addShowQuad2AndTime(quad(from, srcRect), MiscUtils.s2ms(from.getAtTime()),
                (int) (100.0f - from.getAlpha() * 100.0f));
        imageObject.addShowQuad2AndTime(quad(to, srcRect), MiscUtils.s2ms(to.getAtTime()),
                (int) (100.0f - to.getAlpha() * 100.0f));
        Rect whole = new Rect(0, 0, mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
        // The end clip gets a copy of the whole-frame Rect, so the two ends are never the same
        // object.
        imageObject.setClipRectangle(from.clipIsValid() ? toRect(from.getClipRect()) : whole,
                to.clipIsValid() ? toRect(to.getClipRect()) : new Rect(whole));
        imageObject.setAngle(mediaObject.getAngleInternal());
        imageObject.setLayoutMode(VisualM.MEDIA_LAYOUT_MODE_NONE);
        // The engine's interpolation is looked up by ordinal, so both enums must list their values
        // in the same order.
        if (to.getAnimationInterpolation() != null) {
            imageObject.setAnimationType(VisualM.AnimationType.MOVE,
                    VisualM.AnimationInterpolation.valueOf(to.getAnimationInterpolation().ordinal()));
        } else {
            imageObject.setAnimationType(VisualM.AnimationType.MOVE);
        }
        MediaObjectConverter.applyFlip(imageObject, mediaObject);
    }

    public static Quad quad(AnimationObject frame, Rect srcRect) {
        return new Quad(corner(frame.getLt(), 0, 0, srcRect), corner(frame.getRt(), 1, 0, srcRect),
                corner(frame.getLb(), 0, 1, srcRect), corner(frame.getRb(), 1, 1, srcRect));
    }

    /**
     * A missing corner falls back to the frame's own corner in 0..1 units (lt 0,0 to rb 1,1)
     * before it is mapped into srcRect.
     */
    public static PointF corner(PointF point, float x, float y, Rect srcRect) {
        return MediaObjectConverter.mapPoint(point != null ? point : new PointF(x, y), srcRect);
    }
}

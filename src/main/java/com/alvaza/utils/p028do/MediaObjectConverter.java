/*
 * Turns an editor MediaObject, together with its AnimationGroup keyframes where it has them, into
 * engine ImageObject and VideoObject items that are appended to lists owned by the caller.
 * Keyframed paths build placement with applyImageKeyframes, or with one object per keyframe pair
 * through ClipUtils.applyAnimationSegment. Static paths go through applyImageSource and
 * applyGeometry. The PermutationMode picks how timeline ranges are set: COMBINATION_MODE places
 * items by the media or line timeline, while other modes place them by offset or base time and
 * trim them to the time left. Video items with live audio also go into a second list and get audio
 * filter and reverb settings. The int each convert method returns is a time value that the caller
 * accumulates.
 */
package com.alvaza.utils.p028do;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.Quad;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.PermutationMode;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.internal.MusicReverbSettings;
import com.alvaza.utils.MiscUtils;

import java.util.List;

/**
 * All members are static and keep no state between calls; every result is written into the objects
 * and lists passed in.
 */
public class MediaObjectConverter {
    /**
     * Only image media are changed; video media leave the object as it is. Callers run this first,
     * so a later setAnimationType call, such as MOVE in applyImageKeyframes or STATIC in the
     * single converters, replaces what is set here.
     */
    public static void applyImageAnimation(MediaObject mediaObject, ImageObject imageObject) {
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            if (mediaObject.isClearImageDefaultAnimation()) {
                imageObject.setAnimationType(VisualM.AnimationType.STATIC);
            } else {
                imageObject.setDefaultZoomAnimation(true);
            }
        }
    }

    /**
     * Builds one keyframed ImageObject for the media and appends it to visualMList. In
     * COMBINATION_MODE it returns 0. In other modes it returns the intrinsic duration minus
     * totalTime, or the converted line duration minus totalTime when the media has a positive line
     * duration.
     */
    public static int convertImage(List<VisualM> visualMList, PermutationMode permutationMode, MediaObject mediaObject, AnimationGroup animationGroup, int duration, int totalTime, boolean relative, int time, int offset, Rect srcRect) {
        ImageObject imageObject = new ImageObject(mediaObject.getMediaPath(), MiscUtils.s2ms(mediaObject.getIntrinsicDuration()), mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
        // Keyframe quads, clip, filters, blend and the source time range are set here; the
        // timeline range is chosen below and is not touched by this call.
        applyImageKeyframes(imageObject, mediaObject, animationGroup, srcRect);
        imageObject.setBackgroundVisiable(mediaObject.isBackgroundVisiable());
        if (mediaObject.isBackgroundVisiable()) {
            imageObject.setBackgroundFilterType(mediaObject.getBackgroundFilterType(), mediaObject.getBackgroundFilterParam());
        }
        int result = 0;
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            // Layout is turned off because the keyframe quads already give the exact placement.
            imageObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_NONE);
            float lineFrom = animationGroup.getLineFrom();
            float lineTo = animationGroup.getLineTo();
            if (lineFrom < 0.0f || lineFrom >= lineTo || lineTo > mediaObject.getTimelineTo() - mediaObject.getTimelineFrom()) {
                // With no usable line range, a relative item gets an empty 0..0 range in both
                // sub-branches. An absolute item spans 0..duration when it has no line duration,
                // and the media's own timeline otherwise.
                if (mediaObject.getLineDuration() <= 0.0f) {
                    if (relative) {
                        imageObject.setTimelineRange(0, 0);
                    } else {
                        imageObject.setTimelineRange(0, MiscUtils.s2ms(mediaObject.getDuration()));
                    }
                } else if (relative) {
                    imageObject.setTimelineRange(0, 0);
                } else {
                    imageObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom()), MiscUtils.s2ms(mediaObject.getTimelineTo()));
                }
            } else if (relative) {
                imageObject.setTimelineRange(MiscUtils.s2ms(lineFrom), MiscUtils.s2ms(lineTo));
            } else {
                imageObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom() + lineFrom), MiscUtils.s2ms(mediaObject.getTimelineFrom() + lineTo));
            }
        } else {
            // Limits the source to the time left, duration - time, when duration is set. Example:
            // intrinsic 5000, duration 8000 and time 6000 give a limit of 2000, so the time range
            // becomes 0..2000.
            if (duration != 0 && imageObject.getIntrinsicDuration() > duration - time) {
                imageObject.setTimeRange(0, duration - time);
            }
            if (relative) {
                imageObject.setTimelineRange(0, imageObject.getIntrinsicDuration());
            } else if (mediaObject.getLineDuration() > 0.0f) {
                imageObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom()), MiscUtils.s2ms(mediaObject.getTimelineTo()));
            } else {
                // getDuration is read after the possible trim above, so a trimmed image is placed
                // over its shortened span starting at offset.
                imageObject.setTimelineRange(offset, imageObject.getDuration() + offset);
            }
            result = imageObject.getIntrinsicDuration() - totalTime;
            if (mediaObject.getLineDuration() > 0.0f) {
                result = MiscUtils.s2ms(mediaObject.getLineDuration()) - totalTime;
            }
        }
        // Items are appended in conversion order, and the caller's list keeps that order.
        visualMList.add(imageObject);
        return result;
    }

    /**
     * Sets the static placement of a visual object: either a show rectangle or a four-corner quad,
     * then the layout mode, the clip rectangle, the angle and the flip. Normalized media
     * coordinates are scaled into srcRect through mapRect and mapPoint.
     */
    public static void applyGeometry(MediaObject mediaObject, ImageObject imageObject, boolean isSquare, Rect srcRect) {
        applyImageAnimation(mediaObject, imageObject);
        RectF rectF;
        Quad quad;
        boolean rectValid;
        if (mediaObject.isShowByRectF()) {
            RectF showRectF = mediaObject.getShowRectF();
            AspectRatioFitMode fitMode = mediaObject.getAspectRatioFitMode();
            // an empty show rectangle falls back to the whole area
            if (fitMode == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {
                if (showRectF == null || showRectF.isEmpty()) {
                    showRectF = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
                }
            } else if (fitMode == AspectRatioFitMode.KEEP_ASPECTRATIO && isSquare && (showRectF == null || showRectF.isEmpty())) {
                showRectF = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
            }
            if (showRectF != null && !showRectF.isEmpty()) {
                rectF = mapRect(showRectF, srcRect);
                rectValid = true;
            } else {
                rectF = null;
                rectValid = false;
            }
            // In rectangle mode no quad exists; only one of the two is passed on, according to
            // isShowByRectF.
            quad = null;
        } else {
            PointF lt = mapPoint(mediaObject.getLt(), srcRect);
            PointF rt = mapPoint(mediaObject.getRt(), srcRect);
            PointF lb = mapPoint(mediaObject.getLb(), srcRect);
            PointF rb = mapPoint(mediaObject.getRb(), srcRect);
            quad = new Quad(lt, rt, lb, rb);
            // The quad's bounding box stands in as the show rectangle for the layout and clip
            // logic. Example: corners (10,20), (110,10), (0,120) and (100,110) give left 0, top
            // 10, right 110, bottom 120.
            float showLeft = Math.min(Math.min(lt.x, rt.x), Math.min(lb.x, rb.x));
            float showRight = Math.max(Math.max(lt.x, rt.x), Math.max(lb.x, rb.x));
            float showTop = Math.min(Math.min(lt.y, rt.y), Math.min(lb.y, rb.y));
            float showBottom = Math.max(Math.max(lt.y, rt.y), Math.max(lb.y, rb.y));
            rectValid = true;
            rectF = new RectF(showLeft, showTop, showRight, showBottom);
        }
        if (rectValid) {
            // KEEP_ASPECTRATIO maps to KEEP and IGNORE_ASPECTRATIO maps to NONE. Any other fit
            // mode, including the expanding one, maps to EXPANDING.
            if (mediaObject.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO) {
                imageObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_KEEP);
            } else if (mediaObject.getAspectRatioFitMode() == AspectRatioFitMode.IGNORE_ASPECTRATIO) {
                imageObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_NONE);
            } else {
                imageObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_EXPANDING);
            }
        }
        RectF clip = mediaObject.getClipRectF();
        Rect rect = null;
        // A non-empty clip rectangle overrides the layout chosen above. Without a show area the
        // mode becomes KEEP. With one, the NONE set here is replaced by EXPANDING a few steps
        // later.
        if (clip != null && !clip.isEmpty()) {
            if (!rectValid) {
                imageObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_KEEP);
            } else {
                imageObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_NONE);
            }
            rect = new Rect();
            rect.left = (int) clip.left;
            rect.top = (int) clip.top;
            // The clip is measured from its truncated left and top. Its truncated width and height
            // are each passed through MiscUtils.alignValue with 2 before being added.
            rect.right = rect.left + MiscUtils.alignValue((int) clip.width(), 2);
            rect.bottom = rect.top + MiscUtils.alignValue((int) clip.height(), 2);
            RectF show = mediaObject.getShowRectF();
            if (rectValid) {
                // This re-maps the media's show rectangle directly. It replaces the unit fallback
                // and the quad bounding box computed above.
                rectF = mapRect(show, srcRect);
                imageObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_EXPANDING);
            }
        } else if (rectValid) {
            if (mediaObject.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {
                rect = new Rect();
                // At 90 or 270 degrees the width and height are passed swapped, so the crop is
                // worked out against the rotated shape of the media.
                if (mediaObject.getAngle() == 90 || mediaObject.getAngle() == 270) {
                    MiscUtils.fixClipRect(rectF, mediaObject.getHeight(), mediaObject.getWidth(), rect);
                } else {
                    MiscUtils.fixClipRect(rectF, mediaObject.getWidth(), mediaObject.getHeight(), rect);
                }
            } else if (mediaObject.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO) {
                RectF dstRectF = new RectF();
                // Fits the media aspect (internal width over internal height; the + 0.0f forces
                // float division) inside the show area. The fitted box comes back relative to the
                // area, so it is shifted by the area's left and top below.
                ClipUtils.fitRect(rectF.width(), rectF.height(), mediaObject.getWidthInternal() / (mediaObject.getHeightInternal() + 0.0f), dstRectF);
                float left = rectF.left + dstRectF.left;
                float top = rectF.top + dstRectF.top;
                float right = rectF.left + dstRectF.right;
                float bottom = rectF.top + dstRectF.bottom;
                rectF = new RectF(left, top, right, bottom);
                // With keep-aspect the whole media frame is used as the clip, and only the show
                // area shrinks.
                rect = new Rect(0, 0, mediaObject.getWidth(), mediaObject.getHeight());
            } else {
                rect = new Rect(0, 0, mediaObject.getWidth(), mediaObject.getHeight());
            }
        }
        if (mediaObject.isShowByRectF()) {
            // The same rectangle is passed as both start and end, so the placement does not move.
            imageObject.setShowRectangle(rectF, rectF);
        } else {
            imageObject.setShowQuad2(quad);
        }
        // The same clip is used for start and end, so the crop stays fixed. A null rect is passed
        // through when there is no clip and no valid show area.
        imageObject.setClipRectangle(rect, rect);
        imageObject.setAngle(mediaObject.getAngleInternal());
        applyFlip(imageObject, mediaObject);
    }

    /**
     * Video counterpart of convertImage. It appends one keyframed VideoObject and may add it to
     * videoObjectList for audio mixing. It returns the object's duration in LINEAR_MODE and 0 in
     * any other mode.
     */
    public static int convertVideo(List<VisualM> visualMList, List<VideoObject> videoObjectList, PermutationMode permutationMode, MediaObject mediaObject, AnimationGroup animationGroup, int duration, int totalTime, int time, boolean relative, int offset, Rect srcRect) {
        VideoObject videoObject = new VideoObject(mediaObject.getMediaPath(), (int) (mediaObject.getIntrinsicDuration() * 1000.0f), mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), mediaObject.isHasAudio());
        applyImageKeyframes(videoObject, mediaObject, animationGroup, srcRect);
        videoObject.setSpeed(mediaObject.getSpeed());
        videoObject.setBackgroundVisiable(mediaObject.isBackgroundVisiable());
        if (mediaObject.isBackgroundVisiable()) {
            videoObject.setBackgroundFilterType(mediaObject.getBackgroundFilterType(), mediaObject.getBackgroundFilterParam());
        }
        videoObject.setMixFactor(mediaObject.getMixFactor());
        videoObject.setSpeed(mediaObject.getSpeed());
        // The audio type starts as dubbing and is switched to main below unless the media uses an
        // independent mix factor.
        int i = AudioObject.AUDIO_TYPE_DUBBING;
        videoObject.enableForceSW(mediaObject.isForceSWDecoder());
        // The dubbing type is used for an independent mix factor and the main type otherwise.
        if (!mediaObject.isIndependentMixFactor()) {
            i = AudioObject.AUDIO_TYPE_MAIN;
        }
        videoObject.setAudioType(i);
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            videoObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_NONE);
            float lineFrom = animationGroup.getLineFrom();
            float lineTo = animationGroup.getLineTo();
            // Same line-range test as in convertImage, but the relative flag is not consulted in
            // this mode. An invalid line falls back to the media timeline when that range is
            // valid, and to 0..duration otherwise.
            if (lineFrom < 0.0f || lineFrom >= lineTo || lineTo > mediaObject.getTimelineTo() - mediaObject.getTimelineFrom()) {
                if (mediaObject.getTimelineFrom() < 0.0f || mediaObject.getTimelineTo() <= mediaObject.getTimelineFrom()) {
                    videoObject.setTimelineRange(0, MiscUtils.s2ms(mediaObject.getDuration()));
                } else {
                    videoObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom()), MiscUtils.s2ms(mediaObject.getTimelineTo()));
                }
            } else {
                videoObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom() + lineFrom), MiscUtils.s2ms(mediaObject.getTimelineFrom() + lineTo));
            }
        } else if (relative) {
            videoObject.setTimelineRange(0, videoObject.getIntrinsicDuration());
        } else if (mediaObject.getLineDuration() > 0.0f) {
            videoObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom()), MiscUtils.s2ms(mediaObject.getTimelineTo()));
        } else {
            videoObject.setTimelineRange(offset, videoObject.getDuration() + offset);
        }
        // Cuts the source end so that duration plus this clip does not pass totalTime. Example:
        // timeStart 1000, clip duration 4000, duration 7000 and totalTime 9000 give 11000 > 9000,
        // so the end becomes 1000 + 2000 = 3000.
        if (totalTime != 0 && videoObject.getDuration() + duration > totalTime) {
            videoObject.setTimeRange(videoObject.getTimeStart(), videoObject.getTimeStart() + totalTime - duration);
        }
        // The object is always shown; the checks below only decide its audio.
        visualMList.add(videoObject);
        if (mediaObject.isHasAudio()) {
            // A muted animation group forces mute. Otherwise the media's own mute flag is used,
            // and only unmuted audio is listed for mixing.
            if (!animationGroup.isAudioMute()) {
                videoObject.setAudioMute(mediaObject.isAudioMute());
                if (!mediaObject.isAudioMute()) {
                    videoObject.setMixFactor(mediaObject.getMixFactor());
                    videoObjectList.add(videoObject);
                }
            } else {
                videoObject.setAudioMute(true);
            }
        }
        if (permutationMode == PermutationMode.LINEAR_MODE) {
            return 0 + videoObject.getDuration();
        }
        return 0;
    }

    /**
     * Prepares a static image or video object. It stores the scene rect and combination flag on
     * the media's internal object, applies geometry, and then sets the durations, trim, timeline,
     * scaling bind, fade, blend and mask. The single converters may later replace the timeline and
     * time range set here.
     */
    public static void applyImageSource(Context context, ImageObject imageObject, MediaObject mediaObject, boolean isUseScaleLongEdge, Rect rect, boolean isSquare) {
        mediaObject.getInternalObj().setSceneRect(rect);
        mediaObject.getInternalObj().setCombination(isSquare);
        applyGeometry(mediaObject, imageObject, isSquare, rect);
        // A non-positive intrinsic duration leaves the value from the constructor in place.
        if (mediaObject.getIntrinsicDuration() > 0.0f) {
            imageObject.setIntrinsicDuration(MiscUtils.s2ms(mediaObject.getIntrinsicDuration()));
        }
        imageObject.setTimeRange(MiscUtils.s2ms(mediaObject.getTrimStart()), MiscUtils.s2ms(mediaObject.getTrimEnd()));
        // A timelineTo of zero is taken as "no timeline", and the object keeps its default range.
        if (mediaObject.getTimelineTo() != 0.0f) {
            imageObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom()), MiscUtils.s2ms(mediaObject.getTimelineTo()));
        }
        // Ratio of the scene rect, for example 1920x1080 gives about 1.78. A null or empty rect
        // gives 0.
        float srcRatio = (rect == null || rect.isEmpty()) ? 0.0f : (float) rect.width() / rect.height();
        if (isUseScaleLongEdge) {
            LongEdgeScaler.bindImageObject(imageObject, mediaObject, srcRatio);
        } else {
            mediaObject.bindImageObjectInternal(imageObject, srcRatio);
        }
        // Opacity becomes a 0..100 fade amount: an alpha of 1 gives 0, 0.5 gives 50, and 0.25
        // gives 75.
        imageObject.setFadeInOutMax(-1, -1, (int) (100.0f - mediaObject.getAlpha() * 100.0f));
        imageObject.setBlendEnabled(mediaObject.isBlendEnabled());
        imageObject.setBlendOneMode(mediaObject.getBlendSrcFactor() == MediaObject.BlendFactorType.BLEND_GL_ONE);
        // A mask is attached only when its file is found through the given context.
        if (mediaObject.getMaskObject() != null && MiscUtils.existsFile(context, mediaObject.getMaskObject().getMediaPath())) {
            imageObject.setGrayMediaFilePath(mediaObject.getMaskObject().getMediaPath(), 1, 255, null);
        }
    }

    /**
     * Same alpha-to-fade formula as in applyImageSource, applied on its own.
     */
    public static void applyFade(MediaObject mediaObject, ImageObject imageObject) {
        imageObject.setFadeInOutMax(-1, -1, (int) (100.0f - mediaObject.getAlpha() * 100.0f));
    }

    /**
     * Converts an image that has no keyframes. Placement comes from applyImageSource; this method
     * then sets the timeline and, outside combination mode, the source trim. It returns 0 in
     * combination mode, and otherwise the intrinsic or line duration minus time.
     */
    public static int convertImageSingle(Context context, List<VisualM> visualMList, PermutationMode permutationMode, MediaObject mediaObject, int duration, int totalTime, int time, boolean relative, boolean isUseScaleLongEdge, Rect rect, int timelineBaseTime) {
        int aniDuration = MiscUtils.s2ms(mediaObject.getIntrinsicDuration());
        ImageObject imageObject = new ImageObject(mediaObject.getMediaPath(), aniDuration, mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
        imageObject.setBackgroundVisiable(mediaObject.isBackgroundVisiable());
        if (mediaObject.isBackgroundVisiable()) {
            imageObject.setBackgroundFilterType(mediaObject.getBackgroundFilterType(), mediaObject.getBackgroundFilterParam());
        }
        int result = 0;
        applyImageSource(context, imageObject, mediaObject, isUseScaleLongEdge, rect, permutationMode == PermutationMode.COMBINATION_MODE);
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            // Combination mode overrides the layout and animation that applyImageSource set,
            // leaving a fixed, unanimated image.
            imageObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_NONE);
            imageObject.setAnimationType(VisualM.AnimationType.STATIC);
            if (relative) {
                imageObject.setTimelineRange(0, aniDuration);
            } else if (mediaObject.getTimelineFrom() < 0.0f || mediaObject.getTimelineTo() <= mediaObject.getTimelineFrom()) {
                imageObject.setTimelineRange(0, MiscUtils.s2ms(mediaObject.getDuration()));
            } else {
                imageObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom()), MiscUtils.s2ms(mediaObject.getTimelineTo()));
            }
        } else {
            // Note the limit here is totalTime - duration. Example: aniDuration 3000, totalTime
            // 10000 and duration 8000 give 3000 > 2000, so the range becomes 0..2000, replacing
            // the trim set in applyImageSource.
            if (totalTime != 0 && aniDuration > totalTime - duration) {
                imageObject.setTimeRange(0, totalTime - duration);
            }
            if (relative) {
                imageObject.setTimelineRange(0, aniDuration);
            } else if (mediaObject.getTimelineFrom() < 0.0f || mediaObject.getTimelineTo() <= mediaObject.getTimelineFrom()) {
                // Without a valid media timeline the image is placed from timelineBaseTime for its
                // intrinsic length.
                imageObject.setTimelineRange(timelineBaseTime, timelineBaseTime + aniDuration);
            } else {
                imageObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom()), MiscUtils.s2ms(mediaObject.getTimelineTo()));
            }
            result = imageObject.getIntrinsicDuration() - time;
            if (mediaObject.getLineDuration() > 0.0f) {
                result = MiscUtils.s2ms(mediaObject.getLineDuration()) - time;
            }
        }
        visualMList.add(imageObject);
        return result;
    }

    /**
     * Converts a video that has no keyframes. It sets the layout, timeline, source range, audio
     * mixing and repeat on one VideoObject and appends it to visualMList last. It returns duration
     * minus time in LINEAR_MODE and 0 otherwise.
     */
    public static int convertVideoSingle(Context context, List<VisualM> visualMList, List<VideoObject> videoObjectList, PermutationMode permutationMode, MediaObject mediaObject, int duration, int totalTime, int time, boolean relative, boolean isUseScaleLongEdge, int timelineFrom, Rect rect, MusicReverbSettings musicReverbSettings) {
        int aniDuration = MiscUtils.s2ms(mediaObject.getIntrinsicDuration());
        VideoObject videoObject = new VideoObject(mediaObject.getMediaPath(), aniDuration, mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), mediaObject.isHasAudio());
        applyImageSource(context, videoObject, mediaObject, isUseScaleLongEdge, rect, permutationMode == PermutationMode.COMBINATION_MODE);
        videoObject.setSpeed(mediaObject.getSpeed());
        videoObject.setBackgroundVisiable(mediaObject.isBackgroundVisiable());
        if (mediaObject.isBackgroundVisiable()) {
            videoObject.setBackgroundFilterType(mediaObject.getBackgroundFilterType(), mediaObject.getBackgroundFilterParam());
        }
        videoObject.setMixFactor(mediaObject.getMixFactor());
        videoObject.setSpeed(mediaObject.getSpeed());
        videoObject.enableForceSW(mediaObject.isForceSWDecoder());
        int i = AudioObject.AUDIO_TYPE_DUBBING;
        if (!mediaObject.isIndependentMixFactor()) {
            i = AudioObject.AUDIO_TYPE_MAIN;
        }
        videoObject.setAudioType(i);
        if (permutationMode == PermutationMode.COMBINATION_MODE) {
            videoObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_NONE);
            videoObject.setAnimationType(VisualM.AnimationType.STATIC);
            if (relative) {
                videoObject.setTimelineRange(0, aniDuration);
            } else {
                // A positive line duration sets both the timeline and a source range of the same
                // length from trimStart. Example: trimStart 2 and line duration 3 give a source
                // range of s2ms(2)..s2ms(5).
                float duration2 = mediaObject.getLineDuration();
                if (duration2 > 0.0f) {
                    videoObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom()), MiscUtils.s2ms(mediaObject.getTimelineTo()));
                    videoObject.setTimeRange(MiscUtils.s2ms(mediaObject.getTrimStart()), MiscUtils.s2ms(mediaObject.getTrimStart() + duration2));
                } else {
                    videoObject.setTimelineRange(0, MiscUtils.s2ms(mediaObject.getDuration()));
                }
            }
        } else {
            // getShowRectF must not be null on this path, since isEmpty is called on it directly.
            RectF showRect = mediaObject.getShowRectF();
            if (!showRect.isEmpty()) {
                videoObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_NONE);
            }
            if (relative) {
                // The relative length is the trimmed span, for example trim 1.5..4 gives
                // s2ms(2.5). When that converts to 0, the intrinsic duration is used instead.
                int aniDuration2 = MiscUtils.s2ms(mediaObject.getTrimEnd() - mediaObject.getTrimStart());
                videoObject.setTimelineRange(0, aniDuration2 == 0 ? aniDuration : aniDuration2);
            } else {
                float duration3 = mediaObject.getLineDuration();
                if (duration3 > 0.0f) {
                    videoObject.setTimelineRange(MiscUtils.s2ms(mediaObject.getTimelineFrom()), MiscUtils.s2ms(mediaObject.getTimelineTo()));
                    videoObject.setTimeRange(MiscUtils.s2ms(mediaObject.getTrimStart()), MiscUtils.s2ms(mediaObject.getTrimStart() + duration3));
                } else {
                    // Without a line duration the video is placed from timelineFrom for the media
                    // duration.
                    videoObject.setTimelineRange(timelineFrom, MiscUtils.s2ms(mediaObject.getDuration()) + timelineFrom);
                }
            }
        }
        // Same end cut as in convertVideo, so that duration plus this clip stays within totalTime.
        if (totalTime != 0 && videoObject.getDuration() + duration > totalTime) {
            videoObject.setTimeRange(videoObject.getTimeStart(), videoObject.getTimeStart() + totalTime - duration);
        }
        if (mediaObject.isHasAudio()) {
            videoObject.setAudioMute(mediaObject.isAudioMute());
            if (!mediaObject.isAudioMute()) {
                // Unmuted audio always uses the dubbing type here, overriding the mix-factor
                // choice made above.
                videoObject.setAudioType(AudioObject.AUDIO_TYPE_DUBBING);
                // The audio filter and reverb are applied only to audio that will be mixed.
                applyVideoAudioFilter(videoObject, mediaObject, musicReverbSettings);
                videoObject.setMixFactor(mediaObject.getMixFactor());
                videoObjectList.add(videoObject);
            }
        }
        if (permutationMode == PermutationMode.LINEAR_MODE) {
            // aniDuration is reused to hold the return value, not the clip length.
            aniDuration = 0 + (videoObject.getDuration() - time);
        } else {
            aniDuration = 0;
        }
        // Repeat is decided after the timeline is final, because applyRepeat checks for a
        // non-empty timeline.
        applyRepeat(videoObject, mediaObject);
        visualMList.add(videoObject);
        return aniDuration;
    }

    /**
     * Turns repeat on only for a non-empty timeline when the media asks for it; it never turns
     * repeat off.
     */
    public static void applyRepeat(VideoObject videoObject, MediaObject mediaObject) {
        if (videoObject.getTimelineFrom() < videoObject.getTimelineTo() && mediaObject.isEnableRepeat()) {
            videoObject.enableRepeat(true);
        }
    }

    /**
     * Splits the keyframe list into one ImageObject for each pair of consecutive keyframes, each
     * animated by ClipUtils.applyAnimationSegment. A last segment runs from the final keyframe to
     * the line end. The list must be non-empty. In combination mode it returns 0; otherwise it
     * returns the sum of segment lengths, each reduced by totalTime.
     */
    public static int convertImageAnimated(List<VisualM> visualMList, PermutationMode permutationMode, MediaObject mediaObject, AnimationGroup animationGroup, int duration, int totalTime, boolean relative, int time, int offset, Rect srcRect) {
        boolean hasAddAnimate = false;
        List<AnimationObject> animationObjectList = animationGroup.getAnimationObjectList();
        int size = animationObjectList.size();
        AnimationObject ao1 = animationObjectList.get(0);
        int index;
        // If the first keyframe is not at 0, a synthetic keyframe at 0 opens the first segment.
        // Example: keyframes at 1 and 3 give segments 0–1 and 1–3, while keyframes at 0, 2 and 5
        // give 0–2 and 2–5.
        if (ao1.getAtTime() == 0.0f) {
            index = 1;
        } else {
            ao1 = new AnimationObject(0.0f);
            index = 0;
        }
        int totalDuration = 0;
        while (index < size) {
            AnimationObject targetAOFirst = animationObjectList.get(index);
            float animDuration = mediaObject.getLineDuration();
            // Stops at a keyframe at or before 0, or one beyond a positive media line duration.
            if (targetAOFirst.getAtTime() <= 0.0f || (animDuration > 0.0f && targetAOFirst.getAtTime() > animDuration)) {
                break;
            }
            ImageObject imageObject = new ImageObject(mediaObject.getMediaPath(), (int) (mediaObject.getIntrinsicDuration() * 1000.0f), mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
            ClipUtils.applyAnimationSegment(imageObject, mediaObject, ao1, targetAOFirst, srcRect);
            imageObject.setBackgroundVisiable(mediaObject.isBackgroundVisiable());
            if (mediaObject.isBackgroundVisiable()) {
                imageObject.setBackgroundFilterType(mediaObject.getBackgroundFilterType(), mediaObject.getBackgroundFilterParam());
            }
            if (permutationMode == PermutationMode.COMBINATION_MODE) {
                // A true result means this segment begins after the visible window ends. The loop
                // stops, and the flag also suppresses the last segment below.
                if (setAnimationTimeline(imageObject, mediaObject, animationGroup, ao1, targetAOFirst, relative)) {
                    hasAddAnimate = true;
                    break;
                }
            } else {
                int duration2 = duration - time;
                if (duration != 0 && imageObject.getIntrinsicDuration() > duration2) {
                    imageObject.setTimeRange(0, duration2);
                }
                if (relative) {
                    imageObject.setTimelineRange(MiscUtils.s2ms(ao1.getAtTime()), MiscUtils.s2ms(targetAOFirst.getAtTime()));
                } else if (mediaObject.getLineDuration() > 0.0f) {
                    int from = MiscUtils.s2ms(ao1.getAtTime() + mediaObject.getTimelineFrom());
                    imageObject.setTimelineRange(from, MiscUtils.s2ms(targetAOFirst.getAtTime() + mediaObject.getTimelineFrom()));
                } else {
                    imageObject.setTimelineRange(MiscUtils.s2ms(ao1.getAtTime()) + offset, MiscUtils.s2ms(targetAOFirst.getAtTime()) + offset);
                }
                float duration3 = targetAOFirst.getAtTime() - ao1.getAtTime();
                // Adds the segment length, or the intrinsic duration when the gap is not positive,
                // minus totalTime. Example with totalTime 0: segments 0–2 and 2–5 sum to s2ms(2) +
                // s2ms(3).
                totalDuration = (duration3 > 0.0f ? MiscUtils.s2ms(duration3) : imageObject.getIntrinsicDuration()) - totalTime + totalDuration;
            }
            visualMList.add(imageObject);
            index++;
            ao1 = targetAOFirst;
        }
        // The end of the last segment is the group line duration, else the media line duration,
        // else the intrinsic duration. theLastTime is the list's last keyframe even when the loop
        // stopped early; ao1 is the last keyframe actually used.
        float theLastTime = animationObjectList.get(size - 1).getAtTime();
        float animDuration2 = animationGroup.getLineDuration();
        float mediaDuration = mediaObject.getLineDuration();
        if (mediaDuration <= 0.0f) {
            mediaDuration = mediaObject.getIntrinsicDuration();
        }
        if (animDuration2 <= 0.0f) {
            animDuration2 = mediaDuration;
        }
        // fill the gap between the last key frame and the end of the line
        if (!hasAddAnimate && theLastTime > 0.0f && theLastTime < animDuration2) {
            AnimationObject ao2 = new AnimationObject(animDuration2);
            ImageObject imageObject3 = new ImageObject(mediaObject.getMediaPath(), MiscUtils.s2ms(mediaObject.getIntrinsicDuration()), mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
            ClipUtils.applyAnimationSegment(imageObject3, mediaObject, ao1, ao2, srcRect);
            imageObject3.setBackgroundVisiable(mediaObject.isBackgroundVisiable());
            if (mediaObject.isBackgroundVisiable()) {
                imageObject3.setBackgroundFilterType(mediaObject.getBackgroundFilterType(), mediaObject.getBackgroundFilterParam());
            }
            if (permutationMode == PermutationMode.COMBINATION_MODE) {
                // Here the result is stored rather than used to break, so a segment past the
                // window end is simply not appended.
                hasAddAnimate = setAnimationTimeline(imageObject3, mediaObject, animationGroup, ao1, ao2, relative);
            } else {
                int duration4 = duration - time;
                if (duration != 0 && imageObject3.getIntrinsicDuration() > duration4) {
                    imageObject3.setTimeRange(0, duration4);
                }
                if (relative) {
                    imageObject3.setTimelineRange(MiscUtils.s2ms(ao1.getAtTime()), MiscUtils.s2ms(ao2.getAtTime()));
                } else if (mediaObject.getLineDuration() > 0.0f) {
                    int from2 = MiscUtils.s2ms(ao1.getAtTime() + mediaObject.getTimelineFrom());
                    imageObject3.setTimelineRange(from2, MiscUtils.s2ms(ao2.getAtTime() + mediaObject.getTimelineFrom()));
                } else {
                    imageObject3.setTimelineRange(MiscUtils.s2ms(ao1.getAtTime()) + offset, MiscUtils.s2ms(ao2.getAtTime()) + offset);
                }
                float duration5 = ao2.getAtTime() - ao1.getAtTime();
                totalDuration = (duration5 > 0.0f ? MiscUtils.s2ms(duration5) : imageObject3.getIntrinsicDuration()) - totalTime + totalDuration;
            }
            if (!hasAddAnimate) {
                visualMList.add(imageObject3);
            }
        }
        return totalDuration;
    }

    /**
     * Returns true when the segment starts at or after the end of the visible range.
     */
    public static boolean setAnimationTimeline(ImageObject imageObject, MediaObject mediaObject, AnimationGroup animationGroup, AnimationObject ao1, AnimationObject ao2, boolean relative) {
        // Places one segment between ao1 and ao2 inside the media timeline, or inside the line
        // window of the animation group when one is valid. Segment times are relative to the media
        // start.
        float duration = mediaObject.getTimelineTo() - mediaObject.getTimelineFrom();
        float from = animationGroup.getLineFrom();
        float to = animationGroup.getLineTo();
        if (from < 0.0f || from >= to || to > duration) {
            // An empty media timeline leaves the segment at its raw keyframe times.
            if (mediaObject.getTimelineFrom() >= mediaObject.getTimelineTo()) {
                imageObject.setTimelineRange(MiscUtils.s2ms(ao1.getAtTime()), MiscUtils.s2ms(ao2.getAtTime()));
            } else if (ao1.getAtTime() + mediaObject.getTimelineFrom() >= mediaObject.getTimelineTo()) {
                return true;
            } else {
                if (relative) {
                    imageObject.setTimelineRange(MiscUtils.s2ms(ao1.getAtTime()), MiscUtils.s2ms(ao2.getAtTime()));
                } else {
                    // Absolute placement shifts the segment by timelineFrom and clamps its end.
                    // Example: timeline 10..14 and segment 2–6 give s2ms(12)..s2ms(14).
                    imageObject.setTimelineRange(MiscUtils.s2ms(ao1.getAtTime() + mediaObject.getTimelineFrom()), MiscUtils.s2ms(Math.min(mediaObject.getTimelineTo(), ao2.getAtTime() + mediaObject.getTimelineFrom())));
                }
            }
        } else {
            float startEnd;
            if (relative) {
                startEnd = Math.min(duration, to);
            } else {
                from += mediaObject.getTimelineFrom();
                startEnd = Math.min(mediaObject.getTimelineTo(), mediaObject.getTimelineFrom() + to);
            }
            float start = ao1.getAtTime() + from;
            if (start >= startEnd) {
                return true;
            }
            imageObject.setTimelineRange(MiscUtils.s2ms(start), MiscUtils.s2ms(Math.min(startEnd, ao2.getAtTime() + from)));
        }
        return false;
    }

    /**
     * Video counterpart of convertImageAnimated: one VideoObject per keyframe pair, plus a last
     * segment. Each object is set up for audio and trimmed to totalTime. Unlike the image version,
     * the loop stops only at non-positive keyframe times, and the returned sum counts each
     * segment's timeline span minus time.
     */
    public static int convertVideoAnimated(List<VisualM> visualMList, List<VideoObject> videoObjectList, PermutationMode permutationMode, MediaObject mediaObject, AnimationGroup animationGroup, int duration, int totalTime, int time, boolean relative, int offset, Rect srcRect) {
        List<AnimationObject> animationObjectList = animationGroup.getAnimationObjectList();
        int size = animationObjectList.size();
        AnimationObject ao1 = animationObjectList.get(0);
        int index;
        if (ao1.getAtTime() == 0.0f) {
            index = 1;
        } else {
            ao1 = new AnimationObject(0.0f);
            index = 0;
        }
        boolean hasAddAnimate = false;
        int totalDuration = 0;
        while (index < size) {
            AnimationObject ao2 = animationObjectList.get(index);
            if (ao2.getAtTime() <= 0.0f) {
                break;
            }
            // Segment objects are built from the media duration, not the intrinsic duration.
            VideoObject videoObject2 = new VideoObject(mediaObject.getMediaPath(), (int) (mediaObject.getDuration() * 1000.0f), mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), mediaObject.isHasAudio());
            ClipUtils.applyAnimationSegment(videoObject2, mediaObject, ao1, ao2, srcRect);
            videoObject2.setBackgroundVisiable(mediaObject.isBackgroundVisiable());
            if (mediaObject.isBackgroundVisiable()) {
                videoObject2.setBackgroundFilterType(mediaObject.getBackgroundFilterType(), mediaObject.getBackgroundFilterParam());
            }
            videoObject2.setMixFactor(mediaObject.getMixFactor());
            videoObject2.setSpeed(mediaObject.getSpeed());
            videoObject2.enableForceSW(mediaObject.isForceSWDecoder());
            videoObject2.setAudioType(mediaObject.isIndependentMixFactor() ? AudioObject.AUDIO_TYPE_DUBBING : AudioObject.AUDIO_TYPE_MAIN);
            if (permutationMode == PermutationMode.COMBINATION_MODE) {
                if (setAnimationTimeline(videoObject2, mediaObject, animationGroup, ao1, ao2, relative)) {
                    hasAddAnimate = true;
                    break;
                }
            } else {
                if (relative) {
                    videoObject2.setTimelineRange(MiscUtils.s2ms(ao1.getAtTime()), MiscUtils.s2ms(ao2.getAtTime()));
                } else if (mediaObject.getLineDuration() > 0.0f) {
                    int from = MiscUtils.s2ms(ao1.getAtTime() + mediaObject.getTimelineFrom());
                    videoObject2.setTimelineRange(from, MiscUtils.s2ms(ao2.getAtTime() + mediaObject.getTimelineFrom()));
                } else {
                    videoObject2.setTimelineRange(MiscUtils.s2ms(ao1.getAtTime()) + offset, MiscUtils.s2ms(ao2.getAtTime()) + offset);
                }
                totalDuration = videoObject2.getTimelineTo() - videoObject2.getTimelineFrom() - time + totalDuration;
            }
            // Each segment is cut on its own against totalTime, using the same formula as
            // convertVideo.
            if (totalTime != 0 && videoObject2.getDuration() + duration > totalTime) {
                videoObject2.setTimeRange(videoObject2.getTimeStart(), videoObject2.getTimeStart() + totalTime - duration);
            }
            visualMList.add(videoObject2);
            // Audio is decided per segment, so each unmuted segment gets its own entry in
            // videoObjectList.
            if (mediaObject.isHasAudio()) {
                if (!animationGroup.isAudioMute()) {
                    videoObject2.setAudioMute(mediaObject.isAudioMute());
                    if (!mediaObject.isAudioMute()) {
                        videoObject2.setMixFactor(mediaObject.getMixFactor());
                        videoObjectList.add(videoObject2);
                    }
                } else {
                    videoObject2.setAudioMute(true);
                }
            }
            index++;
            ao1 = ao2;
        }
        float theLastTime = animationObjectList.get(size - 1).getAtTime();
        float animDuration = animationGroup.getLineDuration();
        float mediaDuration = mediaObject.getLineDuration() > 0.0f ? mediaObject.getLineDuration() : mediaObject.getDuration();
        if (animDuration <= 0.0f) {
            animDuration = mediaDuration;
        }
        // fill the gap between the last key frame and the end of the line
        if (!hasAddAnimate && theLastTime > 0.0f && theLastTime < animDuration) {
            // The last segment ends at the smaller of the media line duration and the group's
            // lineTo. When the media line duration is not positive, that end is not positive
            // either, and the check below skips the last segment.
            AnimationObject ao2 = animDuration > 0.0f ? new AnimationObject(Math.min(mediaObject.getLineDuration(), animationGroup.getLineTo())) : new AnimationObject(mediaObject.getDuration());
            if (ao2.getAtTime() > 0.0f) {
                VideoObject videoObject = new VideoObject(mediaObject.getMediaPath(), (int) (mediaDuration * 1000.0f), mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), mediaObject.isHasAudio());
                ClipUtils.applyAnimationSegment(videoObject, mediaObject, ao1, ao2, srcRect);
                videoObject.setBackgroundVisiable(mediaObject.isBackgroundVisiable());
                if (mediaObject.isBackgroundVisiable()) {
                    videoObject.setBackgroundFilterType(mediaObject.getBackgroundFilterType(), mediaObject.getBackgroundFilterParam());
                }
                videoObject.setMixFactor(mediaObject.getMixFactor());
                videoObject.setSpeed(mediaObject.getSpeed());
                videoObject.enableForceSW(mediaObject.isForceSWDecoder());
                videoObject.setAudioType(mediaObject.isIndependentMixFactor() ? AudioObject.AUDIO_TYPE_DUBBING : AudioObject.AUDIO_TYPE_MAIN);
                if (permutationMode == PermutationMode.COMBINATION_MODE) {
                    hasAddAnimate = setAnimationTimeline(videoObject, mediaObject, animationGroup, ao1, ao2, relative);
                } else {
                    if (relative) {
                        videoObject.setTimelineRange(MiscUtils.s2ms(ao1.getAtTime()), MiscUtils.s2ms(ao2.getAtTime()));
                    } else if (mediaObject.getLineDuration() > 0.0f) {
                        int from2 = MiscUtils.s2ms(ao1.getAtTime() + mediaObject.getTimelineFrom());
                        videoObject.setTimelineRange(from2, MiscUtils.s2ms(ao2.getAtTime() + mediaObject.getTimelineFrom()));
                    } else {
                        videoObject.setTimelineRange(MiscUtils.s2ms(ao1.getAtTime()) + offset, MiscUtils.s2ms(ao2.getAtTime()) + offset);
                    }
                    totalDuration = videoObject.getTimelineTo() - videoObject.getTimelineFrom() - time + totalDuration;
                }
                if (totalTime != 0 && videoObject.getDuration() + duration > totalTime) {
                    videoObject.setTimeRange(videoObject.getTimeStart(), videoObject.getTimeStart() + totalTime - duration);
                }
                // The last segment is appended, and its audio listed, only when it lies inside the
                // window.
                if (!hasAddAnimate) {
                    visualMList.add(videoObject);
                    if (mediaObject.isHasAudio()) {
                        if (!animationGroup.isAudioMute()) {
                            videoObject.setAudioMute(mediaObject.isAudioMute());
                            if (!mediaObject.isAudioMute()) {
                                videoObject.setMixFactor(mediaObject.getMixFactor());
                                videoObjectList.add(videoObject);
                            }
                        } else {
                            videoObject.setAudioMute(true);
                        }
                    }
                }
            }
        }
        return totalDuration;
    }

    /**
     * Puts a whole keyframe animation on one object. The first keyframe's quad and every later
     * keyframe inside the line duration are added as quads with times and fade amounts. It then
     * sets the clip start and end, the angle, MOVE animation, the source time range, flip,
     * filters, the scaling bind, blend and mask. srcRect must not be null, since its width and
     * height are read at the bind step.
     */
    public static void applyImageKeyframes(ImageObject imageObject, MediaObject mediaObject, AnimationGroup animationGroup, Rect srcRect) {
        applyImageAnimation(mediaObject, imageObject);
        List<AnimationObject> animationObjectList = animationGroup.getAnimationObjectList();
        AnimationObject animationObject = animationObjectList.get(0);
        PointF lt = mapPoint(animationObject.getLt(), srcRect);
        PointF rt = mapPoint(animationObject.getRt(), srcRect);
        PointF lb = mapPoint(animationObject.getLb(), srcRect);
        PointF rb = mapPoint(animationObject.getRb(), srcRect);
        Quad quadStart = new Quad(lt, rt, lb, rb);
        int alpha = (int) (100.0f - animationObject.getAlpha() * 100.0f);
        imageObject.addShowQuad2AndTime(quadStart, MiscUtils.s2ms(animationObject.getAtTime()), alpha);
        // The first quad's bounding box gives the target aspect used for the fallback clip below.
        float showLeft = Math.min(Math.min(lt.x, rt.x), Math.min(lb.x, rb.x));
        float showRight = Math.max(Math.max(lt.x, rt.x), Math.max(lb.x, rb.x));
        float showTop = Math.min(Math.min(lt.y, rt.y), Math.min(lb.y, rb.y));
        float showBottom = Math.max(Math.max(lt.y, rt.y), Math.max(lb.y, rb.y));
        RectF dstRectF = new RectF(showLeft, showTop, showRight, showBottom);
        Rect dstClip;
        // A media clip rectangle wins. Otherwise the expanding mode derives a clip from the
        // internal size and the target aspect. Keep-aspect uses the whole internal frame, and any
        // other mode uses the whole frame at getWidth by getHeight.
        if (mediaObject.getClipRectF() != null && !mediaObject.getClipRectF().isEmpty()) {
            dstClip = ClipUtils.toRect(mediaObject.getClipRectF());
        } else if (mediaObject.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {
            dstClip = new Rect();
            M.getClipSrcRect(mediaObject.getWidthInternal(), mediaObject.getHeightInternal(), dstRectF.width() / dstRectF.height(), dstClip);
        } else if (mediaObject.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO) {
            RectF fricRect = new RectF();
            ClipUtils.fitRect(dstRectF.width(), dstRectF.height(), mediaObject.getWidthInternal() / (mediaObject.getHeightInternal() + 0.0f), fricRect);
            dstClip = new Rect(0, 0, mediaObject.getWidthInternal(), mediaObject.getHeightInternal());
        } else {
            dstClip = new Rect(0, 0, mediaObject.getWidth(), mediaObject.getHeight());
        }
        int size = animationObjectList.size();
        float lineDuration = mediaObject.getLineDuration();
        float animDuration = animationGroup.getLineDuration();
        // The limit is the group line duration, else the media line duration, else the media
        // duration.
        if (animDuration > 0.0f) {
            lineDuration = animDuration;
        } else if (lineDuration <= 0.0f) {
            lineDuration = mediaObject.getDuration();
        }
        // lastTime is in speed-scaled units and starts from the list's last keyframe; the loop
        // replaces it with the last keyframe that is accepted.
        float lastTime = mediaObject.getSpeed() * animationObjectList.get(size - 1).getAtTime();
        AnimationObject lastAO = null;
        for (int index = 1; index < size; index++) {
            animationObject = animationObjectList.get(index);
            PointF lt2 = mapPoint(animationObject.getLt(), srcRect);
            PointF rt2 = mapPoint(animationObject.getRt(), srcRect);
            PointF lb2 = mapPoint(animationObject.getLb(), srcRect);
            PointF rb2 = mapPoint(animationObject.getRb(), srcRect);
            Quad quad2 = new Quad(lt2, rt2, lb2, rb2);
            int alpha3 = (int) (100.0f - animationObject.getAlpha() * 100.0f);
            // Keyframes past the line duration are dropped. Example: speed 2, keyframes 0, 1 and 3
            // with a limit of 2 drop the keyframe at 3, and lastTime becomes 2.
            if (animationObject.getAtTime() <= lineDuration) {
                lastTime = mediaObject.getSpeed() * animationObject.getAtTime();
                imageObject.addShowQuad2AndTime(quad2, MiscUtils.s2ms(animationObject.getAtTime()), alpha3);
                lastAO = animationObject;
            }
        }
        AnimationObject firstAO = animationObjectList.get(0);
        // Each end of the clip animation uses its keyframe's own clip when that is valid, and a
        // copy of the fallback clip otherwise.
        Rect srcClip = firstAO != null && firstAO.clipIsValid() ? ClipUtils.toRect(new RectF(firstAO.getClipRect())) : new Rect(dstClip);
        Rect endClip = lastAO != null && lastAO.clipIsValid() ? ClipUtils.toRect(new RectF(lastAO.getClipRect())) : new Rect(dstClip);
        imageObject.setClipRectangle(srcClip, endClip);
        imageObject.setAngle(mediaObject.getAngleInternal());
        imageObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_NONE);
        // After the loop animationObject is the list's last entry, whether or not it was accepted,
        // and its interpolation is the one used. The enum ordinal is passed across to the engine's
        // interpolation type.
        if (animationObject.getAnimationInterpolation() != null) {
            imageObject.setAnimationType(VisualM.AnimationType.MOVE, VisualM.AnimationInterpolation.valueOf(animationObject.getAnimationInterpolation().ordinal()));
        } else {
            imageObject.setAnimationType(VisualM.AnimationType.MOVE);
        }
        // Videos keep the duration from their constructor; only images take the media's intrinsic
        // duration here.
        if (!(imageObject instanceof VideoObject) && mediaObject.getIntrinsicDuration() > 0.0f) {
            imageObject.setIntrinsicDuration((int) (mediaObject.getIntrinsicDuration() * 1000.0f));
        }
        boolean blendOne = false;
        float firstTime = mediaObject.getSpeed() * animationObjectList.get(0).getAtTime();
        // A valid group trim (start < end <= media duration) is added to the media trim start,
        // together with the speed-scaled first and last keyframe times. Otherwise the range runs
        // from trimStart plus the first time up to the media trimEnd. Example: trimStart 1 and a
        // first keyframe at 0 give s2ms(1)..s2ms(trimEnd).
        if (animationGroup.getTrimStart() < animationGroup.getTrimEnd() && animationGroup.getTrimEnd() <= mediaObject.getDuration()) {
            int time = MiscUtils.s2ms(animationGroup.getTrimStart() + (mediaObject.getTrimStart() + firstTime));
            imageObject.setTimeRange(time, MiscUtils.s2ms(animationGroup.getTrimEnd() + (mediaObject.getTrimStart() + lastTime)));
        } else {
            imageObject.setTimeRange(MiscUtils.s2ms(mediaObject.getTrimStart() + firstTime), MiscUtils.s2ms(mediaObject.getTrimEnd()));
        }
        applyFlip(imageObject, mediaObject);
        // Filters from the last keyframe replace the media's filters. The first filter added is
        // flagged with true, and addFilterTypeFinished closes the list.
        List<VisualFilterConfig> filterList = animationObjectList.get(size - 1).getVisualFilterConfigList();
        if (filterList != null && filterList.size() > 0) {
            int filterSize = filterList.size();
            for (int i = 0; i < filterSize; i++) {
                VisualFilterConfig filter = filterList.get(i);
                imageObject.addFilterType(filter.getId(), filter.build(), i == 0);
            }
        } else {
            List<VisualFilterConfig> mediaFilterList = mediaObject.getFilterList();
            for (int i2 = 0; mediaFilterList != null && i2 < mediaFilterList.size(); i2++) {
                imageObject.addFilterType(mediaFilterList.get(i2).getId(), mediaFilterList.get(i2).build(), i2 == 0);
            }
        }
        imageObject.addFilterTypeFinished();
        mediaObject.addBindedImageObjectInternal(imageObject, (float) srcRect.width() / srcRect.height());
        imageObject.setBlendEnabled(mediaObject.isBlendEnabled());
        if (mediaObject.getBlendSrcFactor() == MediaObject.BlendFactorType.BLEND_GL_ONE) {
            blendOne = true;
        }
        imageObject.setBlendOneMode(blendOne);
        // The mask file is checked with a null context here.
        if (mediaObject.getMaskObject() != null && MiscUtils.existsFile(null, mediaObject.getMaskObject().getMediaPath())) {
            imageObject.setGrayMediaFilePath(mediaObject.getMaskObject().getMediaPath(), 1, 255, null);
        }
    }

    /**
     * Scales a normalized point into rect. Example: rect (100,50)-(300,250) and point (0.5,0.25)
     * give (200,100). A null point or rect gives null.
     */
    public static PointF mapPoint(PointF pointF, Rect rect) {
        if (pointF == null || rect == null) {
            return null;
        }
        return new PointF(rect.left + (rect.width() * pointF.x), rect.top + (rect.height() * pointF.y));
    }

    /**
     * Same scaling for all four edges. Example: rect (0,0)-(200,100) and (0.25,0,0.75,1) give
     * (50,0,150,100).
     */
    public static RectF mapRect(RectF rectF, Rect rect) {
        if (rectF == null || rect == null) {
            return null;
        }
        return new RectF(rect.left + (rect.width() * rectF.left), rect.top + (rect.height() * rectF.top), rect.left + (rect.width() * rectF.right), rect.top + (rect.height() * rectF.bottom));
    }

    /**
     * The media's filter type wins, and the reverb is added only when that type is NORMAL and
     * settings exist. Without a media type, the reverb settings' type is used, or NORMAL with no
     * effect. Ids are enum ordinals, so reordering MusicFilterType changes the ids sent to the
     * engine.
     */
    public static void applyAudioFilter(AudioObject audioObject, MediaObject mediaObject, MusicReverbSettings musicReverbSettings) {
        MusicFilterType filterType = mediaObject.getMusicFilterType();
        AudioObject.EffectParams soundEffect = null;
        if (filterType != null) {
            int id = filterType.ordinal();
            if (filterType == MusicFilterType.MUSIC_FILTER_NORMAL && musicReverbSettings != null) {
                soundEffect = buildReverb(musicReverbSettings);
            }
            audioObject.setAudioFilterType(id, soundEffect);
        } else if (musicReverbSettings == null || musicReverbSettings.getFilterType() == null) {
            audioObject.setAudioFilterType(MusicFilterType.MUSIC_FILTER_NORMAL.ordinal());
        } else {
            int id2 = musicReverbSettings.getFilterType().ordinal();
            if (musicReverbSettings.getFilterType() == MusicFilterType.MUSIC_FILTER_NORMAL) {
                soundEffect = buildReverb(musicReverbSettings);
            }
            audioObject.setAudioFilterType(id2, soundEffect);
        }
    }

    /**
     * Same choice as applyAudioFilter, applied to a VideoObject; the two must be changed together.
     */
    public static void applyVideoAudioFilter(VideoObject videoObject, MediaObject mediaObject, MusicReverbSettings musicReverbSettings) {
        MusicFilterType filterType = mediaObject.getMusicFilterType();
        AudioObject.EffectParams soundEffect = null;
        if (filterType != null) {
            int id = filterType.ordinal();
            if (filterType == MusicFilterType.MUSIC_FILTER_NORMAL && musicReverbSettings != null) {
                soundEffect = buildReverb(musicReverbSettings);
            }
            videoObject.setAudioFilterType(id, soundEffect);
        } else if (musicReverbSettings == null || musicReverbSettings.getFilterType() == null) {
            videoObject.setAudioFilterType(MusicFilterType.MUSIC_FILTER_NORMAL.ordinal());
        } else {
            int id2 = musicReverbSettings.getFilterType().ordinal();
            if (musicReverbSettings.getFilterType() == MusicFilterType.MUSIC_FILTER_NORMAL) {
                soundEffect = buildReverb(musicReverbSettings);
            }
            videoObject.setAudioFilterType(id2, soundEffect);
        }
    }

    /**
     * The settings' mix value is passed on as the pitch input.
     */
    public static AudioObject.EffectParams buildReverb(MusicReverbSettings musicReverbSettings) {
        return buildReverbSettings(musicReverbSettings.getMix(), musicReverbSettings.getPrimary(), musicReverbSettings.getSecondary());
    }

    public static AudioObject.EffectParams buildReverbSettings(float pitch, MusicFilterType.MusicReverbOption[] echos, MusicFilterType.MusicReverbOption[] reverbs) {
        AudioObject.EffectParams conf = new AudioObject.EffectParams();
        // A linear map of the input: 0 gives 0.8655366 and 1 gives about 1.1553527.
        conf.setPitch((pitch * 0.28981614f) + 0.8655366f);
        int i = 0;
        AudioObject.EffectParams.DelayParam[] echoParams;
        if (echos == null || echos.length < 0) {
            echoParams = null;
        } else {
            // Each option is converted in place, so the parameter array keeps the input's length
            // and order. A null input gives a null parameter.
            echoParams = new AudioObject.EffectParams.DelayParam[echos.length];
            for (int i2 = 0; i2 < echos.length; i2++) {
                echoParams[i2] = echos[i2].toReverOption();
            }
        }
        conf.setEchoParam(echoParams);
        AudioObject.EffectParams.DelayParam[] reverbParams = null;
        if (reverbs != null && reverbs.length >= 0) {
            reverbParams = new AudioObject.EffectParams.DelayParam[reverbs.length];
            while (i < reverbs.length) {
                reverbParams[i] = reverbs[i].toReverOption();
                i++;
            }
        }
        conf.setReverbParam(reverbParams);
        return conf;
    }

    /**
     * Any other flip value, including null, gives no flip.
     */
    public static void applyFlip(ImageObject imageObject, MediaObject mediaObject) {
        if (mediaObject.getFlipType() == FlipType.FLIP_TYPE_HORIZONTAL) {
            imageObject.setFlipType(VisualM.FLIP_TYPE_HORIZONTAL);
        } else if (mediaObject.getFlipType() == FlipType.FLIP_TYPE_VERTICAL) {
            imageObject.setFlipType(VisualM.FLIP_TYPE_VERTICAL);
        } else {
            imageObject.setFlipType(VisualM.FLIP_TYPE_NONE);
        }
    }
}

/*
 * Turns the parts of a VirtualVideo project into engine objects: mask subtitles into mask blends,
 * scene transitions between neighbouring visuals, subtitles and styled caption layers into
 * segments, plus the trailer, watermark, animation effects, music filters and single-frame
 * snapshots. Several builders bind each source object to the engine objects made for it. Times
 * given in seconds go through MiscUtils.s2ms before reaching the engine.
 */
package com.alvaza.utils.internal;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.TimelineEditor;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.PermutationMode;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.Watermark;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.internal.EffectResource;
import com.alvaza.utils.MiscUtils;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.utils.helper.TimelineUtils;
import com.alvaza.utils.p028do.CaptionConverter;
import com.alvaza.utils.p028do.EffectUtils;
import com.alvaza.utils.p028do.MediaObjectConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How a VirtualVideo's parts become engine data sources: masks, transitions, caption segments,
 * trailer, watermark, effects and music filters.
 */
public class VirtualVideoUtils {

    /**
     * Each mask subtitle becomes a mask blend (type 4) of its segment.
     */
    public static List<BlendVisualM> buildMaskBlends(List<CaptionLiteObject> masks, VirtualVideo.Size size) {
        List<BlendVisualM> blends = new ArrayList<>();
        if (masks == null) {
            return blends;
        }
        for (CaptionLiteObject mask : masks) {
            // Masks the converter cannot turn into a segment are skipped and stay unbound.
            SEO segment = CaptionConverter.toSegment(mask, size);
            if (segment == null) {
                continue;
            }
            // The blend wraps the segment in a group and copies its timeline range, so the mask is
            // active exactly while its segment is.
            BlendVisualM blend = new BlendVisualM(BlendVisualM.BLEND_TYPE_MASK, new MGroup(segment));
            blend.setTimelineRange(segment.getTimelineFrom(), segment.getTimelineTo());
            // Links the mask object to the blend made for it.
            mask.bindInternalObject(blend);
            blends.add(blend);
        }
        return blends;
    }

    /**
     * The transition of each scene between its last visual and the next scene's first one (a
     * scene's visuals: one per media, or one group in combination mode).
     */
    public static List<T> buildTransitions(List<Scene> scenes, List<VisualM> visuals) {
        List<T> transitions = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = scenes.get(i);
            // How many visuals this scene contributed: one for a combination-mode scene, else one
            // per media.
            int count = scene.getPermutationMode() == PermutationMode.COMBINATION_MODE ? 1 : scene.getAllMedia().size();
            int last = index + count - 1;
            // index moves past this scene even when no transition is made, so later scenes still
            // find their visuals.
            index += count;
            // Skipped when the scene has no transition, is the last scene, nothing precedes it
            // (last is -1), or no next visual exists.
            if (scene.getTransition() == null || i + 1 >= scenes.size() || last < 0 || index >= visuals.size()) {
                continue;
            }
            // Example: scenes of 3 media, one combination scene and 2 media map to visuals 0-2, 3
            // and 4-5; the first transition joins visuals 2 and 3, the second joins 3 and 4.
            T transition = TimelineUtils.createTransition(scene.getTransition(), visuals.get(last), visuals.get(index), 0);
            if (transition != null) {
                transitions.add(transition);
            }
        }
        return transitions;
    }

    /**
     * Segments of the subtitles and of the styled captions' layers (bound to them by layer path).
     */
    public static List<SEO> buildCaptionSegments(List<CaptionLiteObject> subtitles, VirtualVideo.Size size,
                                                 CaptionConverter converter, List<CaptionObject> captions) {
        List<SEO> segments = new ArrayList<>();
        // Set before any createSegments call so every segment is built for this preview size.
        converter.setPreviewSize(size);
        if (subtitles != null) {
            for (CaptionLiteObject subtitle : subtitles) {
                List<SEO> layers = converter.createSegments(subtitle);
                // Each subtitle is bound to the list of all segments made from it.
                subtitle.bindInternalObject(layers);
                segments.addAll(layers);
            }
        }
        if (captions != null) {
            for (CaptionObject caption : captions) {
                // Keyed by layer path in layer order; two layers with the same path leave only the
                // last list in the map, though both lists are in the result.
                Map<String, ArrayList<SEO>> bound = new LinkedHashMap<>();
                for (CaptionLiteObject layer : caption.getList()) {
                    ArrayList<SEO> layers = converter.createSegments(layer);
                    bound.put(layer.getPath(), layers);
                    segments.addAll(layers);
                }
                caption.bindInternalObject(bound);
            }
        }
        return segments;
    }

    /**
     * Adds the trailer clip (when its file exists) to the timeline, its sound at the trailer's
     * volume.
     */
    public static void applyTrailer(TimelineEditor timeline, Trailer trailer) {
        // A trailer whose file is missing adds nothing.
        if (timeline == null || trailer == null || !new File(trailer.getPath()).exists()) {
            return;
        }
        M object = EnhanceVideoEditor.createMediaObject(null, trailer.getPath(), false);
        // Only a VideoObject gets the volume; example: volume 0.5 gives mix factor 50, the int
        // cast dropping any fraction.
        if (object instanceof VideoObject) {
            ((VideoObject) object).setMixFactor((int) (trailer.getVolume() * 100));
        }
        // A null object is not added.
        if (object != null) {
            timeline.addDataSource(object);
        }
    }

    /**
     * The watermark image shown in its rectangle over the whole project (or its own range).
     */
    public static void applyWatermark(Watermark watermark, EnhanceVideoEditor editor, VirtualVideo.Size size,
                                      List<Scene> scenes) {
        if (watermark == null || editor == null || watermark.getPath() == null) {
            return;
        }
        // The layer spans the full project size and is shown inside the watermark's rectangle.
        SEO layer = new SEO(watermark.getPath(), size.width, size.height);
        layer.setShowRectangle(new RectF(watermark.getShowRect()));
        // Without an end after the start the watermark lasts to the end of the scenes. Example:
        // start 2, end 0 and scenes of 3 s and 4 s give a range from 2 s to 7 s.
        float end = watermark.getEndTime() > watermark.getStartTime() ? watermark.getEndTime() : getDuration(scenes);
        layer.setTimelineRange(MiscUtils.s2ms(watermark.getStartTime()), MiscUtils.s2ms(end));
        editor.addDataSource(layer);
    }

    public static float getDuration(List<Scene> scenes) {
        // Sum of the scene durations; null scenes give 0.
        float duration = 0;
        if (scenes != null) {
            for (Scene scene : scenes) {
                duration += scene.getDuration();
            }
        }
        return duration;
    }

    /**
     * Filter effects over their ranges, and the effects of code providers given with a resource.
     */
    public static List<AnimationEffects> createAnimationEffects(List<EffectResource> resources) {
        List<AnimationEffects> effects = new ArrayList<>();
        if (resources == null) {
            return effects;
        }
        for (EffectResource resource : resources) {
            // A resource with a filter id becomes one filter effect over its range, with a default
            // filter config when it has none; -1 sends it to the providers below.
            if (resource.getFilterId() != -1) {
                effects.add(new AnimationEffects(resource.getFilterId(),
                        resource.getFilterConfig() == null ? new VisualM.FilterConfig() : resource.getFilterConfig().build(),
                        MiscUtils.s2ms(resource.getStartTime()), MiscUtils.s2ms(resource.getEndTime())));
                continue;
            }
            Object[] args = resource.getExtraArgs();
            if (args == null) {
                continue;
            }
            // Each provider among the extra arguments adds its own effects for the resource's
            // range; other arguments are ignored, and a resource without arguments adds nothing.
            for (Object arg : args) {
                if (arg instanceof EffectUtils.EffectsProvider) {
                    effects.addAll(((EffectUtils.EffectsProvider) arg).createEffects(resource.getStartTime(),
                            resource.getEndTime(), resource.getResourceStore()));
                }
            }
        }
        return effects;
    }

    /**
     * Sets the sound filter of the clips and music taken from path (all of them when path is null).
     */
    public static void setMusicFilter(List<VideoObject> videos, List<AudioObject> audios, String path,
                                      MusicFilterType type, float factor,
                                      MusicFilterType.MusicReverbOption[] echo,
                                      MusicFilterType.MusicReverbOption[] reverb) {
        // Reverb settings are built only for MUSIC_FILTER_NORMAL; every other type is applied with
        // null params.
        AudioObject.EffectParams params = type == MusicFilterType.MUSIC_FILTER_NORMAL
                ? MediaObjectConverter.buildReverbSettings(factor, echo, reverb) : null;
        for (VideoObject video : videos) {
            // A null path applies the filter to every clip; otherwise only to media whose file
            // path equals it exactly.
            if (path == null || path.equals(video.getMediaFilePath())) {
                // The enum's ordinal is the id passed to the engine, so the order of the
                // MusicFilterType constants matters.
                video.setAudioFilterType(type.ordinal(), params);
            }
        }
        for (AudioObject audio : audios) {
            if (path == null || path.equals(audio.getMediaFilePath())) {
                audio.setAudioFilterType(type.ordinal(), params);
            }
        }
    }

    /**
     * A destW x destH frame of the file at position (seconds) saved as a picture at destPath.
     */
    public static boolean getSnapshot(String path, String destPath, float position, int destW, int destH) {
        // destW and destH must be positive, since Bitmap.createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(destW, destH, Bitmap.Config.ARGB_8888);
        try {
            // The file is written only when the snapshot succeeded; a name ending in png in any
            // case asks for PNG, any other passes false to saveBitmapToFile.
            return EnhanceVideoEditor.getSnapshot(path, bitmap, MiscUtils.s2ms(position), true)
                    && BitmapUtils.saveBitmapToFile(bitmap, destPath.toLowerCase().endsWith("png"), 100, destPath);
        } finally {
            // Recycled whether the snapshot and save succeed, fail or throw.
            bitmap.recycle();
        }
    }
}

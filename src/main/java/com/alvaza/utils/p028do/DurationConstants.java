/*
 * A single build call walks the scenes in list order with one running timeline position in
 * milliseconds that is never reset, and convert hands each media to MediaObjectConverter's video
 * or image path, which appends the visual and returns the length that moves the position on. The
 * constructor only stores its arguments; build and convert read size, durationMs, videoObjects and
 * musicReverbSettings.
 */
package com.alvaza.utils.p028do;

import android.content.Context;
import android.graphics.Rect;

import com.alvaza.VirtualVideo;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.PermutationMode;
import com.alvaza.models.Scene;
import com.alvaza.models.internal.EffectResource;
import com.alvaza.models.internal.MusicReverbSettings;
import com.alvaza.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the scenes out on the timeline as engine visuals: in linear mode each media follows the
 * previous one; in combination mode a scene's media play together in one group for the scene's
 * duration. An export duration (ms, 0 = none) cuts the timeline. Videos with sound are collected
 * for the audio mix.
 */
public class DurationConstants {
    public final VirtualVideo.Size size;
    public final float exportAspectRatio;
    public final boolean hwEncoder;
    public final int durationMs;
    public final List<VideoObject> videoObjects;
    public final List<AudioObject> audioObjects;
    public final List<Scene> scenes;
    public final AEFragmentTimelineBuilder aeBuilder;
    public final List<EffectResource> effects;
    public final MusicReverbSettings musicReverbSettings;

    public DurationConstants(VirtualVideo.Size size, float exportAspectRatio, boolean hwEncoder, int durationMs,
                             List<VideoObject> videoObjects, List<AudioObject> audioObjects, List<Scene> scenes,
                             AEFragmentTimelineBuilder aeBuilder, List<EffectResource> effects,
                             MusicReverbSettings musicReverbSettings) {
        this.size = size;
        this.exportAspectRatio = exportAspectRatio;
        this.hwEncoder = hwEncoder;
        this.durationMs = durationMs;
        this.videoObjects = videoObjects;
        this.audioObjects = audioObjects;
        this.scenes = scenes;
        this.aeBuilder = aeBuilder;
        this.effects = effects;
        this.musicReverbSettings = musicReverbSettings;
    }

    public List<VisualM> build(Context context, boolean isExport) {
        List<VisualM> visuals = new ArrayList<>();
        // Every visual is laid out against the full output frame, size.width by size.height.
        Rect rect = new Rect(0, 0, size.width, size.height);
        int position = 0;
        for (Scene scene : scenes) {
            // Once the position reaches a positive durationMs, no further scene is added; with
            // durationMs 0 all scenes are laid out.
            if (durationMs > 0 && position >= durationMs) {
                break;
            }
            if (scene.getPermutationMode() == PermutationMode.COMBINATION_MODE) {
                List<VisualM> children = new ArrayList<>();
                for (MediaObject media : scene.getAllMedia()) {
                    // Each child is converted at the same start position with relative set, so the
                    // children overlap instead of following each other, and the position is not
                    // advanced here.
                    convert(context, children, PermutationMode.COMBINATION_MODE, media, position, rect, true);
                }
                int length = MiscUtils.s2ms(scene.getDuration());
                if (durationMs > 0) {
                    // Clips the group to what is left: with durationMs 10000, position 0 and a 12
                    // s scene, length becomes min(12000, 10000) = 10000, and the next scene then
                    // breaks out of the loop.
                    length = Math.min(length, durationMs - position);
                }
                MGroup group = new MGroup(children);
                group.setTimelineRange(position, position + length);
                visuals.add(group);
                position += length;
            } else {
                for (MediaObject media : scene.getAllMedia()) {
                    // Linear scenes are also cut between media, since one scene can cross the
                    // export limit.
                    if (durationMs > 0 && position >= durationMs) {
                        break;
                    }
                    // Example: position 3000 and a returned length of 4000 put the next media at
                    // 7000.
                    position += convert(context, visuals, PermutationMode.LINEAR_MODE, media, position, rect, false);
                }
            }
        }
        return visuals;
    }

    /**
     * Adds the media's visual at position (ms) and gives its length on the timeline.
     */
    public int convert(Context context, List<VisualM> out, PermutationMode mode, MediaObject media, int position,
                       Rect rect, boolean relative) {
        // Any media type other than video goes to the image conversion.
        if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            return MediaObjectConverter.convertVideoSingle(context, out, videoObjects, mode, media, position,
                    durationMs, 0, relative, false, position, rect, musicReverbSettings);
        }
        return MediaObjectConverter.convertImageSingle(context, out, mode, media, position, durationMs, 0,
                relative, false, rect, position);
    }
}

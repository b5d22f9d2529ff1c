/*
 * Looks up an earlier export for a project whose output depends only on its scenes, music and
 * basic export settings. findCachedExport first rejects any project with overlays or effects, then
 * builds a text key from the settings, media paths and music paths and reads the shared static
 * map. A hit is returned as a new MediaObject only while its file still exists.
 */
package com.alvaza.utils.internal;

import com.alvaza.Music;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.models.CustomDrawObject;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.WatermarkBuilder;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.internal.EffectResource;
import com.alvaza.models.internal.FragmentTimeLine;
import com.alvaza.models.theme.ThemeEffectInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Files already exported for a project, by the project's content, so the same export can be
 * copied instead of encoded again.
 */
public class ExportCache {
    /**
     * Maps a key built by key() to an exported file path; one map shared by all callers for the
     * life of the process.
     */
    public static final Map<String, String> exports = new HashMap<>();

    /**
     * Example: ratio 1.0, width 720, mvId 0, filterMulti false, 5000 ms and one clip /a.mp4 give
     * "1.0|720|0|false|5000|/a.mp4:" followed by that clip's duration.
     */
    public static String key(float ratio, int width, int mvId, boolean filterMulti, List<Music> musics,
                             List<Scene> scenes, int durationMs) {
        StringBuilder sb = new StringBuilder();
        sb.append(ratio).append('|').append(width).append('|').append(mvId).append('|')
                .append(filterMulti).append('|').append(durationMs);
        // Media are listed in scene order, so the same clips in another order produce a different
        // key.
        for (Scene scene : scenes) {
            for (MediaObject media : scene.getAllMedia()) {
                sb.append('|').append(media.getMediaPath()).append(':').append(media.getDuration());
            }
        }
        // Null music adds nothing, so it gives the same key as an empty music list.
        if (musics != null) {
            for (Music music : musics) {
                sb.append("|m:").append(music.getMusicPath());
            }
        }
        return sb.toString();
    }

    /**
     * The earlier export of the same plain project (scenes and music only), or null. Projects
     * with watermarks, trailer, captions, effects, AE fragments or custom draws are not cached.
     */
    public static MediaObject findCachedExport(float ratio, int width, int mvId, boolean filterMulti,
                                               List<Music> musics, WatermarkBuilder watermarkBuilder,
                                               Trailer trailer, List<Scene> scenes, int durationMs,
                                               List<CaptionLiteObject> subtitles,
                                               List<CaptionLiteObject> maskSubtitles,
                                               List<CaptionObject> captions,
                                               List<DewatermarkObject> dewatermarks,
                                               List<ThemeEffectInfo> blendEffects,
                                               List<AnimationEffects> animationEffects,
                                               List<EffectResource> effects,
                                               List<FragmentTimeLine> aeFragments,
                                               List<CustomDrawObject> customDraws) {
        // Each of these parts changes the picture in ways the key does not record, so such
        // projects always get null.
        if (watermarkBuilder != null || trailer != null || !isEmpty(subtitles) || !isEmpty(maskSubtitles)
                || !isEmpty(captions) || !isEmpty(dewatermarks) || !isEmpty(blendEffects)
                || !isEmpty(animationEffects) || !isEmpty(effects) || !isEmpty(aeFragments)
                || !isEmpty(customDraws)) {
            return null;
        }
        String path = exports.get(key(ratio, width, mvId, filterMulti, musics, scenes, durationMs));
        // A path whose file was deleted counts as a miss; the entry stays in the map.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return new MediaObject(path);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}

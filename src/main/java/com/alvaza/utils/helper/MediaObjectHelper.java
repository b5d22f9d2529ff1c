package com.alvaza.utils.helper;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Applies a media object's filters to the engine image object that shows it.
 */
public class MediaObjectHelper {

    /**
     * value rounded half-up to the given number of decimals.
     */
    public static float round(float value, int scale) {
        // NaN and the infinities have no decimal form, and BigDecimal would throw
        // NumberFormatException on them.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        // Going through Float.toString keeps the short decimal form, so 2.675f at scale 2 becomes
        // 2.68 and not the binary 2.67499….
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Adds the media's filters (the first one as default) and its timed filter effects (seconds
     * to milliseconds; whole clip when the range is empty) to the image object.
     */
    public static void applyFilters(ImageObject imageObject, MediaObject media, float outputAspectRatio) {
        if (imageObject == null) {
            return;
        }
        // Only the first filter added from either list is marked default, and the flag stays false
        // after that.
        boolean isDefault = true;
        List<VisualFilterConfig> filters = media.getFilterList();
        if (filters != null) {
            for (VisualFilterConfig config : filters) {
                imageObject.addFilterType(config.getId(), config.build(), isDefault);
                isDefault = false;
            }
        }
        List<EffectInfo> effects = media.effectInfos;
        if (effects != null) {
            for (EffectInfo info : effects) {
                // Entries with filter id -1 are skipped and do not take the default flag.
                if (info.getFilterId() == -1) {
                    continue;
                }
                // An empty, reversed or non-positive range applies the filter to the whole clip,
                // for example start 2 with end 2.
                if (info.getStartTime() < info.getEndTime() && info.getEndTime() > 0) {
                    imageObject.addFilterType(info.getFilterId(), new VisualM.FilterConfig().setTimelineRange(
                            MiscUtils.s2ms(info.getStartTime()), MiscUtils.s2ms(info.getEndTime())), isDefault);
                } else {
                    imageObject.addFilterType(info.getFilterId(), new VisualM.FilterConfig(), isDefault);
                }
                isDefault = false;
            }
        }
        // This is called once after all filters, even when none were added.
        imageObject.addFilterTypeFinished();
    }
}

/*
 * Adds editor-side state to a MediaObject: a scene rectangle, an offset and end limit on a virtual
 * line, animation effects, a group, and a map from each EffectInfo to the EffectResource placed
 * for it. updateEffects rebuilds that map from a list of input effects; setVirtualLine rebuilds it
 * from the media's own effect infos using the new offsets. Speed effects (types SLOW through
 * REVERSE) keep their raw times and carry no filter. Other effects are shifted by the line start,
 * clipped at the line end, and dropped when nothing remains. isPlain reports whether a video clip
 * is completely unedited.
 */
package com.alvaza.models.internal;

import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.helper.MediaObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ExtMediaObject {
    /**
     * Null when built with the no-argument constructor; isPlain dereferences it without a check,
     * so it must only be called with media set.
     */
    public final MediaObject media;
    public Rect mSceneRect = new Rect();
    public boolean bVirtualFlag = false;
    /**
     * Added to every non-speed effect's start and end times.
     */
    public float nLineFromForVirtual;
    /**
     * Caps the shifted end time of an effect, but only when greater than 0.
     */
    public float nLineToForVirtaul;
    /**
     * Holds the resources as placed on the virtual line, keyed by the effect they came from.
     */
    public Map<EffectInfo, EffectResource> mapResourceList = new HashMap<EffectInfo, EffectResource>();
    public List<AnimationEffects> list;
    public MGroup mGrp;

    public ExtMediaObject(MediaObject media) {
        this.media = media;
    }

    public ExtMediaObject() {
        this.media = null;
    }

    /**
     * Entries whose effect info is not in the media's current list are left in the map, because
     * the rebuild only replaces entries for infos still present.
     */
    public void setVirtualLine(float from, float to) {
        nLineFromForVirtual = from;
        nLineToForVirtaul = to;
        if (media != null) {
            rebuildEffectResources();
        }
    }

    /**
     * True only for a video with no effect infos, no flip, an empty clip rectangle, speed 1, full
     * intrinsic duration, angle 0, keep-aspect fit mode (or none), no animation groups, and either
     * no filter or a single invalid one. Any other media type returns false.
     */
    public boolean isPlain() {
        if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            ArrayList<EffectInfo> effectInfoList = media.getEffectInfos();
            if (effectInfoList == null
                    || effectInfoList.size() == 0) {
                FlipType flipType = media.getFlipType();
                if (flipType == null || flipType == FlipType.FLIP_TYPE_NONE) {
                    RectF clipRectF = media.getClipRectF();
                    if (clipRectF == null || clipRectF.isEmpty()) {
                        if (media.getSpeed() == 1f) {
                            if (media.getDuration() == media.getIntrinsicDuration()) {
                                if (media.getAngle() == 0) {
                                    if (media.getAspectRatioFitMode() == null
                                            || media.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO) {
                                        if (media.getAnimGroupList() == null
                                                || media.getAnimGroupList().size() == 0) {
                                            List<VisualFilterConfig> list = media.getFilterList();
                                            if (list == null || list.size() == 0) {
                                                return true;
                                            } else if (list.size() == 1) {
                                                VisualFilterConfig config = list.get(0);
                                                if (!config.isValid()) {
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Whether the clip is laid out as part of a combined (square) scene.
     */
    public boolean combination;

    public void setCombination(boolean combination) {
        this.combination = combination;
    }

    public void setSceneRect(Rect rect) {
        // Copies the rectangle, so later changes to the caller's Rect do not reach this object.
        mSceneRect = new Rect(rect);
    }

    public List<EffectResource> getEffectResourceList() {
        // Returns null rather than an empty list when the map is empty; the order follows the
        // HashMap iteration, not time order.
        List<EffectResource> resources = null;
        if (mapResourceList != null && mapResourceList.size() > 0) {
            resources = new ArrayList<EffectResource>();
            Set<Map.Entry<EffectInfo, EffectResource>> entries = mapResourceList.entrySet();
            if (entries != null) {
                for (Map.Entry<EffectInfo, EffectResource> entry : entries) {
                    if (entry == null) continue;
                    EffectResource resource = entry.getValue();
                    if (resource == null) continue;
                    resources.add(resource);
                }
            }
        }
        return resources;
    }

    public void setGroup(MGroup grp) {
        mGrp = grp;
    }

    public MGroup getGroup() {
        return mGrp;
    }

    public void setVirtualFlag(boolean bEnable) {
        this.bVirtualFlag = bEnable;
    }

    public boolean isVirtualFlag() {
        return bVirtualFlag;
    }

    public void setAnimationEffects(List<AnimationEffects> list) {
        this.list = list;
    }

    public List<AnimationEffects> getAnimationEffects() {
        return this.list;
    }

    /**
     * For each of the media's effect infos, the old entry is removed and a new resource is built.
     * When the shifted range is empty, the info is removed from the media's list. For example,
     * with from 10 and to 12, an effect [3,5] becomes start 13, end min(12,15)=12, and 13 < 12
     * fails.
     */
    private void rebuildEffectResources() {
        ArrayList<EffectInfo> effectInfoList = media.getEffectInfos();
        if (effectInfoList != null) {
            for (int index = 0; index < effectInfoList.size(); index++) {
                EffectInfo info = effectInfoList.get(index);
                mapResourceList.remove(info);
                EffectType effectType = info.getEffectType();
                EffectResource res;
                // Relies on the enum's declaration order: ordinals from SLOW to REVERSE inclusive
                // count as speed effects, and everything outside that span is placed on the line.
                if (effectType.ordinal() < EffectType.SLOW.ordinal() || effectType.ordinal() > EffectType.REVERSE.ordinal()) {
                    res = createEffectResource(info);
                } else {
                    // speed effects carry only their time range, without a filter
                    res = new EffectResource(null, -1,
                            effectType, info.getStartTime(), info.getEndTime());
                }
                if (res != null) {
                    mapResourceList.put(info, res);
                } else {
                    media.getEffectInfos().remove(info);
                    // Steps back so the next pass reads the element that moved into this slot
                    // after the removal.
                    index--;
                }
            }
        }
    }

    /**
     * Leaves the map non-null and empty.
     */
    private void resetEffectResources() {
        if (this.mapResourceList == null) {
            this.mapResourceList = new HashMap<>();
        } else {
            this.mapResourceList.clear();
        }
    }

    /**
     * With from 4 and to 0, an effect [1,3] becomes [5,7]. With to 6, the end is capped to 6. A
     * result with start >= end yields null.
     */
    private EffectResource createEffectResource(EffectInfo effectInfo,
                                                Object... extraArgs) {
        EffectResource res;
        float start = nLineFromForVirtual + effectInfo.getStartTime();
        float end = nLineFromForVirtual + effectInfo.getEndTime();
        if (nLineToForVirtaul > 0) {
            end = Math.min(nLineToForVirtaul, end);
        }
        if (start < end) {
            res = new EffectResource(effectInfo.getFilterConfig(),
                    effectInfo.getFilterId(), effectInfo.getEffectType(),
                    start, end, extraArgs);
        } else {
            res = null;
        }
        return res;
    }

    /**
     * Effects are appended to the caller's effectInfoList, which is not cleared here. Null effects
     * and effects with a null type are skipped. An effect with a filter id other than -1 is listed
     * but gets no map entry.
     */
    public void updateEffects(ArrayList<EffectInfo> inputEffects,
                              ArrayList<EffectInfo> effectInfoList,
                              ImageObject imgObj) {
        resetEffectResources();
        if (inputEffects != null) {
            int count = inputEffects.size();
            if (count > 0) {
                for (int index = 0; index < count; index++) {
                    EffectInfo effect = inputEffects.get(index);
                    if (effect == null) {
                        continue;
                    }
                    if (-1 != effect.getFilterId()) {
                        effectInfoList.add(effect);
                        continue;
                    }
                    if (effect.getEffectType() == null) {
                        continue;
                    }
                    EffectType effectType = effect.getEffectType();
                    // Speed effects are always kept, using their unshifted times.
                    if (effectType.ordinal() >= EffectType.SLOW.ordinal() && effectType.ordinal() <= EffectType.REVERSE.ordinal()) {
                        effectInfoList.add(effect);
                        EffectResource res = new EffectResource(null, -1,
                                effectType, effect.getStartTime(),
                                effect.getEndTime());
                        mapResourceList.put(effect, res);
                    } else {
                        // Other effects are kept only if their shifted, clipped range is
                        // non-empty.
                        EffectResource res = createEffectResource(effect);
                        if (res != null) {
                            effectInfoList.add(effect);
                            mapResourceList.put(effect, res);
                        }
                    }
                }
                MediaObjectHelper.applyFilters(imgObj, media, media.getOutputAspectRatio());
                // Returning here skips the filter reset below, which therefore runs only when
                // there are no input effects.
                return;
            }
        }
        if (imgObj != null) imgObj.setFilterType(0);
    }

    public Rect getSceneRect() {
        return mSceneRect;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ExtMediaObject{");
        sb.append("mSceneRect=").append(mSceneRect);
        sb.append(", nLineFromForVirtual=").append(nLineFromForVirtual);
        sb.append(", nLineToForVirtaul=").append(nLineToForVirtaul);
        sb.append('}');
        return sb.toString();
    }


}

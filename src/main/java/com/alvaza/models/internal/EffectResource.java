/*
 * Describes one effect on a timeline: its type, filter id and config, a start/end time range, and
 * optional extra arguments. It is built from an EffectInfo, from explicit values, or from another
 * resource. Interval helpers test overlap and containment, and tryMerge widens the range to take
 * in a matching resource. getData and setData are forwarded to resourceStore, which is only set
 * when the first extra argument is itself an EffectResourceStore.
 */
package com.alvaza.models.internal;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectResourceStore;
import com.alvaza.models.EffectType;
import com.alvaza.models.VisualFilterConfig;

import java.util.Arrays;
import java.util.List;

public final class EffectResource implements EffectResourceStore {
    public EffectType effectType;
    /**
     * -1 means no filter, and it is also the default when no id is supplied.
     */
    public int filterId = -1;
    public VisualFilterConfig filterConfig;
    public float startTime;
    public float endTime;
    /**
     * Target that getData and setData forward to; it is null unless the varargs constructor
     * received a store as its first argument, or copy() carried one over.
     */
    public EffectResourceStore resourceStore;
    public Object[] extraArgs;

    public EffectResource() {
    }

    public EffectResourceStore getResourceStore() {
        return resourceStore;
    }

    public EffectType getEffectType() {
        return effectType;
    }

    public int getFilterId() {
        return filterId;
    }

    public VisualFilterConfig getFilterConfig() {
        return filterConfig;
    }

    public float getStartTime() {
        return startTime;
    }

    /**
     * Copies only the type, filter and time range, so extraArgs and resourceStore stay null.
     */
    public EffectResource(EffectInfo effect) {
        this.filterId = effect.getFilterId();
        this.filterConfig = effect.getFilterConfig();
        this.effectType = effect.getEffectType();
        this.startTime = effect.getStartTime();
        this.endTime = effect.getEndTime();
    }

    public EffectResource(VisualFilterConfig config, int filterId, EffectType effectType, float startTime, float endTime, Object... extraArgs) {
        this.filterConfig = config;
        this.filterId = filterId;
        this.effectType = effectType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.extraArgs = extraArgs;
        // Only the first extra argument can become the store; any further arguments are kept only
        // in extraArgs.
        if (extraArgs != null && extraArgs.length > 0 && extraArgs[0] != null) {
            if (extraArgs[0] instanceof EffectResourceStore) {
                resourceStore = (EffectResourceStore) extraArgs[0];
            }
        }
    }

    public EffectResource(EffectResource i) {
        // No extra arguments are passed, so extraArgs becomes an empty array and resourceStore
        // stays null: the source's store is not carried over.
        this(i.getFilterConfig(), i.getFilterId(), i.getEffectType(), i.getStartTime(), i.getEndTime());
    }

    /**
     * Shallow copy: the new resource shares the same filterConfig, resourceStore and extraArgs
     * array as this one.
     */
    public EffectResource copy() {
        EffectResource effectResource = new EffectResource();
        effectResource.effectType = this.effectType;
        effectResource.filterConfig = this.filterConfig;
        effectResource.filterId = this.filterId;
        effectResource.startTime = this.startTime;
        effectResource.endTime = this.endTime;
        effectResource.resourceStore = this.resourceStore;
        effectResource.extraArgs = this.extraArgs;
        return effectResource;
    }

    @Override
    public Object getData() {
        // Returns null when there is no store.
        return resourceStore != null ? resourceStore.getData() : null;
    }

    @Override
    public void setData(Object data) {
        if (resourceStore != null) {
            resourceStore.setData(data);
        }
    }

    public float getEndTime() {
        return endTime;
    }

    public Object[] getExtraArgs() {
        return extraArgs;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EffectResource{");
        sb.append("mEffectType=").append(effectType);
        sb.append(", nFilterId=").append(filterId);
        sb.append(", mTimeStart=").append(startTime);
        sb.append(", mTimeEnd=").append(endTime);
        sb.append(", mResourceStore=").append(resourceStore);
        sb.append(", extraArgs=").append(Arrays.toString(extraArgs));
        sb.append('}');
        return sb.toString();
    }

    public boolean overlaps(EffectResource other) {
        // Strict comparisons, so ranges that only touch do not overlap: [0,2] and [2,4] give 2 <
        // 2, which is false.
        return startTime < other.getEndTime() && endTime > other.getStartTime();
    }

    public boolean contains(EffectResource other) {
        // This range must be non-empty; [0,5] contains [1,3], but [3,3] contains nothing because 3
        // < 3 fails.
        return startTime < endTime
                && startTime <= other.getStartTime() && endTime >= other.getEndTime();
    }

    public boolean overlapsAny(List<EffectResource> others) {
        for (EffectResource other : others) {
            if (overlaps(other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every matching resource in the list widens this range. The result is true when at least one
     * element had a different type or filter id and was skipped.
     */
    public boolean mergeAll(List<EffectResource> others) {
        boolean hasMergable = false;
        for (EffectResource other : others) {
            if (!tryMerge(other)) {
                hasMergable = true;
            }
        }
        return hasMergable;
    }

    /**
     * Returns true when the other resource was NOT merged, because its type or filter id differs,
     * and false after merging. Overlap is not required: [2,4] merged with [1,3] becomes [1,4], and
     * [0,1] merged with [5,6] becomes [0,6].
     */
    public boolean tryMerge(EffectResource other) {
        if (other.getEffectType() != this.getEffectType()
                || other.getFilterId() != this.getFilterId()) {
            return true;
        }
        if (other.getStartTime() < startTime) {
            startTime = other.getStartTime();
        }
        if (other.getEndTime() > endTime) {
            endTime = other.getEndTime();
        }

        return false;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

}

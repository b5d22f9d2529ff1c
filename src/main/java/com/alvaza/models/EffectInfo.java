/*
 * Each constructed effect takes the next value of a process-wide counter as its key. clone and the
 * Parcel constructor keep the source's key instead. The tag is copied by reference in clone but is
 * not parcelled.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A filter or time effect applied to part of a clip (times in seconds). filterId -1 means no
 * filter; such an effect is a time effect of its EffectType.
 */
public class EffectInfo implements Parcelable {
    /**
     * Starts at 1 and only grows; each public construction takes one value.
     */
    public static int nextKey = 1;

    public int filterId = -1;
    public EffectType effectType;
    public float startTime;
    public float endTime;
    public VisualFilterConfig filterConfig;
    public int key;
    public Object tag;

    public EffectInfo(int filterId) {
        this.filterId = filterId;
        this.key = nextKey++;
    }

    /**
     * Takes no new key and reads the written one instead. The tag is not parcelled, so it is null
     * afterwards.
     */
    protected EffectInfo(Parcel in) {
        filterId = in.readInt();
        int type = in.readInt();
        // -1 means no effect type; other values index EffectType.values().
        effectType = type < 0 ? null : EffectType.values()[type];
        startTime = in.readFloat();
        endTime = in.readFloat();
        filterConfig = in.readParcelable(VisualFilterConfig.class.getClassLoader());
        key = in.readInt();
    }

    public int getFilterId() {
        return filterId;
    }

    public EffectType getEffectType() {
        return effectType;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public VisualFilterConfig getFilterConfig() {
        return filterConfig;
    }

    public int getKey() {
        return key;
    }

    public EffectInfo setTimeRange(float start, float end) {
        this.startTime = start;
        this.endTime = end;
        return this;
    }

    public EffectInfo setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public EffectInfo clone() {
        // The constructor takes a fresh key, which the next line overwrites. The copy shares the
        // source's key while the counter still advances.
        EffectInfo info = new EffectInfo(filterId);
        info.key = key;
        info.effectType = effectType;
        info.startTime = startTime;
        info.endTime = endTime;
        // The filter config is cloned, but the tag below is shared with the source.
        info.filterConfig = filterConfig == null ? null : filterConfig.clone();
        info.tag = tag;
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(filterId);
        dest.writeInt(effectType == null ? -1 : effectType.ordinal());
        dest.writeFloat(startTime);
        dest.writeFloat(endTime);
        dest.writeParcelable(filterConfig, flags);
        dest.writeInt(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EffectInfo> CREATOR = new Creator<EffectInfo>() {
        @Override
        public EffectInfo createFromParcel(Parcel in) {
            return new EffectInfo(in);
        }

        @Override
        public EffectInfo[] newArray(int size) {
            return new EffectInfo[size];
        }
    };
}

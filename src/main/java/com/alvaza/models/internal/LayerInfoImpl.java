/*
 * Describes one layer of a fragment: its name, ref id, media, aspect ratio and a list of time
 * lines. Each time line stores its start and end as fractions clamped to 0..1 and turns them into
 * times by multiplying by its own scale. The layer's own start and end are the smallest start and
 * largest end fractions times the layer duration. Helpers on top of that test for overlaps, find
 * the earliest time line, sort by start time and compare layers.
 */
package com.alvaza.models.internal;

import android.graphics.RectF;

import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LayerInfoImpl implements AEFragmentInfo.LayerInfo, Comparable<LayerInfoImpl> {
    /**
     * Orders by the scaled start time, so time lines with different scales are compared in time
     * rather than by fraction.
     */
    public static final Comparator<AEFragmentInfo.TimeLine> START_TIME_COMPARATOR = new Comparator<AEFragmentInfo.TimeLine>() {
        @Override
        public int compare(final AEFragmentInfo.TimeLine t1, final AEFragmentInfo.TimeLine t2) {
            return Float.compare(t1.getStartTime(), t2.getStartTime());
        }
    };

    public String name;

    public String refId;

    public float duration;

    public List<AEFragmentInfo.TimeLine> timeLines;

    public String path;

    public AEFragmentInfo.LayerType layerType = AEFragmentInfo.LayerType.UNKNOWN;

    public MediaObject mediaObject;

    public float aspect = 1.0f;

    public AEFragmentInfo.LayerCallBack callBack;

    public LayerInfoImpl(String name, String refId, float duration) {
        this.name = name;
        this.refId = refId;
        this.duration = duration;
        timeLines = new ArrayList<>();
    }

    /**
     * The list is new but holds the same TimeLine objects. mediaObject is cloned, and callBack is
     * not carried over.
     */
    public LayerInfoImpl(LayerInfoImpl ci) {
        this.name = ci.name;
        this.refId = ci.refId;
        this.duration = ci.duration;
        this.layerType = ci.layerType;
        this.path = ci.path;
        if (null != ci.mediaObject) {
            this.mediaObject = ci.mediaObject.clone();
        }
        this.timeLines = new ArrayList<>();
        if (ci.timeLines != null) {
            timeLines.addAll(ci.timeLines);
        }
        this.aspect = ci.aspect;
    }

    /**
     * A 0,0,1,0.5 rect gives 2; a null rect resets the aspect to 1.
     */
    public void setAspect(RectF showRectF) {
        if (null != showRectF)

            this.aspect = showRectF.width() / showRectF.height();
        else
            this.aspect = 1;
    }

    /**
     * The share of the fragment's duration the layer spans (0..1).
     */
    public float getSpeed() {
        // Since both ends are scaled by duration, the result equals maxEnd minus minStart:
        // fractions 0.2..0.7 give 0.5. With no time lines minStart is 1 and maxEnd is 0, so the
        // result is -1.
        return duration > 0 ? (getEndTime() - getStartTime()) / duration : 0;
    }

    public void addTimeLine(AEFragmentInfo.TimeLine tl) {
        timeLines.add(tl);
    }

    public static class TimeLineImpl implements AEFragmentInfo.TimeLine {

        public float start;
        public float end;
        public float scale;

        /**
         * Only start and end are clamped: -0.2 becomes 0 and 1.5 becomes 1, while scale is kept as
         * given.
         */
        public TimeLineImpl(float start, float end, float scale) {
            this.start = Math.min(1f, Math.max(0f, start));
            this.end = Math.min(1f, Math.max(0f, end));
            this.scale = scale;
        }

        public float getStart() {
            return start;
        }

        public float getEnd() {
            return end;
        }

        @Override
        public float getEndTime() {
            return end * scale;
        }

        @Override
        public float getStartTime() {
            return start * scale;
        }

        @Override
        public String toString() {
            return "Timeline{" +
                    "start:" + start +
                    "end:" + end +
                    '}';
        }

        /**
         * Time lines count as equal when their scaled start and end times each differ by less than
         * 0.0001, even across types. Other objects fall back to identity.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof AEFragmentInfo.TimeLine))
                return super.equals(obj);
            AEFragmentInfo.TimeLine tl = (AEFragmentInfo.TimeLine) obj;
            return approxEquals(getStartTime(), tl.getStartTime()) && approxEquals(getEndTime(), tl.getEndTime());
        }

        public boolean approxEquals(float a, float b) {
            return Math.abs(a - b) < 0.0001;
        }

    }


    @Override
    public float getAsp() {
        return aspect;
    }

    @Override
    public String getName() {
        return name;
    }

    public AEFragmentInfo.LayerCallBack getCallBack() {
        return callBack;
    }

    @Override
    public void setCallBack(AEFragmentInfo.LayerCallBack callback) {
        callBack = callback;
    }

    @Override
    public float getAspectRatio() {
        return aspect;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    @Override
    public List<AEFragmentInfo.TimeLine> getTimeLine() {
        return timeLines;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path2) {
        path = path2;
    }

    @Override
    public AEFragmentInfo.LayerType getLayerType() {
        return layerType;
    }

    @Override
    public AEFragmentInfo.LayerInfo setLayerType(AEFragmentInfo.LayerType type) {
        this.layerType = type;
        return this;
    }

    @Override
    public MediaObject getMediaObject() {
        return mediaObject;
    }

    @Override
    public void setMediaObject(MediaObject mediaObject2) {
        mediaObject = mediaObject2;
    }

    /**
     * Uses the fractions, not each time line's scale: a minStart of 0.25 with a duration of 8
     * gives 2.
     */
    @Override
    public float getStartTime() {
        return getMinStart() * duration;
    }

    @Override
    public float getEndTime() {
        return getMaxEnd() * duration;
    }

    /**
     * Pairs that are equal under the approximate equals are skipped, so each time line is never
     * tested against itself, and neither are near-identical duplicates. 0.1..0.4 and 0.3..0.6
     * overlap because 0.1 < 0.6 and 0.4 > 0.3. Ranges that only touch do not count.
     */
    public boolean hasOverlap() {
        boolean hasOverlap = false;
        for (AEFragmentInfo.TimeLine t1 : timeLines) {
            for (AEFragmentInfo.TimeLine t2 : timeLines) {
                if (t2.equals(t1)) continue;
                if (t1.getStartTime() < t2.getEndTime() && t1.getEndTime() > t2.getStartTime()) {
                    hasOverlap = true;
                    break;
                }
            }
            if (hasOverlap) break;
        }
        return hasOverlap;
    }

    /**
     * Every time line must be a TimeLineImpl, or the cast fails; an empty list gives 0.
     */
    public float getMaxEnd() {
        float end = 0;
        for (AEFragmentInfo.TimeLine t : getTimeLine()) {
            TimeLineImpl timeline = (TimeLineImpl) t;
            end = timeline.getEnd() > end ? timeline.getEnd() : end;
        }
        return end;
    }

    /**
     * Starts from 1, the top of the clamped range, so an empty list gives 1.
     */
    public float getMinStart() {
        float start = 1f;
        for (AEFragmentInfo.TimeLine t : getTimeLine()) {
            TimeLineImpl timeline = (TimeLineImpl) t;
            start = timeline.getStart() < start ? timeline.getStart() : start;
        }
        return start;
    }

    /**
     * Returns -1, 0 or 1 by the earliest time line's scaled start, or 0 when either layer has no
     * time lines.
     */
    public int compareStartTime(LayerInfoImpl another) {
        float startTime = -1;
        AEFragmentInfo.TimeLine t1 = getFirstTimeLine();
        AEFragmentInfo.TimeLine t2 = another.getFirstTimeLine();
        if (t1 != null && t2 != null) {
            startTime = t1.getStartTime() < t2.getStartTime() ? -1 : t1.getStartTime() == t2.getStartTime() ? 0 : 1;
        } else
            return 0;
        return (int) startTime;
    }

    /**
     * Picks the earliest scaled start and breaks ties by the earlier end; returns null for a null
     * or empty list.
     */
    public AEFragmentInfo.TimeLine getFirstTimeLine() {
        AEFragmentInfo.TimeLine timeLine = null;
        if (timeLines != null && timeLines.size() > 0) {
            timeLine = timeLines.get(0);
            int length = timeLines.size();
            for (int i = 1; i < length; i++) {
                AEFragmentInfo.TimeLine t2 = timeLines.get(i);
                if (t2.getStartTime() < timeLine.getStartTime()
                        || (t2.getStartTime() == timeLine.getStartTime() && t2.getEndTime() < timeLine.getEndTime())) {
                    timeLine = t2;
                }
            }
        }
        return timeLine;
    }

    @Override
    public int compareTo(LayerInfoImpl y) {
        return 0;
    }

    @Override
    public AEFragmentInfo.LayerInfo clone() {
        return null;
    }

    public LayerInfoImpl copy() {
        return new LayerInfoImpl(this);
    }

    /**
     * Sorts a copy, so the stored order is kept. Equal starts keep their original order because
     * the sort is stable.
     */
    public List<AEFragmentInfo.TimeLine> getSortedTimeLines() {
        List<AEFragmentInfo.TimeLine> sortedTimeLines = new ArrayList<>(timeLines);
        Collections.sort(sortedTimeLines, START_TIME_COMPARATOR);
        return sortedTimeLines;
    }

    @Override
    public String toString() {
        return "LayerInfoImpl{" +
                "name='" + name + '\'' +
                ", refId='" + refId + '\'' +
                ", mDuration=" + duration +
                ", mListTimeLine=" + timeLines +
                ", path='" + path + '\'' +
                ", mLayerType=" + layerType +
                ", mMediaObject=" + mediaObject +
                ", asp=" + aspect +
                " ,line=" + getStartTime() + " <>" + getEndTime() +
                '}';
    }

}

/*
 * Describes one theme video clip and turns it into an ImageObject from
 * EnhanceVideoEditor.createMediaObject, with filters disabled and an expanding layout.
 * ThemeInfo.buildMediaObjects reads topLayer and useTimelineRange to weight the clips and decide
 * which ones to add.
 */
package com.alvaza.models.theme;

import android.graphics.Rect;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;

import app.core.util.helpers.AppUtils;

public class ThemeVideoInfo {
    public int beginTime;
    public int clipMode;
    public int duration;
    public String music;
    public String src;
    public boolean topLayer;
    public boolean useTimelineRange;

    public boolean isTopLayer() {
        return this.topLayer;
    }

    /**
     * The time range is always beginTime to beginTime plus duration; the timeline range is set to
     * the same span only when useTimelineRange is true. For example, begin 1000 and duration 2000
     * give 1000 to 3000.
     */
    public M toMediaObject() {
        ImageObject obj = (ImageObject) EnhanceVideoEditor.createMediaObject(this.src);
        obj.setFilterDisable(true);
        obj.setLayoutMode(M.MEDIA_LAYOUT_MODE_EXPANDING);
        if (this.useTimelineRange) {
            obj.setTimelineRange(this.beginTime, this.beginTime + this.duration);
        }
        obj.setTimeRange(this.beginTime, this.beginTime + this.duration);
        // 1: left half, 2: right half
        if (this.clipMode == 1) {
            // Integer halving: a width of 1281 gives a left half ending at 640. The same rectangle
            // is passed as both arguments, so the clip stays fixed.
            Rect rect = new Rect(0, 0, obj.getWidth() / 2, obj.getHeight());
            obj.setClipRectangle(rect, rect);
        } else if (this.clipMode == 2) {
            // The right half starts where the left half ends, so mode 2 with width 1281 covers 640
            // to 1281.
            Rect rect2 = new Rect(obj.getWidth() / 2, 0, obj.getWidth(), obj.getHeight());
            obj.setClipRectangle(rect2, rect2);
        }
        return obj;
    }

    public void setClipMode(int clipMode) {
        this.clipMode = clipMode;
    }

    public int getDuration() {
        return this.duration;
    }

    @Override
    public String toString() {
        StringBuilder builder = AppUtils.newBuilder("ThemeVideoInfo [src=");
        builder.append(this.src);
        builder.append(", begintime=");
        builder.append(this.beginTime);
        builder.append(", duration=");
        builder.append(this.duration);
        builder.append(", music=");
        return AppUtils.appendAndBuild(builder, this.music, "]");
    }

    public void setTopLayer(boolean topLayer) {
        this.topLayer = topLayer;
    }

    public boolean isUseTimelineRange() {
        return this.useTimelineRange;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setUseTimelineRange(boolean useTimelineRange) {
        this.useTimelineRange = useTimelineRange;
    }
}

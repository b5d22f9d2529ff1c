/*
 * Base for watermarks whose content is an Android View returned by the subclass from getView. It
 * keeps the same time window, show rectangle and path fields as Watermark, but has no gravity,
 * offsets or show mode.
 */
package com.alvaza.models;

import android.graphics.RectF;
import android.view.View;

public abstract class WatermarkBuilder {
    public float startTime = 0;
    public float endTime = 0;
    public RectF showRect = new RectF();
    public String path;

    public float getEndTime() {
        return endTime;
    }

    public String getPath() {
        return path;
    }

    public RectF getShowRect() {
        return showRect;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setShowRect(RectF showRect) {
        this.showRect = showRect;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    /**
     * Each subclass supplies the View to render as the watermark.
     */
    public abstract View getView();

}

/*
 * Settings for one image watermark: its path, a start and end time, and placement. Placement is
 * either a show rectangle, with a show mode and the useLayoutRect flag, or a gravity plus
 * xAdj/yAdj offsets. setGravity switches gravityMode on and setShowRect switches it off, so
 * whichever of the two is called last decides the placement. The other setters only store their
 * values.
 */
package com.alvaza.models;

import android.graphics.RectF;
import android.view.Gravity;

/**
 * 水印，支持设置显示区域，起始时间，结束时间
 */
public class Watermark {
    /**
     * The mode constants are public static but not final, so any code can reassign them. showMode
     * holds one of them.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_CUSTOM_RECT_EXPANDING = 1;
    public static int MODE_CUSTOM_RECT_KEEP = 2;
    public static int MODE_CUSTOM_RECT_NONE = 3;

    public float startTime = 0;
    public float endTime = 0;
    public RectF showRect = new RectF();
    public int showMode = MODE_DEFAULT;
    public String path;
    public boolean useLayoutRect = false;
    public boolean gravityMode = false;
    /**
     * Both offsets start at 0. Only the gravity placement path uses them.
     */
    public int xAdj, yAdj = 0;

    /**
     * Holds a left-top default, but gravityMode stays false until setGravity is called.
     */
    public int gravity = Gravity.LEFT | Gravity.TOP;

    /**
     * @param path 路径
     */
    public Watermark(String path) {
        this.path = path;
    }

    public float getEndTime() {
        return endTime;
    }

    public int getGravity() {
        return gravity;
    }

    public String getPath() {
        return path;
    }

    public int getShowMode() {
        return showMode;
    }

    public RectF getShowRect() {
        return showRect;
    }

    public float getStartTime() {
        return startTime;
    }

    public int getXAdj() {
        return xAdj;
    }

    public int getYAdj() {
        return yAdj;
    }

    public boolean isGravityMode() {
        return gravityMode;
    }

    public boolean isUseLayoutRect() {
        return useLayoutRect;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    /**
     * Setting a gravity also switches on gravity placement.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        gravityMode = true;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    /**
     * Giving a rectangle switches gravity placement back off. The rectangle passed in is stored as
     * is, not copied.
     */
    public void setShowRect(RectF showRect) {
        this.gravityMode = false;
        this.showRect = showRect;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setUseLayoutRect(boolean useLayoutRect) {
        this.useLayoutRect = useLayoutRect;
    }

    public void setXAdj(int xAdj) {
        this.xAdj = xAdj;
    }

    public void setYAdj(int yAdj) {
        this.yAdj = yAdj;
    }
}

/*
 * A timeline element that reports its duration and draws itself onto a canvas at a given position.
 */
package com.alvaza.models.internal;

import com.alvaza.graphics.Canvas;
import com.alvaza.models.AEFragmentInfo;

public interface RenderableTimeLine extends AEFragmentInfo.TimeLine {
    float getDuration();

    void render(Canvas canvas, float currentPos);
}

/*
 * Static helpers for a timeline-based editor. pickFrame chooses which frame of an animated
 * sequence to show at a given time. toVisualParams copies a loosely typed parameter map into a
 * VisualM.FilterConfig. createTransition maps a Transition's type to the matching transition
 * object for two visuals. The three methods share no state.
 */
package com.alvaza.utils.helper;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.transition.TBlinkBlack;
import com.alvaza.internal.editor.transition.TBlinkWhite;
import com.alvaza.internal.editor.transition.TDown;
import com.alvaza.internal.editor.transition.TGray;
import com.alvaza.internal.editor.transition.TLeft;
import com.alvaza.internal.editor.transition.TOverlap;
import com.alvaza.internal.editor.transition.TRight;
import com.alvaza.internal.editor.transition.TUp;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.alvaza.models.caption.FrameInfo;
import com.alvaza.models.caption.TimeArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TimelineUtils {

    public static String typeName = byte.class.getName();

    /**
     * pick a frames according to current time:
     *
     * @param timeMs      timeline time
     * @param allFrames   frames information
     * @param tids        frame's timeline
     * @param repeat      if timeline is repeat
     * @param totalrepeat repeat:the value is the total time, else the value is the picture duration
     * @return frame
     */
    public static FrameInfo pickFrame(int timeMs, SparseArray<FrameInfo> allFrames, ArrayList<TimeArray> tids, boolean repeat, int totalrepeat) {
        // Frames are read by position with valueAt, so they are expected in time order and evenly
        // spaced. tids splits the sequence into up to three time ranges: an opening range, a loop
        // range and, with three entries, a closing range.
        if (allFrames == null) {
            return null;
        }
        int count = allFrames.size();
        if (count <= 0) {
            return null;
        }

        FrameInfo ret = null;
        int duration;
        try {
            // The frame step comes from the first two frames. With a single frame the access
            // throws and the step falls back to 100 ms. Every frame index below is time divided by
            // this step.
            duration = allFrames.valueAt(1).time - allFrames.valueAt(0).time;
        } catch (Exception e) {
            duration = 100;//default FPS is 10
        }

        if (tids.size() == 3) {

            int index_Begin1 = tids.get(0).getDuration() / duration;
            TimeArray timeArray = tids.get(0);
            int total1 = timeArray.getDuration();
            // Within the opening range, the nearest frame by time is chosen among the first total1
            // / duration frames. The <= makes a tie go to the later frame. If that count is 0 the
            // loop never runs and null is returned.
            if (timeMs <= total1) {
                FrameInfo frame = allFrames.valueAt(0);
                int dis = Math.abs(frame.time - timeMs);
                for (int i = 0; i < index_Begin1; i++) {

                    frame = allFrames.valueAt(i);
                    int newdis = Math.abs(frame.time - timeMs);
                    if (newdis <= dis) {
                        dis = newdis;
                        ret = frame;
                    }
                }
            } else if (repeat) {

                TimeArray timeArray2 = tids.get(1);
                // Time after the intro wraps inside the loop range. For example, with a 1000 ms
                // intro, a 400 ms loop starting at 1000 ms, a 100 ms step and timeMs 2250:
                // (2250-1000)%400 = 50, so the frame index is 10 + 50/100 = 10. The index is
                // clamped to the frame count.
                int index = (timeMs - total1) % timeArray2.getDuration();
                int begin2 = timeArray2.getBegin() / duration;

                ret = allFrames.valueAt(Math.max(0, Math.min(begin2 + index / duration, allFrames.size() - 1)));

            } else {

                // Non-repeating: totalrepeat is the whole play time. Before the closing range
                // starts the loop range keeps cycling. Inside the closing range the index counts
                // back from the end of that range. For example, with a 100 ms step, a closing
                // range ending at 3000 ms, totalrepeat 5000 and timeMs 4850: end3 = 30, index = 1,
                // so frame 28 is shown. Past totalrepeat the last frame is held.
                TimeArray timeArray3 = tids.get(2);
                if (timeMs < (totalrepeat - timeArray3.getDuration())) {
                    TimeArray timeArray2 = tids.get(1);
                    int index = (timeMs - total1) % timeArray2.getDuration();
                    int begin2 = timeArray2.getBegin() / duration;

                    ret = allFrames.valueAt(begin2 + index / duration);

                } else if (timeMs <= totalrepeat) {
                    int end3 = timeArray3.getEnd() / duration;
                    int index = (totalrepeat - timeMs) / duration;
                    end3 = Math.min(count - 1, Math.max(0, end3 - 1 - index));
                    ret = allFrames.valueAt(end3);

                } else {
                    ret = allFrames.valueAt(count - 1);
                }
            }
        } else if (tids.size() == 2) {
            // Same opening and loop handling as the three-range case. Without repeat, a time at or
            // past totalrepeat leaves ret null.
            int total1 = tids.get(0).getDuration();

            int index_Begin1 = total1 / duration;
            if (timeMs <= total1) {
                FrameInfo frame = allFrames.valueAt(0);
                int dis = Math.abs(frame.time - timeMs);
                for (int i = 0; i < index_Begin1; i++) {

                    frame = allFrames.valueAt(i);
                    int newdis = Math.abs(frame.time - timeMs);
                    if (newdis <= dis) {
                        dis = newdis;
                        ret = frame;
                    }
                }
            } else if (repeat) {

                TimeArray timeArray2 = tids.get(1);
                int index = (timeMs - total1) % timeArray2.getDuration();
                int begin2 = timeArray2.getBegin() / duration;
                ret = allFrames.valueAt(Math.max(0, Math.min(begin2 + index / duration, allFrames.size() - 1)));
            } else {
                TimeArray timeArray2 = tids.get(1);
                if (timeMs < totalrepeat) {
                    int index = (timeMs - total1) % timeArray2.getDuration();
                    int begin2 = timeArray2.getBegin() / duration;
                    ret = allFrames.valueAt(Math.max(0, Math.min(begin2 + index / duration, allFrames.size() - 1)));
                }
            }
        } else {
            // Any other tids size ignores the ranges and returns the nearest frame by time over
            // the whole sequence, with a tie again going to the later frame.
            FrameInfo frame = allFrames.valueAt(0);
            int dis = Math.abs(frame.time - timeMs);
            for (int i = 0; i < count; i++) {
                frame = allFrames.valueAt(i);
                int newdis = Math.abs(frame.time - timeMs);
                if (newdis <= dis) {
                    dis = newdis;
                    ret = frame;
                }
            }
        }
        return ret;
    }

    /**
     * Returns null for a null or empty map. Only Integer, String, Float, Rect, Point, RectF and
     * PointF values are copied under their keys; values of any other type, and null values, are
     * left out.
     */
    public static VisualM.FilterConfig toVisualParams(HashMap<String, Object> params) {
        VisualM.FilterConfig retparams = null;
        if (params != null && params.size() > 0) {
            retparams = new VisualM.FilterConfig();
            Set<Map.Entry<String, Object>> entrys = params.entrySet();
            for (Map.Entry<String, Object> entry : entrys) {
                final Object value = entry.getValue();
                if (value instanceof Integer) {
                    retparams.put(entry.getKey(), (int) value);
                } else if (value instanceof String) {
                    retparams.put(entry.getKey(), (String) value);
                } else if (value instanceof Float) {
                    retparams.put(entry.getKey(), (float) value);
                } else if (value instanceof Rect) {
                    retparams.put(entry.getKey(), (Rect) value);
                } else if (value instanceof Point) {
                    retparams.put(entry.getKey(), (Point) value);
                } else if (value instanceof RectF) {
                    retparams.put(entry.getKey(), (RectF) value);
                } else if (value instanceof PointF) {
                    retparams.put(entry.getKey(), (PointF) value);
                }
            }
        }
        return retparams;
    }

    /**
     * creates transition object which is corresponding to the transition type
     *
     * @param vt  transition
     * @return return transition object, or null for an unsupported type
     */

    public static T createTransition(Transition vt, VisualM mvs, VisualM mva, int videoqulity) {

        // Each supported type gets both visuals and the quality value. TRANSITION_GRAY also needs
        // a non-null gray alpha path; without one it falls through to null, as do types with no
        // branch.
        if (vt.getType() == TransitionType.TRANSITION_OVERLAP) {

            return new TOverlap(mvs, mva, videoqulity);
        } else if (vt.getType() == TransitionType.TRANSITION_BLINK_BLACK) {

            return new TBlinkBlack(mvs, mva, videoqulity);
        } else if (vt.getType() == TransitionType.TRANSITION_BLINK_WHITE) {

            return new TBlinkWhite(mvs, mva, videoqulity);
        } else if (vt.getType() == TransitionType.TRANSITION_TO_DOWN) {

            return new TDown(mvs, mva, videoqulity);
        } else if (vt.getType() == TransitionType.TRANSITION_TO_UP) {

            return new TUp(mvs, mva, videoqulity);
        } else if (vt.getType() == TransitionType.TRANSITION_TO_LEFT) {

            return new TLeft(mvs, mva, videoqulity);
        } else if (vt.getType() == TransitionType.TRANSITION_TO_RIGHT) {

            return new TRight(mvs, mva, videoqulity);
        } else if (vt.getType() == TransitionType.TRANSITION_GRAY && vt.getGrayAlphaPath() != null) {
            return new TGray(mvs, mva, vt.getGrayAlphaPath(), videoqulity);
        }
        return null;
    }
}

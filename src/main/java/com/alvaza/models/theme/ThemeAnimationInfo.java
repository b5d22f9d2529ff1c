/*
 * Reads one theme animation track from JSON and turns it into move segments for the editor.
 * Keyframe times and fades are converted from seconds to integer milliseconds, and positions
 * become offsets from a frame centred at the origin. Show and clip rectangles are then normalised
 * to fractions of the frame's width and height. toMediaObjects pairs each keyframe with the next
 * one to build AnimationEffects shifted by beginTime, and gives each segment the gray flag of the
 * theme's first "buildin" effect. Keyframe.fromJson shares the matrix from
 * MVRegistry.getInstance() and sets it again before each use.
 */
package com.alvaza.models.theme;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.VisualM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeAnimationInfo {
    public final int beginTime;
    public final int duration;
    public final int height;
    public final List<Keyframe> keyframes;
    public final String type;
    public final int width;

    public static class Keyframe {
        public int fadeIn;
        public int fadeOut;
        public float offsetX;
        public float offsetY;
        public int pivotX;
        public int pivotY;
        public float scaleX;
        public float scaleY;
        public int time;
        /**
         * Stays null unless both scales are above 1; in that case it holds the visible part of the
         * frame in 0..1 units.
         */
        public RectF clipRectangle = null;
        public RectF showRectangle = null;

        public static Keyframe fromJson(int width, int height, JSONObject json) throws JSONException {
            Keyframe keyframe = new Keyframe();
            // Seconds are truncated to whole milliseconds, so "tp" 1.25 becomes 1250.
            keyframe.time = (int) (json.getDouble("tp") * 1000.0d);
            keyframe.offsetX = (float) json.getDouble("x");
            // Makes the position relative to the frame centre: with width 720, an x of 360 becomes
            // 0.
            keyframe.offsetX -= width / 2.0f;
            keyframe.offsetY = (float) json.getDouble("y");
            keyframe.offsetY -= height / 2.0f;
            keyframe.pivotX = json.getInt("cx");
            keyframe.pivotY = json.getInt("cy");
            keyframe.scaleX = (float) json.getDouble("sw");
            // A scale of 0 is read as 1, so the rectangle is not collapsed to nothing.
            keyframe.scaleX = keyframe.scaleX == 0.0f ? 1.0f : keyframe.scaleX;
            keyframe.scaleY = (float) json.getDouble("sh");
            keyframe.scaleY = keyframe.scaleY == 0.0f ? 1.0f : keyframe.scaleY;
            // Built in pixels at the offset with the full frame size; it is divided by the frame
            // size further down.
            keyframe.showRectangle = new RectF(keyframe.offsetX, keyframe.offsetY, keyframe.offsetX + width, keyframe.offsetY + height);
            // Zooming in on both axes keeps the show rectangle and instead clips the frame by the
            // inverse scale about the pivot. For example, 100x100 with scale 2 and pivot (50,50)
            // maps to (25,25,75,75) and normalises to (0.25,0.25,0.75,0.75).
            if (keyframe.scaleX > 1.0f && keyframe.scaleY > 1.0f) {
                RectF rect = new RectF(0.0f, 0.0f, width, height);
                keyframe.clipRectangle = new RectF(rect);
                MVRegistry.getInstance().matrix.reset();
                MVRegistry.getInstance().matrix.setScale(1.0f / keyframe.scaleX, 1.0f / keyframe.scaleY, keyframe.pivotX, keyframe.pivotY);
                MVRegistry.getInstance().matrix.mapRect(keyframe.clipRectangle, rect);
                keyframe.clipRectangle.left /= width;
                keyframe.clipRectangle.right /= width;
                keyframe.clipRectangle.top /= height;
                keyframe.clipRectangle.bottom /= height;
            } else if (!(keyframe.scaleX == 1.0f && keyframe.scaleY == 1.0f)) {
                // mapRect writes into showRectangle, so the source is copied first; without the
                // copy it would read and write the same rectangle. This branch also handles mixed
                // cases, such as one scale above 1 and the other below.
                RectF tmp = new RectF(keyframe.showRectangle);
                MVRegistry.getInstance().matrix.reset();
                MVRegistry.getInstance().matrix.setScale(keyframe.scaleX, keyframe.scaleY, keyframe.pivotX, keyframe.pivotY);
                MVRegistry.getInstance().matrix.mapRect(keyframe.showRectangle, tmp);
            }
            // Normalisation runs on every path. Offset 0 with width 720 gives left 0 and right 1.
            keyframe.showRectangle.left /= width;
            keyframe.showRectangle.right /= width;
            keyframe.showRectangle.top /= height;
            keyframe.showRectangle.bottom /= height;
            keyframe.fadeIn = (int) (json.getDouble("fi") * 1000.0d);
            keyframe.fadeOut = (int) (json.getDouble("fo") * 1000.0d);
            return keyframe;
        }
    }

    public ThemeAnimationInfo(int beginTime, int duration, int width, int height, String type, List<Keyframe> keyframes) {
        String str;
        this.beginTime = beginTime;
        this.duration = duration;
        this.width = width;
        this.height = height;
        // A null or empty type falls back to "normal".
        if (!TextUtils.isEmpty(type)) {
            str = type;
        } else {
            str = "normal";
        }
        this.type = str;
        this.keyframes = keyframes;
    }

    /**
     * Returns null when there are no keyframes. Otherwise it returns a list, which may be empty.
     */
    public List<M> toMediaObjects(ThemeInfo themeInfo) {
        int grayFlag = 0;
        List<M> objects = null;
        if (this.keyframes.size() <= 0) {
            return null;
        }
        Iterator<ThemeEffectInfo> it = themeInfo.getEffects().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ThemeEffectInfo effectInfo = it.next();
            // Only the first "buildin" effect is looked at. Its getGrayFlag gives 1 only when its
            // filter is "gray".
            if ("buildin".equalsIgnoreCase(effectInfo.getFilterType())) {
                grayFlag = effectInfo.getGrayFlag();
                break;
            }
        }
        if (this.keyframes.size() > 0) {
            objects = new ArrayList<>();
            // one animation segment per pair of consecutive keyframes
            for (int i = 0; i < this.keyframes.size(); i++) {
                int next = i + 1;
                // The last keyframe has no successor, so n keyframes give at most n-1 segments. A
                // pair whose later time is 0 is skipped.
                if (next < this.keyframes.size() && this.keyframes.get(next).time > 0) {
                    Keyframe prev = this.keyframes.get(i);
                    Keyframe cur = this.keyframes.get(next);
                    // Times are clamped to duration and then shifted. With beginTime 2000,
                    // duration 3000 and keyframes at 1000 and 4000, the segment runs from 3000 to
                    // 5000.
                    AnimationEffects object = new AnimationEffects(VisualM.AnimationType.MOVE, this.beginTime + Math.min(prev.time, this.duration), this.beginTime + Math.min(cur.time, this.duration));
                    object.setShowRectangle(prev.showRectangle, cur.showRectangle);
                    object.setClipRectangle(prev.clipRectangle, cur.clipRectangle);
                    object.setFilterType(grayFlag);
                    // The fade-in comes from the earlier keyframe and the fade-out from the later
                    // one.
                    object.setFadeInOut(prev.fadeIn, cur.fadeOut);
                    objects.add(object);
                }
            }
        }
        return objects;
    }

    /**
     * If any required field is missing or has the wrong type, this includes those in any track,
     * the stack trace is printed and null is returned.
     */
    public static ThemeAnimationInfo fromJson(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("tracks");
            int w = json.getInt("w");
            int h = json.getInt("h");
            List<Keyframe> keyframes = new ArrayList<>();
            for (int j = 0; array != null && j < array.length(); j++) {
                Keyframe keyframe = Keyframe.fromJson(w, h, array.getJSONObject(j));
                if (keyframe != null) {
                    keyframes.add(keyframe);
                }
            }
            return new ThemeAnimationInfo((int) (json.getDouble("begintime") * 1000.0d), (int) (json.getDouble("duration") * 1000.0d), w, h, json.getString("type"), keyframes);
        } catch (JSONException e2) {
            e2.printStackTrace();
            return null;
        }
    }
}

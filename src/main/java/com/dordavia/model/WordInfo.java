package com.dordavia.model;

import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionObject;

import app.editor.media.CollageUtils;

/**
 * A text caption placed on the timeline. Its start and end (milliseconds) are the caption's own
 * timeline range; styleId is the id of the caption style item it was made from. The style the
 * caption editor gives it (font, size, colours, stroke, bold/italic/shadow, spacing, animation) is
 * kept here too, so "apply to all" can copy it to the other captions; w is the start (s) last set
 * from the editor.
 */
public class WordInfo {

    /**
     * Counts up across every instance, and copies also take a new id from it.
     */
    private static int nextId = 1;

    public CaptionObject caption;
    public int styleId;
    public int id = nextId++;
    public String text = "";
    public String fontKey;
    public float fontSize = 14f;
    public int color = 0xFFFFFFFF;
    /** Stroke opacity, 0 to 1. */
    public float strokeAlpha = 1f;
    public boolean strokeEnabled;
    public int strokeColor;
    public boolean bold, italic, shadow;
    public int animationIndex;
    public float spacing;
    public float w;

    public WordInfo() {
    }

    /** The copy gets its own caption object, so cutting the copy leaves the original whole. */
    public WordInfo(WordInfo source) {
        // id is not copied, since the field initializer gives a new one. w is left at 0.
        this.styleId = source.styleId;
        this.text = source.text;
        this.fontKey = source.fontKey;
        this.fontSize = source.fontSize;
        this.color = source.color;
        this.strokeAlpha = source.strokeAlpha;
        this.strokeEnabled = source.strokeEnabled;
        this.strokeColor = source.strokeColor;
        this.bold = source.bold;
        this.italic = source.italic;
        this.shadow = source.shadow;
        this.animationIndex = source.animationIndex;
        this.spacing = source.spacing;
        // A copy of a caption-less source has a null caption, and the getters and setters below
        // all need one.
        if (source.caption != null) {
            this.caption = new CaptionObject(source.caption);
        }
    }

    public int getStart() {
        return CollageUtils.secondsToMs(caption.getTimelineStart());
    }

    public int getEnd() {
        return CollageUtils.secondsToMs(caption.getTimelineEnd());
    }

    /** Ends the caption at the given time (milliseconds). */
    public void setEnd(int time) {
        // Sets the end as given, even before the start; setEnd(float) clamps instead.
        caption.setTimelineRange(caption.getTimelineStart(), CollageUtils.intMsToSeconds(time));
    }

    /** Starts the caption at the given time (seconds). */
    public void setStart(float seconds) {
        // The end is raised to the start if needed, so the range never turns negative. E.g. start
        // 5 with end 3 gives 5 to 5.
        caption.setTimelineRange(seconds, Math.max(seconds, caption.getTimelineEnd()));
    }

    /** Ends the caption at the given time (seconds). */
    public void setEnd(float seconds) {
        // An end before the start is clamped to the start, giving a zero-length range.
        caption.setTimelineRange(caption.getTimelineStart(), Math.max(seconds, caption.getTimelineStart()));
    }

    /** Moves the caption to start at the given time (seconds), keeping its length. */
    public void moveTo(float start) {
        // length is in seconds. E.g. 2 to 5 moved to 10 gives 10 to 13.
        float length = caption.getTimelineEnd() - caption.getTimelineStart();
        caption.setTimelineRange(start, start + length);
    }

    /** The size factor. */
    public void setSize(float size) {
        setScale(size);
    }

    public void setTypeface(String path) {
        caption.setFontByFilePath(path);
    }

    public void setFontSize(float size) {
        fontSize = size;
        caption.fontSize = size;
    }

    public void setColor(int color) {
        this.color = color;
        caption.setTextColor(color);
    }

    public void setShadowColor(int color) {
        caption.setShadowColor(color);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        caption.setShadowColor(color);
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setScale(float scale) {
        caption.setScale(scale);
    }

    public float getScale() {
        return caption.getScale();
    }

    public float getRotation() {
        return caption.getRotateCaption();
    }

    public void setAnimation(Object animation, int index) {
        animationIndex = index;
        // animation must be a CaptionAnimation or null, otherwise the cast throws
        // ClassCastException.
        caption.setTextAnim((CaptionAnimation) animation);
    }
}

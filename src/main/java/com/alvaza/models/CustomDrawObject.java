package com.alvaza.models;

import com.alvaza.VirtualVideo;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.utils.helper.PlaybackBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Something the app draws itself over the video between timelineFrom and timelineTo (seconds),
 * with the engine groups and audio it brings along.
 */
public abstract class CustomDrawObject {
    public float timelineFrom;
    public float timelineTo;
    public CanvasObject canvasObject;
    public PlaybackBinder playbackBinder;
    public VirtualVideo.Size previewSize;
    public List<MGroup> mGroupList = new ArrayList<>();
    public List<AudioObject> originalAudios = new ArrayList<>();

    /**
     * Draws the frame at progress (0..1 of the object's duration).
     */
    public abstract void draw(CanvasObject canvasObject, float progress);

    @Override
    public abstract CustomDrawObject clone();

    /**
     * Nothing checks that to is not below from.
     */
    public CustomDrawObject setTimelineRange(float from, float to) {
        timelineFrom = from;
        timelineTo = to;
        return this;
    }

    public float getTimelineFrom() {
        return timelineFrom;
    }

    public float getTimelineTo() {
        return timelineTo;
    }

    /**
     * Seconds, e.g. from 2 to 5 gives 3.
     */
    public float getDuration() {
        return timelineTo - timelineFrom;
    }

    /**
     * Replaces any earlier binding. The object then draws on this canvas under this binder.
     */
    public void bindCanvasObjectInternal(CanvasObject canvasObject, PlaybackBinder playbackBinder) {
        this.canvasObject = canvasObject;
        this.playbackBinder = playbackBinder;
    }

    public CanvasObject getCanvasObject() {
        return canvasObject;
    }

    /**
     * The size the object's groups are laid out for.
     */
    public void fixMediaList(VirtualVideo.Size size) {
        // Only stores the size. The groups themselves are not changed here.
        previewSize = size;
    }

    public List<MGroup> getMGroupList() {
        return mGroupList;
    }

    public List<AudioObject> getOriginalAudios() {
        return originalAudios;
    }
}

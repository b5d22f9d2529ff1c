/*
 * Routes one timeline's press, drag and release to either a graffiti panel (owner) or a
 * picture-in-picture editor, whichever was given at construction. Each callback checks owner
 * first, so exactly one of the two fields is used.
 */
package app.collage;

import app.editor.timeline.listener.PlaybackCallback;

/**
 * The graffiti (owner) or picture-in-picture (editor) timeline under the finger: a press pauses
 * the preview, dragging and lifting show the frame at the timeline's position.
 */
public class TimelineTouchListener implements PlaybackCallback {
    public final CancelDialogOwner owner;
    public final BaseEditFragment2 editor;

    /**
     * The editor stays null, so every callback takes the owner branch.
     */
    public TimelineTouchListener(CancelDialogOwner owner) {
        this.owner = owner;
        this.editor = null;
    }

    public TimelineTouchListener(BaseEditFragment2 editor) {
        this.owner = null;
        this.editor = editor;
    }

    @Override
    public void onPressStart() {
        if (owner != null) {
            owner.pausePlayback();
        } else {
            editor.pausePlayback();
        }
    }

    @Override
    public void onDragging() {
        if (owner != null) {
            // The scroll offset, already scaled to milliseconds, drives both the preview seek and
            // the time label, so they always agree.
            int position = owner.timelineScroll.getScaledScroll();
            owner.host.seekTo(position);
            owner.updateTime(position);
        } else {
            int position = editor.timeline.getScaledScroll();
            editor.host.seekTo(position);
            editor.updateTimeLabel(position);
        }
    }

    @Override
    public void onPressEnd() {
        if (owner != null) {
            owner.timelineScroll.cancelPress();
        } else {
            editor.timeline.cancelPress();
        }
        // After the press is cancelled, one more seek shows the frame at the position where the
        // finger lifted.
        onDragging();
    }
}

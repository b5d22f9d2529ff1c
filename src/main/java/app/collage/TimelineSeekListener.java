/*
 * Reacts only to the end of a press on the timeline: it cancels the press state and shows progress
 * for the time under the current scroll position. Press start and dragging do nothing.
 */
package app.collage;

import app.editor.timeline.listener.PlaybackCallback;

public class TimelineSeekListener implements PlaybackCallback {
    public final VideoSceneState owner;

    public TimelineSeekListener(VideoSceneState l) {
        owner = l;
    }

    @Override
    public void onPressEnd() {
        owner.timelineScroll.cancelPress();

        int curPos = owner.timelineScroll.getScaledScroll();
        VideoSceneState.showProgress(owner, curPos);
    }

    @Override
    public void onPressStart() {
    }

    @Override
    public void onDragging() {
    }
}

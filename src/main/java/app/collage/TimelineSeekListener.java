package app.collage;

import app.editor.widget.listener.TimelineTouchListener;

/**
 * On touch release, reads the timeline position after calling e() and shows it. Playback events
 * are ignored.
 */
public class TimelineSeekListener implements TimelineTouchListener {
    public final VideoSceneState owner;

    public TimelineSeekListener(VideoSceneState l) {
        owner = l;
    }

    @Override
    public void onTouchReleased() {
        owner.timelineScroll.e();

        int curPos = owner.timelineScroll.d();
        VideoSceneState.showProgress(owner, curPos);
    }

    @Override
    public void onPlaybackStart() {
    }

    @Override
    public void onPlaybackEnd() {
    }
}

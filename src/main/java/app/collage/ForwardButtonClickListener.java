package app.collage;

import android.view.View;

import com.alvaza.base.lib.utils.ThreadPoolUtils;

import app.editor.media.CollageUtils;

/**
 * The cover panel's confirm: while the video's frames are shown, the frame at the timeline's
 * position becomes the cover (back to the cover choices); else the panel closes with the cover.
 */
public class ForwardButtonClickListener implements View.OnClickListener {
    public final VideoSceneState owner;

    public ForwardButtonClickListener(VideoSceneState owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.addVideoLayout.getVisibility() == View.VISIBLE) {
            // Time and ratio are read here on the main thread, before the work is handed off.
            final float time = CollageUtils.intMsToSeconds(owner.timelineScroll.getScaledScroll());
            final float ratio = owner.getVideoAspectRatio();
            ThreadPoolUtils.executeEx(new Runnable() {
                @Override
                public void run() {
                    // The cover is saved off the main thread.
                    owner.saveCover(owner.virtualVideo, ratio, time, true);
                }
            });
        } else {
            // Playback is paused before the panel closes.
            VideoSceneState.pausePlayback(owner);
            owner.playerHost.confirmEdit();
        }
    }
}

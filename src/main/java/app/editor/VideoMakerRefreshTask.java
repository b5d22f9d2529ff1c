/*
 * Runnable whose only work is calling the video maker's refreshClipState, so that refresh can be
 * posted to run later.
 */
package app.editor;

public class VideoMakerRefreshTask implements Runnable {
    public final com.dordavia.VideoMaker_Activity activity;

    public VideoMakerRefreshTask(com.dordavia.VideoMaker_Activity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.refreshClipState();
    }
}

package app.editor;

import app.editor.gallery.VideoListAdapter;

import com.dordavia.Online_videoactivity;
import com.dordavia.ui.exoplayer.ExtExoPlayerView;

/**
 * Holds the activity and adapter callback for the player view; declares no overrides of its own.
 */
public class OnlineVideoPlayerListener implements ExtExoPlayerView.c_2 {
    public final Online_videoactivity activity;
    public final VideoListAdapter.Callback listener;

    public OnlineVideoPlayerListener(Online_videoactivity activity, VideoListAdapter.Callback listener) {
        this.activity = activity;
        this.listener = listener;
    }


}

package app.editor;

import app.editor.adapter.TemplateAdapter;

import com.dordavia.Online_videoactivity;
import com.dordavia.ui.exoplayer.ExtExoPlayerView;

/**
 * Holds the activity and the page holder for the player view (whose loading views it hides once
 * playing); declares no overrides of its own.
 */
public class OnlineVideoPlayerListener implements ExtExoPlayerView.PlayerCallback {
    public final Online_videoactivity activity;
    public final TemplateAdapter.ViewHolder holder;

    public OnlineVideoPlayerListener(Online_videoactivity activity, TemplateAdapter.ViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }


}

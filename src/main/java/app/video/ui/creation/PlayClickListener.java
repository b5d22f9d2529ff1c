/*
 * Opens the video at one bound adapter position: stores its path as the adapter's selectedPath,
 * sets the static playing flag shared by all adapters, then passes the path to
 * AppManager.openVideo.
 */
package app.video.ui.creation;

import android.view.View;

import app.editor.AppManager;

public class PlayClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;

    public PlayClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPath = adapter.items.get(position).path;
        adapter.playing = true;
        AppManager.openVideo(adapter.activity, adapter.selectedPath);
    }
}

package app.editor;

import android.view.View;

import app.video.ui.creation.VideoListAdapter;

public class UserVideoItemClickListener implements View.OnClickListener {
    public final com.dordavia.UserVideoActivity.VideoAdapter owner;
    public final int position;

    public UserVideoItemClickListener(com.dordavia.UserVideoActivity.VideoAdapter owner, int position) {

        this.owner = owner;
        this.position=position;
    }

    @Override
    public void onClick(View v) {

        // position was fixed when the listener was created.
        String path = owner.videos.get(position).path;
        // Set before openVideo so the opened player already sees that it was opened from a list.
        VideoListAdapter.playing = true;
        AppManager.openVideo(owner.context, path);
    }
}

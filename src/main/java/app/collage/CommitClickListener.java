package app.collage;

import android.view.View;

public class CommitClickListener implements View.OnClickListener {
    public final VideoSceneState owner;

    public CommitClickListener(VideoSceneState owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Opens the album picker for the cover's photo.
        VideoSceneState.openMediaPicker(owner);
    }
}

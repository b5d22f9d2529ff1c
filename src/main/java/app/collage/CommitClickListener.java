package app.collage;

import android.view.View;

public class CommitClickListener implements View.OnClickListener {
    public final VideoSceneState owner;

    public CommitClickListener(VideoSceneState owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Delegates to VideoSceneState.commit with the owning state.
        VideoSceneState.commit(owner);
    }
}

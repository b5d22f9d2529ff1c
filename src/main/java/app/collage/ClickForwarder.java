package app.collage;

import android.view.View;

public class ClickForwarder implements View.OnClickListener {
    public final VideoSceneState listener;
    public ClickForwarder(VideoSceneState state){
        this.listener = state;
    }

    @Override
    public void onClick(View v) {
        // Any click is treated as a back press.
        listener.handleBackPress();
    }
}

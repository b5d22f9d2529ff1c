/*
 * Routes every click on the view it is set on into the owner's handleBackPress.
 */
package app.collage;

import android.view.View;

public class ClickForwarder implements View.OnClickListener {
    public final VideoSceneState owner;
    public ClickForwarder(VideoSceneState state){
        this.owner = state;
    }

    @Override
    public void onClick(View v) {
        owner.handleBackPress();
    }
}

/*
 * Click listener whose onClick does nothing.
 */
package app.collage;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(VideoSceneState videoSceneState) {

    }

    @Override
    public void onClick(View view) {

    }
}

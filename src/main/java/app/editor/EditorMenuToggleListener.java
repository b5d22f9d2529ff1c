/*
 * On click, toggles the video maker between full-screen and normal mode, reading the editor menu
 * layout's visibility as the current state.
 */
package app.editor;

import android.view.View;

import com.dordavia.VideoMaker_Activity;
import com.valnotec.master.R;

/**
 * Toggle editor menu visibility
 */
public class EditorMenuToggleListener implements View.OnClickListener {
    public final VideoMaker_Activity activity;

    public EditorMenuToggleListener(VideoMaker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A visible menu means normal mode, so the click goes full screen; INVISIBLE or GONE
        // switches back.
        if (activity.findViewById(R.id.rlEditorMenuAndSubLayout).getVisibility() == View.VISIBLE) {
            activity.setFullScreen(true);
        } else {
            activity.setFullScreen(false);
        }
    }
}

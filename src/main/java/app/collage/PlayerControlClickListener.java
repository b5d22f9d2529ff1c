package app.collage;

import android.view.View;

/**
 * Finishes a pending recording at the current time, or hides the edit menu and
 * refreshes the preview.
 */
public class PlayerControlClickListener implements View.OnClickListener {
    public final AudioPanel panel;


    public PlayerControlClickListener(AudioPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // No selected item (-1) during a recording means this click ends the recording at the
        // current time. Any other state closes the edit menu.
        if (panel.selectedIndex == -1 && panel.recording) {
            panel.finishRecording(panel.editorHost.getCurrentPosition());
        } else {
            panel.menuVisible = false;
            panel.editMenuLayout.setVisibility(View.GONE);
            panel.editorHost.reload(false);
        }
    }
}

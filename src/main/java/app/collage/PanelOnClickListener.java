package app.collage;

import android.view.View;

/**
 * Forwards the click to the editor host's back handling.
 */
public class PanelOnClickListener implements View.OnClickListener {
    public final MusicPanel panel;

    public PanelOnClickListener(MusicPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // Delegates to the host's handleBack; this listener keeps no state.
        this.panel.editorHost.handleBack();
    }
}

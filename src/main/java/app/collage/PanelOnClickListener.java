package app.collage;

import android.view.View;

/**
 * Closes the panel through the editor host, leaving the timeline as it was.
 */
public class PanelOnClickListener implements View.OnClickListener {
    public final AudioPanel panel;

    public PanelOnClickListener(AudioPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // Closes the panel through the host; this listener keeps no state.
        this.panel.editorHost.exitEditMode();
    }
}

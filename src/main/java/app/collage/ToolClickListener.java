/*
 * Clicking any view this listener is set on re-selects the fragment's active tool through
 * selectTool.
 */
package app.collage;

import android.view.View;

public class ToolClickListener implements View.OnClickListener {
    public final BaseEditFragment2 fragment;

    public ToolClickListener(BaseEditFragment2 editFragment) {
        this.fragment = editFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectTool(fragment.activeTool);
    }
}

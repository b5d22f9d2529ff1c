/*
 * Satisfies the preview list listener type while adding no behaviour beyond holding the preview
 * activity.
 */
package app.editor;

import app.editor.picker.PreviewListAdapter;

public class AEPreviewCallback implements PreviewListAdapter.AEPreviewListener {
    public final com.dordavia.AEPreviewActivity activity;

    public AEPreviewCallback(com.dordavia.AEPreviewActivity activity) {
        this.activity=activity;
    }
}

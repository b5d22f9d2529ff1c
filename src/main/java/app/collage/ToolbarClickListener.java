/*
 * Closes the sticker controller's panel when the toolbar view is clicked.
 */
package app.collage;

import android.view.View;

public class ToolbarClickListener implements View.OnClickListener {
    public final StickerController host;

    public ToolbarClickListener(StickerController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.closePanel();
    }
}

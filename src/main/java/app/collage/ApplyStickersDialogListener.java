/*
 * Applies every sticker at once when a dialog button is pressed. The controller's whole item list
 * is copied into its cleared selection, and the activity mode is set through the empty callback.
 * The selection, the timeline and the editor are then refreshed.
 */
package app.collage;

import android.content.DialogInterface;

import com.dordavia.demo.Video_Effect_Filter_Activity;
import com.dordavia.model.ICommon;

import app.editor.Timeline;

public class ApplyStickersDialogListener implements DialogInterface.OnClickListener {
    public final StickerController host;

    public ApplyStickersDialogListener(StickerController host) {
        this.host = host;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // Move all stickers to the selected list (bulk apply)
        StickerManager manager = host;
        // Clearing first means stickers that were already selected are not added a second time.
        manager.selected.clear();
        int count = manager.items.size();
        for (int i = 0; i < count; i++) {
            ICommon sticker = manager.items.get(i);
            sticker.checked = false;
            manager.selected.add(sticker);
        }
        Video_Effect_Filter_Activity.EmptyCallback callback = host.emptyCallback;
        if (callback != null) {
            ((Video_Effect_Filter_Activity.ModeCallback) callback).activity.mode = 1;
        }
        host.refreshSelection();
        Timeline.instance.setStickers(host.items);
        dialog.dismiss();
        host.host.refreshEditor();
    }
}

/*
 * Saves the sticker being edited when the save button is clicked. While the panel is loading it
 * only shows a message. Otherwise the sticker must be found in StickerStore and be downloaded; the
 * panel then takes the sticker's frame from the sticker view, leaves edit mode, applies the
 * sticker and discards the view. When shouldApply is set, it also seeks playback to the sticker's
 * start and resets the toolbar.
 */
package app.collage;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.alvaza.utils.Log;
import com.dordavia.model.StickerInfo;
import com.valnotec.master.R;
import e.m.exportui.StickerView;
import app.editor.model.MediaItem;
import app.editor.store.StickerStore;
import app.editor.media.AlertDialogHelper;

public class SaveClickListener implements View.OnClickListener {
    public final StickerController host;

    public SaveClickListener(StickerController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        StickerController panel = host;
        if (panel.loading) {
            Context context = panel.context;
            AlertDialogHelper.showMessage(context, null, context.getString(R.string.isloading), 0);
        } else {
            Object stickerObj = panel.currentItem;
            if (stickerObj != null) {
                // The current item is looked up by id in the sticker store; a missing or
                // undownloaded entry is only logged, and nothing is saved.
                StickerInfo sticker = (StickerInfo) stickerObj;
                int stickerId = sticker.id;
                MediaItem downloadItem = StickerStore.getInstance().findById(stickerId);
                if (downloadItem == null || !downloadItem.downloaded) {
                    Log.e(host.tag, "onSaveListener : error");
                } else {
                    AlertDialogHelper.dismissLoading();
                    // The frame is read here because the view is released further down.
                    RectF rect = panel.stickerView.getRect();
                    panel.currentItem.rect = rect;
                    panel.setEditMode(false);
                    if (panel.shouldApply) {
                        // The position is set before applySticker so that the applied sticker
                        // carries it.
                        panel.currentItem.setPosition(panel.currentPosition());
                    }
                    panel.resetSelection();
                    panel.applySticker(panel.currentItem);
                    if (panel.stickerView != null) {
                        panel.container.removeView(panel.stickerView);
                        panel.stickerView.release();
                        panel.stickerView = null;
                    }
                    if (panel.shouldApply) {
                        panel.host.seekTo(panel.currentItem.start);
                        if (downloadItem.animated) {
                            // An animated sticker schedules hideRunnable after the stored
                            // duration.
                            panel.handler.postDelayed(panel.hideRunnable, downloadItem.duration);
                        }
                        panel.refreshUi();
                        panel.confirmText.setText(R.string.right);
                        panel.cancelButton.setVisibility(View.GONE);
                        panel.editButton.setVisibility(View.GONE);
                    }
                    StickerView stickerView = panel.stickerView;
                    if (stickerView != null) {
                        stickerView.editing = false;
                        stickerView.handler.removeCallbacks(stickerView.seekTask);
                        stickerView.highlighted = false;
                        stickerView.invalidate();
                    }
                    panel.onStickerSaved();
                    // The saved callback runs before the editor refresh, which happens only when
                    // the host reports that it is ready.
                    if (host.host.isReady()) {
                        host.host.refreshEditor();
                    }
                }
            } else {
                Log.e(panel.tag, "onSaveListener is null ");
            }
        }
    }
}

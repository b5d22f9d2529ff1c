package app.collage;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.alvaza.utils.Log;
import com.dordavia.model.StickerInfo;
import com.valnotec.master.R;
import e.m.exportui.StickerView;
import app.media.model.MediaItem;
import app.media.store.StickerStore;
import app.media.util.AlertDialogHelper;

/**
 * Save action for the sticker being edited; a download must be finished before it is placed.
 */
public class SaveClickListener implements View.OnClickListener {
    public final StickerPanelBase host;

    public SaveClickListener(StickerPanelBase host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        StickerPanelBase panel = host;
        // While loading, only a message is shown and nothing is saved.
        if (panel.loading) {
            Context context = panel.context;
            AlertDialogHelper.showMessage(context, context.getString(R.string.isloading));
        } else {
            Object stickerObj = panel.currentItem;
            if (stickerObj != null) {
                StickerInfo sticker = (StickerInfo) stickerObj;
                int stickerId = sticker.id;
                MediaItem downloadItem = StickerStore.getInstance().findById(stickerId);
                // A missing or unfinished download is logged, and the sticker stays in edit mode.
                if (downloadItem == null || !downloadItem.downloaded) {
                    Log.e(host.tag, "onSaveListener : error");
                } else {
                    AlertDialogHelper.hideLoading();
                    // The rect is captured before the sticker view is removed and released below.
                    Rect rect = panel.stickerView.getRect();
                    ((StickerInfo) panel.currentItem).rect = rect;
                    panel.setEditMode(false);
                    // Position and seek apply only when shouldApply is set.
                    if (panel.shouldApply) {
                        ((StickerInfo) panel.currentItem).setPosition(panel.currentPosition());
                    }
                    panel.resetSelection();
                    panel.applySticker((StickerInfo) panel.currentItem);
                    if (panel.stickerView != null) {
                        panel.container.removeView(panel.stickerView);
                        panel.stickerView.release();
                        panel.stickerView = null;
                    }
                    if (panel.shouldApply) {
                        panel.editorHost.seekTo((int) ((StickerInfo) panel.currentItem).startTime);
                        if (downloadItem.animated) {
                            // Animated stickers schedule the hide runnable after the item's
                            // duration.
                            panel.handler.postDelayed(panel.hideRunnable, downloadItem.duration);
                        }
                        panel.refreshUi();
                        panel.confirmText.setText(R.string.right);
                        panel.cancelButton.setVisibility(View.GONE);
                        panel.editButton.setVisibility(View.GONE);
                    }
                    // Runs only if the sticker view was not already released above.
                    StickerView stickerView = panel.stickerView;
                    if (stickerView != null) {
                        stickerView.editing = false;
                        stickerView.handler.removeCallbacks(stickerView.pendingRunnable);
                        stickerView.highlighted = false;
                        stickerView.invalidate();
                    }
                    panel.onStickerSaved();
                    // The preview refreshes only once the editor reports it is ready.
                    if (host.editorHost.isPreviewReady()) {
                        host.preview.refresh();
                    }
                }
            } else {
                Log.e(panel.tag, "onSaveListener is null ");
            }
        }
    }
}

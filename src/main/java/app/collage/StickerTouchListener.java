/*
 * Sticker click handler. When the menu layout is not visible, it clears the panel's selection and
 * looks up the clicked sticker's info by view id. If it is found, it selects the sticker and
 * starts editing on a new StickerInfo built from it.
 */
package app.collage;

import android.view.View;

import com.dordavia.model.StickerInfo;

import e.m.exportui.StickerView;

/**
 * 贴纸的点击事件
 */
public class StickerTouchListener implements StickerView.StickerClickListener {

    private final StickerController stickerController;

    public StickerTouchListener(StickerController controller) {
        super();
        this.stickerController = controller;
    }

    @Override
    public void onStickerClick(StickerView sticker) {
        // Clicks are ignored while menuLayout is visible.
        if (this.stickerController.menuLayout.getVisibility() == View.VISIBLE)
            return;

        if (this.stickerController.stickerPanel != null)
            this.stickerController.stickerPanel.clearSelection();

        int stickerId = sticker.getId();
        StickerInfo stickerInfo = null;

        int index = this.stickerController.findStickerIndex(stickerId);
        // An index of -1 means no stored sticker has this id; the panel selection has already been
        // cleared, but nothing new is selected.
        if (index != -1) {
            stickerInfo = this.stickerController.items.get(index);
        }

        if (stickerInfo != null) {
            this.stickerController.stickerSelector.setSelected(stickerId, true);
            // currentItem becomes a new StickerInfo built from the stored one, not the stored
            // instance itself.
            this.stickerController.currentItem = new StickerInfo(stickerInfo);
            this.stickerController.setEditing(true);
        }
    }
}

/*
 * When an existing sticker is picked, playback is paused and moved to one past the sticker's
 * start, and the progress display follows. A copy of the sticker then becomes currentItem and is
 * applied through applySticker.
 */
package app.collage;

import com.dordavia.model.StickerInfo;
import app.editor.listener.ItemClickCallback;

public class StickerSelectListener implements ItemClickCallback {

    public final StickerController stickerController;

    public StickerSelectListener(StickerController stickerController) {
        this.stickerController = stickerController;
    }

    @Override
    public void onItemClick(int position, Object item) {
        StickerInfo addStickerInfo = (StickerInfo) item;
        if (stickerController.host.isPlaying()) {
            stickerController.host.pause();
        }
        stickerController.host.seekTo(addStickerInfo.start + 1);
        stickerController.updateProgress(addStickerInfo.start + 1);
        stickerController.currentItem = new StickerInfo(addStickerInfo);

        stickerController.applySticker(stickerController.currentItem);
    }
}

package app.collage;

import com.dordavia.model.StickerInfo;
import app.editor.adapter.ItemClickCallback;

public class StickerSelectListener implements ItemClickCallback {

    public final StickerController stickerController;

    public StickerSelectListener(StickerController stickerController) {
        this.stickerController = stickerController;
    }

    @Override
    public void onItemClick(int position, Object item) {
        StickerInfo addStickerInfo = (StickerInfo) item;
        if (stickerController.editorHost.isPlaying()) {
            stickerController.editorHost.pause();
        }
        // Seeks and updates progress one millisecond past u, truncated to int. The controller
        // receives a new StickerInfo built from the clicked item.
        stickerController.editorHost.seekTo((int) addStickerInfo.u + 1);
        stickerController.updateProgress((int) addStickerInfo.u + 1);
        stickerController.currentInfo = new StickerInfo(addStickerInfo);

        stickerController.applySticker((StickerInfo) stickerController.currentInfo);
    }
}
